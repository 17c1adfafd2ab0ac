/*
 * Binds views from a send-message layout into the fields of a SendMessageActivity and wires click
 * handlers to its methods; unbind undoes both. The constructor looks each view up by id under a
 * source root and casts it to the field's type. Views that get a listener are also kept in fields
 * of this class, so unbind can detach those listeners later. Base bindings are set up first
 * through super and torn down last, and unbind may run only once after construction.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * SendMessageActivity的View绑定类
 *
 */

public class SendMessageActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Activity being bound; unbind sets it to null, which marks the binding as cleared.
     */
    private SendMessageActivity target;

    /**
     * Kept only so unbind can remove listeners: these hold the mIconOrInput, head_right and
     * head_back views, in that order.
     */
    private View view2131296347;
    private View view2131296520;
    private View view2131296592;

    @UiThread
    public SendMessageActivity_ViewBinding(SendMessageActivity target) {
        // Uses the window's decor view as the lookup root, so each id may sit anywhere in the
        // activity's view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendMessageActivity_ViewBinding(final SendMessageActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, and the description string names the field
        // and method in that failure.
        view = Utils.findRequiredView(source, R.id.mIconOrInput, "field 'mIconOrInput' and method 'showAndHideEmojiDialog'");
        target.mIconOrInput = Utils.castView(view, R.id.mIconOrInput, "field 'mIconOrInput'", ImageView.class);
        view2131296347 = view;
        // The debouncing listener ignores a click that follows too closely on the one before, so a
        // fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAndHideEmojiDialog();
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'mTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.head_right, "field 'headRightTv' and method 'onClick'");
        target.headRightTv = Utils.castView(view, R.id.head_right, "field 'headRightTv'", TextView.class);
        view2131296520 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // ll_cover is bound as a plain View, so no cast or type check is made.
        target.ll_cover = Utils.findRequiredView(source, R.id.ll_cover, "field 'll_cover'");
        target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
        target.tv_cover = Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'tv_cover'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.sendmessage_words_tips, "field 'tvTips'", TextView.class);
        target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", ViewGroup.class);
        // head_back has no field and only gets a listener; like head_right it calls onClick with
        // the clicked view, so the activity can branch on its id.
        view = Utils.findRequiredView(source, R.id.head_back, "method 'onClick'");
        view2131296592 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SendMessageActivity target = this.target;
        // Guards against a second unbind, since target is nulled just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconOrInput = null;
        target.mTitle = null;
        target.headRightTv = null;
        target.ll_cover = null;
        target.iv_cover = null;
        target.tv_cover = null;
        target.tvTips = null;
        target.rl_bottom = null;

        // Each anonymous listener captures target, so removing it stops the views from keeping the
        // activity reachable.
        view2131296347.setOnClickListener(null);
        view2131296347 = null;
        view2131296520.setOnClickListener(null);
        view2131296520 = null;
        view2131296592.setOnClickListener(null);
        view2131296592 = null;

        // Base bindings are cleared last, after this class's own fields and listeners.
        super.unbind();
    }
}
