/*
 * Links the tv_consult view to the activity's OnClick and removes that link on unbind.
 * findRequiredView fails if the view is absent, and the debouncing listener drops rapid repeat
 * clicks, so a double tap opens the enrollment screen once.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class ConsultantActivity_ViewBinding<T extends ConsultantActivity> implements Unbinder {
  protected T target;

  private View tvConsult;

  @UiThread
  public ConsultantActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_consult, "method 'OnClick'");
    tvConsult = view;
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
    // Calling unbind a second time throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    tvConsult.setOnClickListener(null);
    tvConsult = null;

    this.target = null;
  }
}
