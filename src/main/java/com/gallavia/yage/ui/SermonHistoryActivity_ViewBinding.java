/*
 * Binds the multi-state container and the recycler view of a SermonHistoryActivity into its fields
 * and clears them again in unbind. No click listeners are set, so unbind only nulls the two fields
 * before handing off to the base binding. Calling unbind a second time throws.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;

public class SermonHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SermonHistoryActivity target;

    @UiThread
    public SermonHistoryActivity_ViewBinding(SermonHistoryActivity target) {
        // Looks the views up under the window's decor view, the root of the activity's view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SermonHistoryActivity_ViewBinding(SermonHistoryActivity target, View source) {
        super(target,source);

        this.target = target;

        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SermonHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.multiStateView = null;
        target.mainRv = null;
        super.unbind();
    }
}
