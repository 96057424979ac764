/*
 * Butter Knife view binding for StationNewsActivity. The constructor finds rv_news and ed_msg in
 * source and assigns them to the activity's fields. It wires the tv_fasong button through a
 * DebouncingOnClickListener to target.onClick. unbind reverses this: it nulls the fields, removes
 * the listener and drops the target. A second unbind throws IllegalStateException.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class StationNewsActivity_ViewBinding<T extends StationNewsActivity> implements Unbinder {
  protected T target;

  /**
   * The send view is kept so unbind can detach its click listener.
   */
  private View tvFasongView;

  @UiThread
  public StationNewsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rv_news = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'rv_news'", RecyclerView.class);
    target.ed_msg = Utils.findRequiredViewAsType(source, R.id.ed_msg, "field 'ed_msg'", EditText.class);
    View view;
    // findRequiredView throws if the layout lacks tv_fasong. The string names the method for that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_fasong, "method 'onClick'");
    tvFasongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so the second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_news = null;
    target.ed_msg = null;

    tvFasongView.setOnClickListener(null);
    tvFasongView = null;

    this.target = null;
  }
}
