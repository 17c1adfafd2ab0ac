/*
 * Binds the three header buttons of the accompaniment list's HeaderViewHolder to views found by id
 * under the inflated row, and releases them on unbind. The constructor must run before any button
 * is read, and unbind may run only once.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class AccompanyRecomandRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private AccompanyRecomandRecyclerAdapter.HeaderViewHolder target;

  @UiThread
  public AccompanyRecomandRecyclerAdapter$HeaderViewHolder_ViewBinding(
      AccompanyRecomandRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.easySingBtn = Utils.findRequiredViewAsType(source, R.id.eazy_sing_btn, "field 'easySingBtn'", Button.class);
    target.accompanyDownloadBtn = Utils.findRequiredViewAsType(source, R.id.accompany_download_btn, "field 'accompanyDownloadBtn'", Button.class);
    target.localBtn = Utils.findRequiredViewAsType(source, R.id.local_btn, "field 'localBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanyRecomandRecyclerAdapter.HeaderViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.easySingBtn = null;
    target.accompanyDownloadBtn = null;
    target.localBtn = null;
  }
}
