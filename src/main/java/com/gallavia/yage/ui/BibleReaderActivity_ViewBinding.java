/*
 * Binds the four views of the reader layout into the activity's fields after the parent binding
 * has run. Utils.findRequiredViewAsType fails with an exception if a view id is missing or has
 * another type. unbind clears the fields and the target, so calling it a second time throws.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.gallavia.yage.ui.view.KScrollView;

public class BibleReaderActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BibleReaderActivity target;

  @UiThread
  public BibleReaderActivity_ViewBinding(BibleReaderActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BibleReaderActivity_ViewBinding(BibleReaderActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainTv = Utils.findRequiredViewAsType(source, R.id.main_tv, "field 'mainTv'", TextView.class);
    target.mainSv = Utils.findRequiredViewAsType(source, R.id.main_sv, "field 'mainSv'", KScrollView.class);
    target.topLL = Utils.findRequiredViewAsType(source, R.id.top_ll, "field 'topLL'", LinearLayout.class);
    target.bottomLL = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BibleReaderActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTv = null;
    target.mainSv = null;
    target.topLL = null;
    target.bottomLL = null;

    super.unbind();
  }
}
