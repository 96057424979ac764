/*
 * Base for fragments, which builds its view through loadView, binds it with ButterKnife and calls
 * initView and then initData, all inside onCreateView. context and service are set in onAttach, so
 * they are ready before any of these hooks. onVisible fires once the view exists and the fragment
 * is marked visible to the user. onViewCreated covers the case where the hint arrived first, and
 * setUserVisibleHint covers the case where the view came first.
 */
package com.daltalor.yhdoctor.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.http.APIService;
import com.daltalor.yhdoctor.http.Http;

import butterknife.ButterKnife;

/**
 * Fragment 基类：loadView、ButterKnife 绑定、initView、initData；页面可见且视图已建时回调 onVisible
 */
public abstract class BaseFragment extends Fragment implements IViewController {

    protected Context context;
    protected APIService service;

    private String name;
    /**
     * True between onViewCreated and onDestroyView. setUserVisibleHint uses it so that onVisible
     * never runs while no view exists.
     */
    private boolean viewCreated;
    private ProgressDialog loading;

    public BaseFragment() {
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        service = Http.getService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(inflater, container);
        ButterKnife.bind(this, view);
        initView(view, savedInstanceState);
        initData(view, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Covers a fragment whose visible hint was set before its view existed. Without this
        // check, onVisible would not fire on the first display.
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so visibility changes in the meantime do not call
        // onVisible on a missing view.
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires on every change to visible while the view exists, so onVisible can run many times
        // over the fragment's life.
        if (isVisibleToUser && viewCreated) {
            onVisible();
        }
    }

    protected abstract void initView(View view, @Nullable Bundle savedInstanceState);

    protected abstract void initData(View view, @Nullable Bundle savedInstanceState);

    /**
     * 页面对用户可见（视图已创建）
     */
    protected void onVisible() {
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showToast(String msg) {
        // Uses the context saved in onAttach, so it works only while the fragment is attached.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showImage(String url, ImageView iv) {
        Glide.with(this).load(url).centerCrop().error(R.drawable.ic_portrait).into(iv);
    }

    @Override
    public void showLoading() {
        if (loading == null) {
            // Uses the host activity as the dialog's window context, built once on first use.
            loading = new ProgressDialog(getActivity());
            loading.setMessage("加载中...");
        }
        loading.show();
    }

    @Override
    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public <T> void updateView(T data) {
    }
}
