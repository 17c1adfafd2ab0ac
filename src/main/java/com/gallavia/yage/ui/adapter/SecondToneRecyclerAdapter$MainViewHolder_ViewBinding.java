/*
 * Connects the time label and the twenty tone bar views of a
 * SecondToneRecyclerAdapter.MainViewHolder row to its fields by looking each one up by id in the
 * row view, and releases them on unbind. The constructor must run before the holder is bound to
 * data, since onBindViewHolder reads these fields. After unbind the holder's fields are null
 * again, and a further unbind call on this object throws.
 */
package com.gallavia.yage.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallavia.yage.R;

public class SecondToneRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SecondToneRecyclerAdapter.MainViewHolder target;

  @UiThread
  public SecondToneRecyclerAdapter$MainViewHolder_ViewBinding(SecondToneRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // The label is checked as a TextView, while the tone bars only have to exist and are kept as
    // plain View, since the adapter changes nothing but their height.
    target.itemSecondTv = Utils.findRequiredViewAsType(source, R.id.item_second_tv, "field 'itemSecondTv'", TextView.class);
    // A missing id fails with an exception whose message names the field given here.
    target.itemTone1 = Utils.findRequiredView(source, R.id.item_tone_1, "field 'itemTone1'");
    target.itemTone2 = Utils.findRequiredView(source, R.id.item_tone_2, "field 'itemTone2'");
    target.itemTone3 = Utils.findRequiredView(source, R.id.item_tone_3, "field 'itemTone3'");
    target.itemTone4 = Utils.findRequiredView(source, R.id.item_tone_4, "field 'itemTone4'");
    target.itemTone5 = Utils.findRequiredView(source, R.id.item_tone_5, "field 'itemTone5'");
    target.itemTone6 = Utils.findRequiredView(source, R.id.item_tone_6, "field 'itemTone6'");
    target.itemTone7 = Utils.findRequiredView(source, R.id.item_tone_7, "field 'itemTone7'");
    target.itemTone8 = Utils.findRequiredView(source, R.id.item_tone_8, "field 'itemTone8'");
    target.itemTone9 = Utils.findRequiredView(source, R.id.item_tone_9, "field 'itemTone9'");
    target.itemTone10 = Utils.findRequiredView(source, R.id.item_tone_10, "field 'itemTone10'");
    target.itemTone11 = Utils.findRequiredView(source, R.id.item_tone_11, "field 'itemTone11'");
    target.itemTone12 = Utils.findRequiredView(source, R.id.item_tone_12, "field 'itemTone12'");
    target.itemTone13 = Utils.findRequiredView(source, R.id.item_tone_13, "field 'itemTone13'");
    target.itemTone14 = Utils.findRequiredView(source, R.id.item_tone_14, "field 'itemTone14'");
    target.itemTone15 = Utils.findRequiredView(source, R.id.item_tone_15, "field 'itemTone15'");
    target.itemTone16 = Utils.findRequiredView(source, R.id.item_tone_16, "field 'itemTone16'");
    target.itemTone17 = Utils.findRequiredView(source, R.id.item_tone_17, "field 'itemTone17'");
    target.itemTone18 = Utils.findRequiredView(source, R.id.item_tone_18, "field 'itemTone18'");
    target.itemTone19 = Utils.findRequiredView(source, R.id.item_tone_19, "field 'itemTone19'");
    target.itemTone20 = Utils.findRequiredView(source, R.id.item_tone_20, "field 'itemTone20'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondToneRecyclerAdapter.MainViewHolder target = this.target;
    // Calling unbind twice throws, because target is cleared to null on the first call before the
    // fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.itemSecondTv = null;
    target.itemTone1 = null;
    target.itemTone2 = null;
    target.itemTone3 = null;
    target.itemTone4 = null;
    target.itemTone5 = null;
    target.itemTone6 = null;
    target.itemTone7 = null;
    target.itemTone8 = null;
    target.itemTone9 = null;
    target.itemTone10 = null;
    target.itemTone11 = null;
    target.itemTone12 = null;
    target.itemTone13 = null;
    target.itemTone14 = null;
    target.itemTone15 = null;
    target.itemTone16 = null;
    target.itemTone17 = null;
    target.itemTone18 = null;
    target.itemTone19 = null;
    target.itemTone20 = null;
  }
}
