/*
 * Binds the views of a FeedbackBanzouActivity to its fields after BaseActivity_ViewBinding has
 * done its own binding. Both clear icons are wired to the activity's single onClick through
 * debouncing listeners, and onClick tells them apart by view id. unbind nulls every field,
 * detaches both listeners and then unbinds the superclass. It fails with IllegalStateException if
 * it is called a second time.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class FeedbackBanzouActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FeedbackBanzouActivity target;

  /**
   * Kept separately from target.songNameClearIv so that unbind can still detach the listener.
   */
  private View songNameClearView;

  private View singerNameClearView;

  @UiThread
  public FeedbackBanzouActivity_ViewBinding(FeedbackBanzouActivity target) {
    // The window's decor view is the lookup root for every id below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackBanzouActivity_ViewBinding(final FeedbackBanzouActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.songNameEt = Utils.findRequiredViewAsType(source, R.id.song_name_et, "field 'songNameEt'", EditText.class);
    target.songNameLengthTv = Utils.findRequiredViewAsType(source, R.id.song_name_length_tv, "field 'songNameLengthTv'", TextView.class);
    // Required view: binding fails if the song clear icon is missing from the layout.
    view = Utils.findRequiredView(source, R.id.song_name_clear_iv, "field 'songNameClearIv' and method 'onClick'");
    target.songNameClearIv = Utils.castView(view, R.id.song_name_clear_iv, "field 'songNameClearIv'", ImageView.class);
    songNameClearView = view;
    // The debouncing wrapper forwards a click to target.onClick, which clears the song field when
    // it matches this id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.singerNameEt = Utils.findRequiredViewAsType(source, R.id.singer_name_et, "field 'singerNameEt'", EditText.class);
    target.singerNameLengthTv = Utils.findRequiredViewAsType(source, R.id.singer_name_length_tv, "field 'singerNameLengthTv'", TextView.class);
    // Same wiring as the song clear icon. Both icons share the one onClick handler.
    view = Utils.findRequiredView(source, R.id.singer_name_clear_iv, "field 'singerNameClearIv' and method 'onClick'");
    target.singerNameClearIv = Utils.castView(view, R.id.singer_name_clear_iv, "field 'singerNameClearIv'", ImageView.class);
    singerNameClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.descContentEt = Utils.findRequiredViewAsType(source, R.id.desc_content_et, "field 'descContentEt'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedbackBanzouActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of touching the
    // nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songNameEt = null;
    target.songNameLengthTv = null;
    target.songNameClearIv = null;
    target.singerNameEt = null;
    target.singerNameLengthTv = null;
    target.singerNameClearIv = null;
    target.descContentEt = null;

    // Listeners are removed through the stored views, because the activity's own fields were
    // nulled just above.
    songNameClearView.setOnClickListener(null);
    songNameClearView = null;
    singerNameClearView.setOnClickListener(null);
    singerNameClearView = null;

    // Superclass bindings are released last.
    super.unbind();
  }
}
