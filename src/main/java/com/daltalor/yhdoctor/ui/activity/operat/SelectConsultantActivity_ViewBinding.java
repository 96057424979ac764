/*
 * Binds a SelectConsultantActivity. The constructor does one lookup of tv_next, stores it as the
 * text view field, and wires its clicks to target.OnClick. unbind clears the field and the
 * listener, and only the first call succeeds.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class SelectConsultantActivity_ViewBinding<T extends SelectConsultantActivity> implements Unbinder {
  protected T target;

  private View tvNextView;

  @UiThread
  public SelectConsultantActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click binding, so the error text names both.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'OnClick'");
    // castView fails if the view found under tv_next is not a TextView.
    target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
    tvNextView = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double tap does not open two
    // popups.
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

    target.tv_next = null;

    // Removing the listener ends the anonymous class's reference to the activity.
    tvNextView.setOnClickListener(null);
    tvNextView = null;

    this.target = null;
  }
}
