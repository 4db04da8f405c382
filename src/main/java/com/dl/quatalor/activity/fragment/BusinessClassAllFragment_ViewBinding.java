/*
 * Finds a fragment's RecyclerView and SmartRefreshLayout in its root view and stores them in the
 * fragment's fields. unbind nulls those fields so the fragment stops referring to the views.
 */
package com.dl.quatalor.activity.fragment;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dl.quatalor.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class BusinessClassAllFragment_ViewBinding implements Unbinder {
  private BusinessClassAllFragment target;

  public BusinessClassAllFragment_ViewBinding(final BusinessClassAllFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error message.
    target.recycrViewshopping = Utils.findRequiredViewAsType(source, R.id.recycrViewshopping, "field 'recycrViewshopping'", RecyclerView.class);
    target.refreshLayout_commidty = Utils.findRequiredViewAsType(source, R.id.refreshLayout_commidty, "field 'refreshLayout_commidty'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BusinessClassAllFragment target = this.target;
    // Guards against a second unbind, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycrViewshopping = null;
    target.refreshLayout_commidty = null;
  }
}
