/*
 * Wires MedicalRecordActivity's tv_next view to its OnClick method and removes that wiring on
 * unbind. The click goes through ButterKnife's DebouncingOnClickListener, which ignores rapid
 * repeated clicks. tvNextView is kept so unbind can detach the listener. A second unbind throws
 * IllegalStateException.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltalor.yhdoctor.R;

/**
 * 填写病历
 */
public class MedicalRecordActivity_ViewBinding<T extends MedicalRecordActivity> implements Unbinder {
    protected T target;

    private View tvNextView;

    @UiThread
    public MedicalRecordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if tv_next is missing. The string names the bound method for
        // that error message.
        view = Utils.findRequiredView(source, R.id.tv_next, "method 'OnClick'");
        tvNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Removing the listener drops the anonymous class's captured reference to the activity.
        tvNextView.setOnClickListener(null);
        tvNextView = null;


        this.target = null;
    }
}
