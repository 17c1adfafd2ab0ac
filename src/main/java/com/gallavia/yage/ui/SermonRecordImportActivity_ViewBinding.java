/*
 * Binds the pager and tab layout of a SermonRecordImportActivity into its fields, with no
 * listeners, and nulls both in unbind. A second unbind throws, because the first one clears
 * target.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.CustomTabLayout;

public class SermonRecordImportActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SermonRecordImportActivity target;

    @UiThread
    public SermonRecordImportActivity_ViewBinding(SermonRecordImportActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SermonRecordImportActivity_ViewBinding(SermonRecordImportActivity target, View source) {
        super(target,source);

        this.target = target;

        target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVp'", ViewPager.class);
        // The view with this id must be a CustomTabLayout, or the typed lookup fails.
        target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    }

    @Override
    public void unbind() {
        SermonRecordImportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainVp = null;
        target.mainTL = null;

        super.unbind();
    }
}
