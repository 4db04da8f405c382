/*
 * Routes clicks on three views of a ShopClassActivity layout to the activity's onViewClicked
 * method and detaches them on unbind. The constructor looks up each view under the given root,
 * keeps it in a field and sets a debounced listener on it. unbind may run only once; it clears the
 * target and then each stored view's listener.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class ShopClassActivity_ViewBinding implements Unbinder {
  private ShopClassActivity target;

  private View view1;

  private View view2;

  private View view3;

  public ShopClassActivity_ViewBinding(ShopClassActivity target) {
    // Uses the decor view as the search root, so this needs the activity's content view to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  public ShopClassActivity_ViewBinding(final ShopClassActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent, findRequiredView throws during construction, and the exception message
    // names the handler method.
    view = Utils.findRequiredView(source, 2131232767, "method 'onViewClicked'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131231334, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // laySearch shares a handler with the other two views, so onViewClicked has to branch on the
    // id of the view it is passed.
    view = Utils.findRequiredView(source, R.id.laySearch, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ShopClassActivity target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
