/*
 * Fills eight view fields of a BusinessFragment from its root view: two LinearLayouts, a Lottie
 * animation view, a SmartRefreshLayout, a ListView and three RadioButtons. No click listeners are
 * set here, so any handling of these views belongs to the fragment. unbind nulls every field it
 * set.
 */
package com.dl.quatalor.activity.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.dl.quatalor.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class BusinessFragment_ViewBinding implements Unbinder {
  private BusinessFragment target;

  public BusinessFragment_ViewBinding(final BusinessFragment target, View source) {
    this.target = target;

    // Each lookup must match a view of the declared class, or binding fails at once with an error
    // naming the field.
    target.linear_sousuo = Utils.findRequiredViewAsType(source, R.id.linear_sousuo, "field 'linear_sousuo'", LinearLayout.class);
    target.linear_click = Utils.findRequiredViewAsType(source, R.id.linear_click, "field 'linear_click'", LinearLayout.class);
    target.lottie_likeanim = Utils.findRequiredViewAsType(source, R.id.lottie_likeanim, "field 'lottie_likeanim'", LottieAnimationView.class);
    target.refresh_widgets = Utils.findRequiredViewAsType(source, R.id.refresh_widgets, "field 'refresh_widgets'", SmartRefreshLayout.class);
    target.listview_businessdata = Utils.findRequiredViewAsType(source, R.id.listview_businessdata, "field 'listview_businessdata'", ListView.class);
    // The three radio buttons are bound as separate fields; nothing here groups them or sets which
    // one is checked.
    target.radioButton_juli1 = Utils.findRequiredViewAsType(source, R.id.radioButton_juli1, "field 'radioButton_juli1'", RadioButton.class);
    target.radioButton_tuijian1 = Utils.findRequiredViewAsType(source, R.id.radioButton_tuijian1, "field 'radioButton_tuijian1'", RadioButton.class);
    target.radioButton_zhekouduo1 = Utils.findRequiredViewAsType(source, R.id.radioButton_zhekouduo1, "field 'radioButton_zhekouduo1'", RadioButton.class);
  }

  @Override
  public void unbind() {
    BusinessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call reaches the throw above rather than
    // nulling fields twice.
    this.target = null;

    target.linear_sousuo = null;
    target.linear_click = null;
    target.lottie_likeanim = null;
    target.refresh_widgets = null;
    target.listview_businessdata = null;
    target.radioButton_juli1 = null;
    target.radioButton_tuijian1 = null;
    target.radioButton_zhekouduo1 = null;
  }
}
