/*
 * Binds a FindFragment's header views, list and SwipeRefreshLayout2 into its fields, and attaches
 * debounced click listeners that call fanhui and clickNew, each receiving the clicked view. The
 * two clickable views are kept in view1 and view2 so that unbind can remove their listeners.
 * unbind also nulls the seven view fields.
 */
package com.dl.quatalor.activity.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;
import com.dl.quatalor.activity.view.SwipeRefreshLayout2;

public final class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  private View view1;

  private View view2;

  public FindFragment_ViewBinding(final FindFragment target, View source) {
    this.target = target;

    View view;
    target.line_bg_biaoti = Utils.findRequiredViewAsType(source, R.id.line_bg_biaoti, "field 'line_bg_biaoti'", FrameLayout.class);
    target.imageView_main4_icon = Utils.findRequiredViewAsType(source, R.id.imageView_main4_icon, "field 'imageView_main4_icon'", ImageView.class);
    target.textView_text = Utils.findRequiredViewAsType(source, R.id.textView_text, "field 'textView_text'", TextView.class);
    target.lien_hhhh = Utils.findRequiredViewAsType(source, R.id.lien_hhhh, "field 'lien_hhhh'", TextView.class);
    target.imageView_xiangji = Utils.findRequiredViewAsType(source, R.id.imageView_xiangji, "field 'imageView_xiangji'", ImageView.class);
    // The field name differs from the id it is bound to, so renaming either one means editing this
    // line.
    target.recycrViewfind = Utils.findRequiredViewAsType(source, R.id.recycrView_find, "field 'recycrViewfind'", RecyclerView.class);
    target.refresh_widget = Utils.findRequiredViewAsType(source, R.id.refresh_widget, "field 'refresh_widget'", SwipeRefreshLayout2.class);
    // This view is only clickable and is not stored in any field of the fragment; view1 keeps it
    // so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.lien_fanhui, "method 'fanhui'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fanhui(v);
      }
    });
    // This lookup uses a literal integer id instead of an R.id constant, so it binds only if that
    // number matches a view in the inflated layout.
    view = Utils.findRequiredView(source, 2131231486, "method 'clickNew'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNew(v);
      }
    });
  }

  @Override
  public void unbind() {
    FindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.line_bg_biaoti = null;
    target.imageView_main4_icon = null;
    target.textView_text = null;
    target.lien_hhhh = null;
    target.imageView_xiangji = null;
    target.recycrViewfind = null;
    target.refresh_widget = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners after unbind.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
