/*
 * Connects MedicalDetailsActivity's @BindView fields to views found under source by resource id,
 * and clears them again on unbind. The constructor looks up four RecyclerViews and eight TextViews
 * with Utils.findRequiredViewAsType. That method throws if a view is absent or of another type, so
 * the activity's layout must contain every id. unbind nulls each field and then target, so a
 * second unbind throws IllegalStateException.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

/**
 * 病历详情
 */
public class MedicalDetailsActivity_ViewBinding<T extends MedicalDetailsActivity> implements Unbinder {
    /**
     * Activity whose fields are set. It is null after unbind, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    @UiThread
    public MedicalDetailsActivity_ViewBinding(T target, View source) {
        this.target = target;
        // The quoted field name is only used in the error message when the view is missing or of
        // the wrong type.
        target.rv_assay = Utils.findRequiredViewAsType(source, R.id.rv_assay, "field 'rv_assay'", RecyclerView.class);
        target.rv_portrait = Utils.findRequiredViewAsType(source, R.id.rv_portrait, "field 'rv_portrait'", RecyclerView.class);
        target.rv_part = Utils.findRequiredViewAsType(source, R.id.rv_part, "field 'rv_part'", RecyclerView.class);
        target.rv_medical = Utils.findRequiredViewAsType(source, R.id.rv_medical, "field 'rv_medical'", RecyclerView.class);

        target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tv_mobile'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
        target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
        target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
        target.tv_problem1 = Utils.findRequiredViewAsType(source, R.id.tv_problem1, "field 'tv_problem1'", TextView.class);
        target.tv_problem2 = Utils.findRequiredViewAsType(source, R.id.tv_problem2, "field 'tv_problem2'", TextView.class);
        target.tv_problem3 = Utils.findRequiredViewAsType(source, R.id.tv_problem3, "field 'tv_problem3'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Local copy so the fields are cleared on the same instance that passed the null check.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.rv_assay = null;
        target.rv_portrait = null;
        target.rv_part = null;
        target.rv_medical = null;

        target.tv_mobile = null;
        target.tv_name = null;
        target.tv_gender = null;
        target.tv_age = null;
        target.tv_remark = null;
        target.tv_problem1 = null;
        target.tv_problem2 = null;
        target.tv_problem3 = null;

        // Clearing target last makes any later unbind hit the check above.
        this.target = null;
    }
}
