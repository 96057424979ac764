/*
 * A Butter Knife binder that looks up webview and tv_enroll in the source view and stores them in
 * the activity's package-private fields. It also routes clicks on tv_enroll to OnClick and on the
 * title-bar back arrow to OnClicks through debouncing listeners. unbind clears fields and
 * listeners once, and a second call throws IllegalStateException.
 */
package com.daltalor.yhdoctor.ui.activity.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class EventDetailsActivity_ViewBinding<T extends EventDetailsActivity> implements Unbinder {
  protected T target;

  private View tvEnrollView;

  private View titlebarBackArrowView;

  @UiThread
  public EventDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, using the quoted description
    // in the message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_enroll, "field 'tv_enroll' and method 'OnClick'");
    target.tv_enroll = Utils.castView(view, R.id.tv_enroll, "field 'tv_enroll'", TextView.class);
    // The view is kept only so unbind can remove its click listener later.
    tvEnrollView = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a double tap
    // does not run OnClick twice.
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
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.tv_enroll = null;

    tvEnrollView.setOnClickListener(null);
    tvEnrollView = null;

    titlebarBackArrowView.setOnClickListener(null);
    titlebarBackArrowView = null;

    this.target = null;
  }
}
