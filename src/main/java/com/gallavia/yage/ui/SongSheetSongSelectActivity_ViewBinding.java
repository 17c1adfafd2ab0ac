/*
 * Connects SongSheetSongSelectActivity's view fields to the views in its layout and routes clicks
 * on the select-all, close and bottom views to its onClick. The constructor looks up each view by
 * id, casts it to the field's type, and keeps the three clickable views in fields so that unbind
 * can detach their listeners. unbind may run only once; it clears every field it set and then lets
 * the base binding clear its own.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SongSheetSongSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SongSheetSongSelectActivity target;

    private View view2131820958;
    private View view2131820959;
    private View view2131821127;

    @UiThread
    public SongSheetSongSelectActivity_ViewBinding(SongSheetSongSelectActivity target) {
        // Uses the window's decor view as the root, so the whole activity layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SongSheetSongSelectActivity_ViewBinding(SongSheetSongSelectActivity target, View source) {
        // The base binding runs first and fills the fields BaseActivity_ViewBinding owns before
        // this class fills its own.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws an exception naming the field and method when the id is not in
        // the layout. A missing view therefore fails here instead of surfacing later as a null
        // field.
        view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
        target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
        view2131820958 = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
        target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
        view2131820959 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bottom_parent_ll, "field 'bottomParentLL' and method 'onClick'");
        target.bottomParentLL = Utils.castView(view, R.id.bottom_parent_ll, "field 'bottomParentLL'", LinearLayout.class);
        view2131821127 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.bottomIv = Utils.findRequiredViewAsType(source, R.id.bottom_iv, "field 'bottomIv'", ImageView.class);
        target.bottomDescTv = Utils.findRequiredViewAsType(source, R.id.bottom_desc_tv, "field 'bottomDescTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SongSheetSongSelectActivity target = this.target;
        // A second call finds target already null and throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.selectAllTv = null;
        target.titleTv = null;
        target.closeTv = null;
        target.mainRv = null;
        target.bottomParentLL = null;
        target.bottomIv = null;
        target.bottomDescTv = null;

        // Listeners are removed before the view references are dropped, so the views stop holding
        // the anonymous listeners that capture the activity.
        view2131820958.setOnClickListener(null);
        view2131820958 = null;
        view2131820959.setOnClickListener(null);
        view2131820959 = null;
        view2131821127.setOnClickListener(null);
        view2131821127 = null;

        // Base fields are cleared last, after this class's own.
        super.unbind();
    }
}
