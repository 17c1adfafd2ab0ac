/*
 * Binds SermonPlayListDialog's RecyclerView and sends the list_short_iv button to the dialog's
 * onClick, undoing both on unbind. It implements Unbinder directly, so there is no base binding to
 * call.
 */
package com.gallavia.yage.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SermonPlayListDialog_ViewBinding implements Unbinder {
  private SermonPlayListDialog target;

  /**
   * Kept only so unbind can remove the listener.
   */
  private View listShortIvView;

  @UiThread
  public SermonPlayListDialog_ViewBinding(final SermonPlayListDialog target, View source) {
    this.target = target;

    View view;
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.list_short_iv, "method 'onClick'");
    listShortIvView = view;
    // Debounced: a second tap that arrives before listeners are re-enabled on the main thread is
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SermonPlayListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here makes a second unbind throw at the check above.
    this.target = null;

    target.mainRv = null;

    listShortIvView.setOnClickListener(null);
    listShortIvView = null;
  }
}
