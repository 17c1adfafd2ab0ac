/*
 * Binds BanZouDetailActivity's annotated view fields by id within a source view, and routes
 * sing_btn clicks through a DebouncingOnClickListener to the activity's onClick. The constructor
 * fills the fields and keeps the button so unbind() can detach its listener. unbind() nulls
 * everything and then calls the base unbind; a second call throws IllegalStateException.
 */
package com.gallavia.yage.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallavia.yage.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BanZouDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BanZouDetailActivity target;

  private View view2131820806;

  @UiThread
  public BanZouDetailActivity_ViewBinding(BanZouDetailActivity target) {
    // Uses the window's decor view as source, so the content view must already be set;
    // BaseActivity.onCreate calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BanZouDetailActivity_ViewBinding(final BanZouDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups: a missing id or wrong view type fails here during binding, with the quoted
    // field name in the message, rather than later as a null field.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.infoBgIv = Utils.findRequiredViewAsType(source, R.id.info_bg_iv, "field 'infoBgIv'", ImageView.class);
    target.pitchTagIv = Utils.findRequiredViewAsType(source, R.id.pitch_tag_iv, "field 'pitchTagIv'", ImageView.class);
    target.songNameTv = Utils.findRequiredViewAsType(source, R.id.song_name_tv, "field 'songNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.sing_btn, "method 'onClick'");
    // Kept so unbind can remove the click listener it installs below.
    view2131820806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BanZouDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind hit the guard above.
    this.target = null;

    target.iconIv = null;
    target.infoBgIv = null;
    target.pitchTagIv = null;
    target.songNameTv = null;
    target.singerNameTv = null;
    target.refreshLayout = null;
    target.mainRv = null;

    view2131820806.setOnClickListener(null);
    view2131820806 = null;

    super.unbind();
  }
}
