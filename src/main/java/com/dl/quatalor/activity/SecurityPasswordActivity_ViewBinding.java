/*
 * Routes clicks on three views of SecurityPasswordActivity into its click method and removes that
 * routing in unbind. Construction must find all three views under source. unbind may run once, and
 * afterwards the binding holds neither the activity nor any view.
 */
package com.dl.quatalor.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl.quatalor.R;

/**
 * Binds layCleanCache_password1, tvModify and ivLeft of SecurityPasswordActivity to a
 * single click method.
 */
public final class SecurityPasswordActivity_ViewBinding implements Unbinder {
  private SecurityPasswordActivity target;

  private View view2131231371;

  private View view2131232755;

  private View view2131231334;

  public SecurityPasswordActivity_ViewBinding(SecurityPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SecurityPasswordActivity_ViewBinding(final SecurityPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Every listener passes the clicked view itself to click, so that method can see which of the
    // three views was tapped.
    view = Utils.findRequiredView(source, R.id.layCleanCache_password1, "method 'click'");
    view2131231371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvModify, "method 'click'");
    view2131232755 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // ivLeft is looked up last. If it is absent, the constructor throws after the first two views
    // already forward clicks.
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'click'");
    view2131231334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    SecurityPasswordActivity target = this.target;
    // Clearing target before the views means the null check above is the only guard against a
    // second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231371.setOnClickListener(null);
    view2131231371 = null;
    view2131232755.setOnClickListener(null);
    view2131232755 = null;
    view2131231334.setOnClickListener(null);
    view2131231334 = null;
  }
}
