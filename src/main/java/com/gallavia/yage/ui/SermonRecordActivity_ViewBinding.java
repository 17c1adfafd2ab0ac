/*
 * Binds the recording screen's time text, list and three buttons into a SermonRecordActivity, and
 * nulls them in unbind. No listeners are attached here, so this binding routes no clicks for those
 * buttons. unbind may run once; a second call finds target null and throws.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.QuickRecycleView;

public class SermonRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SermonRecordActivity target;

    @UiThread
    public SermonRecordActivity_ViewBinding(SermonRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SermonRecordActivity_ViewBinding(SermonRecordActivity target, View source) {
        super(target,source);

        this.target = target;

        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        // The view with this id must be a QuickRecycleView, or findRequiredViewAsType fails.
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", QuickRecycleView.class);
        target.recordPlayBtn = Utils.findRequiredViewAsType(source, R.id.record_play_btn, "field 'recordPlayBtn'", Button.class);
        target.recordLisenBtn = Utils.findRequiredViewAsType(source, R.id.record_listen_btn, "field 'recordLisenBtn'", Button.class);
        target.recordFinishBtn = Utils.findRequiredViewAsType(source, R.id.record_finish_btn, "field 'recordFinishBtn'", Button.class);
    }

    @Override
    public void unbind() {
        SermonRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the target's fields are cleared, so a repeated call is caught by the check
        // above.
        this.target = null;

        target.timeTv = null;
        target.mainRv = null;
        target.recordPlayBtn = null;
        target.recordLisenBtn = null;
        target.recordFinishBtn = null;

        super.unbind();
    }
}
