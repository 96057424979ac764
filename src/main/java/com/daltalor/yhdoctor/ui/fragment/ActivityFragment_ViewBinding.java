/*
 * Connects the release button in the fragment's view to the fragment's OnClick method and detaches
 * it again on unbind. The constructor finds the view by id and installs a debouncing listener;
 * unbind clears that listener and both references so the view and fragment can be released.
 */
package com.daltalor.yhdoctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class ActivityFragment_ViewBinding<T extends ActivityFragment> implements Unbinder {
  protected T target;
  private View tvReleaseView;
  @UiThread
  public ActivityFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.tv_release, "method 'OnClick'");
    tvReleaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick();
      }});
  }
  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    tvReleaseView.setOnClickListener(null);
    tvReleaseView = null;
    this.target = null;
  }
}
