/*
 * Binds the image_fenxiang view and one other view of a ShopDetailActivity layout to click
 * handlers, and releases them on unbind. Both views found under the root are kept in fields so
 * that unbind can remove their listeners. unbind may be called once.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

/**
 * Two views, two handlers: image_fenxiang goes to click_fenxiang, the other view to
 * onViewClicked.
 */
public final class ShopDetailActivity_ViewBinding implements Unbinder {
  private ShopDetailActivity target;

  private View view1;

  private View view2;

  public ShopDetailActivity_ViewBinding(ShopDetailActivity target) {
    // The decor view is the lookup root, so the activity must have set its content view before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ShopDetailActivity_ViewBinding(final ShopDetailActivity target, View source) {
    this.target = target;

    View view;
    // If image_fenxiang is missing from the layout, construction throws IllegalStateException,
    // with click_fenxiang named in the message.
    view = Utils.findRequiredView(source, R.id.image_fenxiang, "method 'click_fenxiang'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click_fenxiang(v);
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
  }

  @Override
  public void unbind() {
    ShopDetailActivity target = this.target;
    // target is checked and nulled first, so calling unbind twice throws instead of reaching the
    // already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each listener drops the anonymous listener, which is the only hold this view has on
    // the activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
