/*
 * Lists a user's fund history as a pull-to-refresh, paged list filtered by a type string.
 * getInstance puts the type in the arguments and initView reads it back. loadData sends the type,
 * the page and App's token and signature to service.fundhistory and hands an OK result to
 * onLoadDataSuccess. onVisible refreshes the list each time the fragment becomes visible.
 */
package com.daltalor.yhdoctor.ui.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewPullRefreshFragment;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Fundhistory;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyWalletFragment extends BaseRecyclerViewPullRefreshFragment<Fundhistory> {
    /**
     * Type from the arguments, sent as the first argument of service.fundhistory, ahead of the
     * page.
     */
    private String mTpye;

    /**
     * Needed to create the fragment, since initView reads "type" from an arguments bundle that
     * only this method sets.
     */
    public static MyWalletFragment getInstance(String type) {
        MyWalletFragment myWalletFragment = new MyWalletFragment();
        Bundle arg = new Bundle();
        arg.putString("type", type);
        myWalletFragment.setArguments(arg);
        return myWalletFragment;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        mTpye = getArguments().getString("type");
        initPullRefreshAndLoadMore(view);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my_wallet, container, false);
    }

    @Override
    public void initAdapter() {
        // A row shows gold in tv_money, remark in tv_title and crdate in tv_time; rows have no
        // click action.
        mAdapter = new BaseQuickAdapter<Fundhistory, BaseViewHolder>(R.layout.item_my_wallet) {
            @Override
            protected void convert(BaseViewHolder helper, Fundhistory item) {
                helper.setText(R.id.tv_money, item.gold);
                helper.setText(R.id.tv_title, item.remark);
                helper.setText(R.id.tv_time, item.crdate);
            }
        };
    }

    @Override
    public void loadData() {
        // App.token and App.signature are read at each call, so every page request carries the
        // values current at that moment. An OK body's data goes to onLoadDataSuccess, otherwise
        // its msg is shown as a toast.
        Call<BaseResponse<List<Fundhistory>>> call = service.fundhistory(mTpye, mPage, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<Fundhistory>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<Fundhistory>>> response) {
                BaseResponse<List<Fundhistory>> body = response.body();
                if (body.isOK()) {
                    onLoadDataSuccess(body.data);
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Reloads every time the fragment becomes visible, so the history is current after returning
     * to it.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        refreshData();
    }
}
