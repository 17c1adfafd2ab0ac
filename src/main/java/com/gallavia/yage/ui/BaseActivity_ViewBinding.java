/*
 * Serves as the base of the per-screen bindings. Subclasses call its constructor first and its
 * unbind last, so the toolbar is bound before their views and cleared after them.
 */
package com.gallavia.yage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the optional base_toolbar of every BaseActivity. Layouts without it leave the field null.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Still throws if a view with this id exists but is not a Toolbar.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.base_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // Each subclass checks its own target first, so this check only fires if the base binding
    // itself is unbound twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
