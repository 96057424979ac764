/*
 * Binds the views of a ReplyWordsActivity. The constructor looks up ed_content and wires tv_submit
 * clicks to target.OnClick. unbind reverses both steps and works only once, because target is null
 * after the first call.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class ReplyWordsActivity_ViewBinding<T extends ReplyWordsActivity> implements Unbinder {
  protected T target;

  private View tvSubmitView;

  @UiThread
  public ReplyWordsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The required lookup fails if the id is missing from the layout, and the quoted text names
    // the field in that error.
    target.ed_content = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'ed_content'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'OnClick'");
    tvSubmitView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap does not submit the reply
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ed_content = null;

    // Removing the listener ends the anonymous class's reference to the activity.
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;

    this.target = null;
  }
}
