/*
 * Attaches the knowledge fragment's pager and tab views to its mPages and mTabs fields and routes
 * taps on the release button to its OnClick method. The constructor looks up each view by id and
 * writes the fields directly on the target. Unbind nulls those fields, removes the click listener
 * and drops the target reference, so it may be called only once.
 */
package com.daltalor.yhdoctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class KnowledgeFragment_ViewBinding<T extends KnowledgeFragment> implements Unbinder {
  protected T target;
  private View tvReleaseView;
  @UiThread
  public KnowledgeFragment_ViewBinding(final T target, View source) {
    this.target = target;
    target.mPages = Utils.findRequiredViewAsType(source, R.id.knowledge_pages, "field 'mPages'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.knowledge_tabs, "field 'mTabs'", TabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_release, "method 'OnClick'");
    tvReleaseView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap does not
    // fire OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.OnClick();
      }});
  }
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mPages = null;
    target.mTabs = null;
    tvReleaseView.setOnClickListener(null);
    tvReleaseView = null;
    this.target = null;
  }
}
