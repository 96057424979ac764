/*
 * Binds an ExpertDetailsActivity to its layout. The constructor looks up fourteen views by id,
 * stores them in the activity's fields, and sets debounced click listeners on cb_follow and
 * rl_follow. Both listeners pass the clicked view to the activity's OnClick. unbind nulls the
 * fields, removes both listeners and releases the target, and it can succeed only once.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class ExpertDetailsActivity_ViewBinding<T extends ExpertDetailsActivity> implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which makes a repeated unbind detectable.
   */
  protected T target;

  /**
   * Clickable views kept so their listeners can be removed from the same instances later.
   */
  private View view2131558611;

  private View view2131558636;

  /**
   * Main thread only. source must contain every id used below, or the lookup throws with the field
   * name in the message.
   */
  @UiThread
  public ExpertDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_professional = Utils.findRequiredViewAsType(source, R.id.tv_professional, "field 'tv_professional'", TextView.class);
    target.tv_hospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tv_hospital'", TextView.class);
    target.tv_consultCount = Utils.findRequiredViewAsType(source, R.id.tv_consultCount, "field 'tv_consultCount'", TextView.class);
    target.tv_consultUserCount = Utils.findRequiredViewAsType(source, R.id.tv_consultUserCount, "field 'tv_consultUserCount'", TextView.class);
    target.tv_gradenum = Utils.findRequiredViewAsType(source, R.id.tv_gradenum, "field 'tv_gradenum'", TextView.class);
    target.tv_rank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tv_rank'", TextView.class);
    target.tv_medical_time = Utils.findRequiredViewAsType(source, R.id.tv_medical_time, "field 'tv_medical_time'", TextView.class);
    target.tv_professional2 = Utils.findRequiredViewAsType(source, R.id.tv_professional2, "field 'tv_professional2'", TextView.class);
    target.tv_speciality = Utils.findRequiredViewAsType(source, R.id.tv_speciality, "field 'tv_speciality'", TextView.class);
    target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
    target.iv_photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_photo'", ImageView.class);
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    // One lookup of cb_follow feeds both the typed field and the click listener.
    View view = Utils.findRequiredView(source, R.id.cb_follow, "field 'cb_follow' and method 'OnClick'");
    target.cb_follow = Utils.castView(view, R.id.cb_follow, "field 'cb_follow'", CheckBox.class);
    view2131558611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets OnClick branch on its id.
        target.OnClick(p0);
      }
    });
    // rl_follow is a click target only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.rl_follow, "method 'OnClick'");
    view2131558636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind before touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_name = null;
    target.tv_professional = null;
    target.tv_hospital = null;
    target.tv_consultCount = null;
    target.tv_consultUserCount = null;
    target.tv_gradenum = null;
    target.tv_rank = null;
    target.tv_medical_time = null;
    target.tv_professional2 = null;
    target.tv_speciality = null;
    target.tv_remark = null;
    target.iv_photo = null;
    target.tv_follow = null;
    target.cb_follow = null;

    // The listeners hold target, so removing them lets the activity be collected once its views
    // outlive it.
    view2131558611.setOnClickListener(null);
    view2131558611 = null;
    view2131558636.setOnClickListener(null);
    view2131558636 = null;

    // Clearing target last is what the null check above tests.
    this.target = null;
  }
}
