/*
 * Lists the knowledge items the user has published, as a pull-to-refresh, paged list. Tapping a
 * row opens DetailsActivity for that item. loadData requests page mPage from service.publishedNews
 * with App's token and signature and hands an OK result to onLoadDataSuccess. onVisible refreshes
 * the list each time the fragment becomes visible.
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
import com.daltalor.yhdoctor.model.PublishedNews;
import com.daltalor.yhdoctor.ui.activity.knowledge.DetailsActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PublishKnowlFragment extends BaseRecyclerViewPullRefreshFragment<PublishedNews> {
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_publish_knowl, container, false);
    }

    /**
     * No arguments are needed; the list is scoped by the token and signature sent in loadData.
     */
    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        initPullRefreshAndLoadMore(view);

    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<PublishedNews, BaseViewHolder>(R.layout.item_publish_knowl) {
            @Override
            protected void convert(BaseViewHolder helper, PublishedNews item) {
                // The fields are set as they come, with cruser_id in tv_cruser and no spacing
                // added, unlike the padded user text in LatestknowlFragment.
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_remark, item.remark);
                helper.setText(R.id.tv_cruser, item.cruser_id);
                helper.setText(R.id.tv_time, item.crdate);
                helper.setText(R.id.tv_forward, item.shares);
                helper.setText(R.id.tv_browse, item.hit);

                // The row passes the item's id under "id", the same key LatestknowlFragment uses
                // to open DetailsActivity.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("id",item.id);
                        readyGo(DetailsActivity.class,bundle);
                    }
                });
            }
        };
    }

    @Override
    public void loadData() {
        // App.token and App.signature are read at each call. An OK body's data goes to
        // onLoadDataSuccess; any other body shows its msg as a toast.
        Call<BaseResponse<List<PublishedNews>>> call = service.publishedNews(mPage, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<PublishedNews>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<PublishedNews>>> response) {
                BaseResponse<List<PublishedNews>> body = response.body();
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
     * Reloads every time the fragment becomes visible, so newly published items appear on return.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        refreshData();
    }
}
