/*
 * Sets the fragment's single list field from its view and nulls it in unbind(), which throws if
 * run twice.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SupportOfferFragment_ViewBinding implements Unbinder {
  private SupportOfferFragment target;

  @UiThread
  public SupportOfferFragment_ViewBinding(SupportOfferFragment target, View source) {
    this.target = target;

    // Throws if main_rv is absent or is not a RecyclerView.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportOfferFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
  }
}
