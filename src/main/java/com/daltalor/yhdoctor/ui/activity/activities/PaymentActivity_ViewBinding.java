/*
 * Binds no fields: finds tv_return and the title-bar back arrow and sends their debounced clicks
 * to OnClick and OnClicks. unbind removes both listeners and drops the target, and a second call
 * throws.
 */
package com.daltalor.yhdoctor.ui.activity.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class PaymentActivity_ViewBinding<T extends PaymentActivity> implements Unbinder {
  protected T target;

  private View tvReturnView;

  private View titlebarBackArrowView;

  @UiThread
  public PaymentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If either id is missing from the inflated layout, construction throws with the quoted method
    // name in the message.
    view = Utils.findRequiredView(source, R.id.tv_return, "method 'OnClick'");
    // Kept only so unbind can clear this view's listener.
    tvReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_back_arrow, "method 'OnClicks'");
    titlebarBackArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicks();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    tvReturnView.setOnClickListener(null);
    tvReturnView = null;

    titlebarBackArrowView.setOnClickListener(null);
    titlebarBackArrowView = null;

    this.target = null;
  }
}
