/*
 * Wires clicks on the add_bank view to BankCardActivity.OnCLick through a debouncing listener. The
 * view is kept so unbind can detach that listener.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class BankCardActivity_ViewBinding<T extends BankCardActivity> implements Unbinder {
  protected T target;

  private View addBankView;

  @UiThread
  public BankCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_bank, "method 'OnCLick'");
    addBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnCLick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding works only once: target is cleared at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    addBankView.setOnClickListener(null);
    addBankView = null;

    this.target = null;
  }
}
