/*
 * Fills thirteen view fields of a ShoppingMallFragment from its root view: three ImageViews, two
 * LinearLayouts, five RadioButtons, a ListView, a SmartRefreshLayout and a Lottie animation view.
 * No click listeners are attached here, so whatever the fragment does with these views is wired
 * elsewhere. Each lookup checks the view's type and throws with the quoted field name if the view
 * is missing or has a different type. unbind nulls all thirteen fields and rejects a second call.
 */
package com.dl.quatalor.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.dl.quatalor.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ShoppingMallFragment_ViewBinding implements Unbinder {
  private ShoppingMallFragment target;

  public ShoppingMallFragment_ViewBinding(final ShoppingMallFragment target, View source) {
    this.target = target;

    // The three image views are bound as plain fields; any click or image loading for them is set
    // up by the fragment.
    target.image_classification = Utils.findRequiredViewAsType(source, R.id.image_classification, "field 'image_classification'", ImageView.class);
    target.imageview_mess = Utils.findRequiredViewAsType(source, R.id.imageview_mess, "field 'imageview_mess'", ImageView.class);
    target.image_saoma = Utils.findRequiredViewAsType(source, R.id.image_saoma, "field 'image_saoma'", ImageView.class);
    target.line_sousuo = Utils.findRequiredViewAsType(source, R.id.line_sousuo, "field 'line_sousuo'", LinearLayout.class);
    // radioButton_1 to radioButton_5 are bound one by one; their checked state and grouping come
    // from the layout or the fragment, not from this binding.
    target.radioButton_1 = Utils.findRequiredViewAsType(source, R.id.radioButton_1, "field 'radioButton_1'", RadioButton.class);
    target.radioButton_2 = Utils.findRequiredViewAsType(source, R.id.radioButton_2, "field 'radioButton_2'", RadioButton.class);
    target.radioButton_3 = Utils.findRequiredViewAsType(source, R.id.radioButton_3, "field 'radioButton_3'", RadioButton.class);
    target.radioButton_4 = Utils.findRequiredViewAsType(source, R.id.radioButton_4, "field 'radioButton_4'", RadioButton.class);
    target.radioButton_5 = Utils.findRequiredViewAsType(source, R.id.radioButton_5, "field 'radioButton_5'", RadioButton.class);
    target.linear_item = Utils.findRequiredViewAsType(source, R.id.linear_item, "field 'linear_item'", LinearLayout.class);
    // The list and its refresh layout are separate fields, so the fragment has to link the refresh
    // callbacks to the list's data itself.
    target.listview_shopping = Utils.findRequiredViewAsType(source, R.id.listview_shopping, "field 'listview_shopping'", ListView.class);
    target.refresh_commodity_widgets = Utils.findRequiredViewAsType(source, R.id.refresh_commodity_widgets, "field 'refresh_commodity_widgets'", SmartRefreshLayout.class);
    target.lottie_commoditylikeanim = Utils.findRequiredViewAsType(source, R.id.lottie_commoditylikeanim, "field 'lottie_commoditylikeanim'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    ShoppingMallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any field is touched, so a repeated unbind throws above instead of
    // nulling fields again.
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added above must also be
    // nulled in this method.
    target.image_classification = null;
    target.imageview_mess = null;
    target.image_saoma = null;
    target.line_sousuo = null;
    target.radioButton_1 = null;
    target.radioButton_2 = null;
    target.radioButton_3 = null;
    target.radioButton_4 = null;
    target.radioButton_5 = null;
    target.linear_item = null;
    target.listview_shopping = null;
    target.refresh_commodity_widgets = null;
    target.lottie_commoditylikeanim = null;
  }
}
