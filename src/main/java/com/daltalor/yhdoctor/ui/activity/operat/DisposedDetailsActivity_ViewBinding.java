/*
 * Connects a DisposedDetailsActivity to its inflated layout. The constructor looks up eleven views
 * by id and writes them into the activity's fields, then hooks four views to click handlers on the
 * activity, keeping each clicked view in a private field. unbind reverses this: it nulls the
 * activity's view fields, detaches every listener and drops the target. The layout passed in must
 * hold all these ids, and unbind may run only once.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

public class DisposedDetailsActivity_ViewBinding<T extends DisposedDetailsActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in. It becomes null after unbind, which is how a second
   * unbind is detected.
   */
  protected T target;

  /**
   * Views that carry click listeners are kept here, not on the activity, so unbind can remove the
   * listener from the same view instance.
   */
  private View view2131558621;

  private View view2131558590;

  private View view2131558596;

  private View view2131558626;

  /**
   * Must run on the main thread with source as a root that contains every listed id. Each required
   * lookup throws, naming the field or method, if an id is missing or the view has the wrong type.
   */
  @UiThread
  public DisposedDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rv_reply = Utils.findRequiredViewAsType(source, R.id.rv_reply, "field 'rv_reply'", RecyclerView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_test = Utils.findRequiredViewAsType(source, R.id.tv_test, "field 'tv_test'", TextView.class);
    target.tv_image_text = Utils.findRequiredViewAsType(source, R.id.tv_image_text, "field 'tv_image_text'", TextView.class);
    target.tv_other_advise = Utils.findRequiredViewAsType(source, R.id.tv_other_advise, "field 'tv_other_advise'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.iv_photos = Utils.findRequiredViewAsType(source, R.id.iv_photos, "field 'iv_photos'", ImageView.class);
    // rl_voide is both a field and a click target, so the view is fetched once untyped, cast for
    // the field, and then reused for the listener.
    View view = Utils.findRequiredView(source, R.id.rl_voide, "field 'rl_voide' and method 'RlCoide'");
    target.rl_voide = Utils.castView(view, R.id.rl_voide, "field 'rl_voide'", RelativeLayout.class);
    view2131558621 = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap reaches RlCoide once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RlCoide();
      }
    });
    target.tv_times = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tv_times'", TextView.class);
    // tv_details, tv_reply and tv_edit only trigger methods and fill no field, so only the view
    // holding the listener is kept.
    view = Utils.findRequiredView(source, R.id.tv_details, "method 'OnClic'");
    view2131558590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClic();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reply, "method 'OnClicReply'");
    view2131558596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicReply();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'OnClicEdit'");
    view2131558626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClicEdit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind hits the null target and throws, instead of calling setOnClickListener on
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_reply = null;
    target.tv_name = null;
    target.tv_gender = null;
    target.tv_age = null;
    target.tv_test = null;
    target.tv_image_text = null;
    target.tv_other_advise = null;
    target.tv_content = null;
    target.iv_photos = null;
    target.rl_voide = null;
    target.tv_times = null;

    // Listeners are removed explicitly because each anonymous listener captures target; left on
    // the views, they would keep the activity reachable.
    view2131558621.setOnClickListener(null);
    view2131558621 = null;
    view2131558590.setOnClickListener(null);
    view2131558590 = null;
    view2131558596.setOnClickListener(null);
    view2131558596 = null;
    view2131558626.setOnClickListener(null);
    view2131558626 = null;

    // Clearing target last marks the binding as spent for the check at the top.
    this.target = null;
  }
}
