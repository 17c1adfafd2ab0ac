/*
 * Puts TopicEditActivity's name EditText into the activity once the base bindings exist, and
 * clears it on unbind before the base unbind runs.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of TopicEditActivity; unbind clears them.
 */
public class TopicEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicEditActivity target;

  @UiThread
  public TopicEditActivity_ViewBinding(TopicEditActivity target) {
    // The decor view is the root of the whole window, so R.id.name_et is looked up in everything
    // the activity shows.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopicEditActivity_ViewBinding(TopicEditActivity target, View source) {
    super(target, source);

    this.target = target;

    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
  }

  @Override
  public void unbind() {
    TopicEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above instead of nulling the
    // fields twice.
    this.target = null;

    target.nameEt = null;

    super.unbind();
  }
}
