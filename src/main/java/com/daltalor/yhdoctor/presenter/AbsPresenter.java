/*
 * Base presenter holding the attached view and the activity it belongs to. attachView takes the
 * activity straight from an Activity view or from a support Fragment's getActivity, and detachView
 * clears both. showLoading checks for a detached view, while showToast relies on activity being
 * set.
 */
package com.daltalor.yhdoctor.presenter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.daltalor.yhdoctor.base.IViewController;

/**
 * Presenter 基类：持有绑定的 View 及其所在的 Activity
 */
public abstract class AbsPresenter implements IPresenter {

    protected String TAG = getClass().getSimpleName();

    protected Activity activity;

    protected IViewController view;

    @Override
    public void loadData() {
    }

    @Override
    public void attachView(IViewController viewController) {
        view = viewController;
        if (viewController instanceof Activity) {
            activity = (Activity) viewController;
        } else if (viewController instanceof Fragment) {
            // getActivity is null for a fragment not yet attached, so activity can stay null even
            // though view is set.
            activity = ((Fragment) viewController).getActivity();
        }
    }

    @Override
    public void detachView() {
        view = null;
        activity = null;
    }

    protected void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }
}
