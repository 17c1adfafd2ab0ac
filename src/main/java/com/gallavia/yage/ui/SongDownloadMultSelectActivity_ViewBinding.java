package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

/**
 * Binds the views and click handlers of SongDownloadMultSelectActivity; unbind clears them.
 */
public class SongDownloadMultSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongDownloadMultSelectActivity target;

  private View selectAllTvView;

  private View closeTvView;

  private View removeParentLLView;

  @UiThread
  public SongDownloadMultSelectActivity_ViewBinding(SongDownloadMultSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SongDownloadMultSelectActivity_ViewBinding(final SongDownloadMultSelectActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
    selectAllTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
    closeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.remove_parent_ll, "field 'removeParentLL' and method 'onClick'");
    target.removeParentLL = Utils.castView(view, R.id.remove_parent_ll, "field 'removeParentLL'", LinearLayout.class);
    removeParentLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.removeIv = Utils.findRequiredViewAsType(source, R.id.remove_iv, "field 'removeIv'", ImageView.class);
    target.removeDescTv = Utils.findRequiredViewAsType(source, R.id.remove_desc_tv, "field 'removeDescTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SongDownloadMultSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAllTv = null;
    target.titleTv = null;
    target.closeTv = null;
    target.mainRv = null;
    target.removeParentLL = null;
    target.removeIv = null;
    target.removeDescTv = null;

    selectAllTvView.setOnClickListener(null);
    selectAllTvView = null;
    closeTvView.setOnClickListener(null);
    closeTvView = null;
    removeParentLLView.setOnClickListener(null);
    removeParentLLView = null;

    super.unbind();
  }
}
