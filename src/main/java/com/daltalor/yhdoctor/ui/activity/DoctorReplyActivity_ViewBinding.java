/*
 * Binds DoctorReplyActivity's views in ButterKnife's generated pattern. The constructor looks up
 * ed_content and tv_submit in the source view, and wires taps on the submit view to the activity's
 * OnClick through a debouncing listener. unbind reverses this so the binding no longer references
 * the activity.
 */
package com.daltalor.yhdoctor.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class DoctorReplyActivity_ViewBinding<T extends DoctorReplyActivity> implements Unbinder {
  protected T target;

  private View submitView;

  @UiThread
  public DoctorReplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails immediately if the layout lacks ed_content or it is not an
    // EditText.
    target.ed_content = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'ed_content'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'OnClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ed_content = null;

    // Removing the listener drops the inner class that captures target.
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
