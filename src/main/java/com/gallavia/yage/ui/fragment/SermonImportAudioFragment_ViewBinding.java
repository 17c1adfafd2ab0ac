/*
 * Butter Knife binding for the import fragment: the constructor looks up the two required views in
 * the inflated layout and stores them in the fragment's fields, and unbind clears them.
 */
package com.gallavia.yage.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.MultiStateView;

public class SermonImportAudioFragment_ViewBinding implements Unbinder {
  private SermonImportAudioFragment target;

  @UiThread
  public SermonImportAudioFragment_ViewBinding(SermonImportAudioFragment target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SermonImportAudioFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
  }
}
