/*
 * Wires five clickable views of HomeFoodBusinessActivity to its handler methods and later detaches
 * them. A constructor looks up each view under a source view, keeps it in a field and sets a
 * debouncing listener that forwards the click to the activity. unbind reverses this, and it may
 * run only once. Three views share clickView, while iv_colse goes to clickcolse and iv_plock goes
 * to clickorderlist.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

public final class HomeFoodBusinessActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the binding as spent, which
   * is the condition the repeated-unbind check tests.
   */
  private HomeFoodBusinessActivity target;

  private View view2131232585;

  private View view2131232065;

  private View view2131232077;

  private View view2131231334;

  private View view2131231196;

  public HomeFoodBusinessActivity_ViewBinding(HomeFoodBusinessActivity target) {
    // Uses the window's decor view as the root for lookups, so the activity's content must already
    // be in the window or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public HomeFoodBusinessActivity_ViewBinding(final HomeFoodBusinessActivity target, View source) {
    this.target = target;

    View view;
    // Throws if textview_shaixuan1 is not under source. The error text names clickView as the binding that
    // needed the view.
    view = Utils.findRequiredView(source, R.id.textview_shaixuan1, "method 'clickView'");
    view2131232585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // textview_shaixuan1, radioButton_juli and radioButton_xiaoliang all land in clickView, so that method has to branch on
        // v's id.
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton_juli, "method 'clickView'");
    view2131232065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton_xiaoliang, "method 'clickView'");
    view2131232077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickView(v);
      }
    });
    // view2131231334 keeps iv_colse. Each stored field lets unbind reach the same view later to
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_colse, "method 'clickcolse'");
    view2131231334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickcolse(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_plock, "method 'clickorderlist'");
    view2131231196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickorderlist(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFoodBusinessActivity target = this.target;
    // A second unbind fails with an exception instead of quietly clearing fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener drops the view's reference to the anonymous listener, which captures
    // target. Nulling the field then lets the binding release the view as well.
    view2131232585.setOnClickListener(null);
    view2131232585 = null;
    view2131232065.setOnClickListener(null);
    view2131232065 = null;
    view2131232077.setOnClickListener(null);
    view2131232077 = null;
    view2131231334.setOnClickListener(null);
    view2131231334 = null;
    view2131231196.setOnClickListener(null);
    view2131231196 = null;
  }
}
