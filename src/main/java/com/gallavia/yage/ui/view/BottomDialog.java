/*
 * Builds a bottom-anchored dialog through chained setters that only store values; they take effect
 * when show() adds the fragment. onCreateView inflates mLayoutRes and passes it to the
 * ViewListener, and onStart resizes and places the window. onDismiss forwards to the dismiss
 * listener. show() uses the manager given to create(), so create is the expected entry point.
 */
package com.gallavia.yage.ui.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that fills the screen's width at its bottom and shows one layout. Built with
 * create(fm), then setLayoutRes, setViewListener (which binds the inflated layout), setDimAmount,
 * setTag, and shown with show().
 */
public class BottomDialog extends DialogFragment {

    private static final String DEFAULT_TAG = "bottom_dialog";

    /**
     * Set only in create(); a dialog built with the plain constructor has a null manager for
     * show().
     */
    private FragmentManager mFragmentManager;
    @LayoutRes
    private int mLayoutRes;
    /**
     * Window dim behind the dialog, from 0 for none to 1 for fully dark; applied in onStart.
     */
    private float mDimAmount = 0.2f;
    private String mTag = DEFAULT_TAG;
    private ViewListener mViewListener;
    private OnDismissListener mOnDismissListener;

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only removes the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog already exists when the view is created, so it can be set to close on a tap
        // outside here.
        getDialog().setCanceledOnTouchOutside(true);
        // The layout is inflated without attaching to the container. mLayoutRes must be set before
        // show(), because 0 names no layout.
        View v = inflater.inflate(mLayoutRes, container, false);
        if (mViewListener != null) {
            // Runs each time the view is created, so the listener must be ready to bind a fresh
            // view again.
            mViewListener.bindView(v);
        }
        return v;
    }

    @Override
    public void onStart() {
        // The attributes are applied after super.onStart has shown the dialog, so the width,
        // height and gravity act on the visible window.
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = mDimAmount;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full width, content height and bottom gravity pin the dialog to the screen's lower
            // edge.
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires for every dismissal, including back press and outside taps, after the fragment has
        // handled it.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public BottomDialog setLayoutRes(@LayoutRes int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it must be called outside the chain.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public BottomDialog show() {
        // The tag defaults to bottom_dialog, so without setTag every such dialog shares one
        // fragment tag.
        show(mFragmentManager, mTag);
        return this;
    }

    public interface ViewListener {
        void bindView(View v);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
