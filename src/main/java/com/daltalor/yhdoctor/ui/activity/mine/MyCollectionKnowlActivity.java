/*
 * Shows the user's favourited knowledge articles in a paged list. Each row opens DetailsActivity
 * with that favourite's id. Loading starts from onResume rather than initData, so the list reloads
 * from the first refresh every time the screen returns to the foreground, including its first
 * display. This keeps the list current after the user changes favourites on a detail page. A
 * response that is not OK shows the server's message as a toast.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Favorites;
import com.daltalor.yhdoctor.ui.activity.knowledge.DetailsActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyCollectionKnowlActivity extends BaseRecyclerViewRefreshActivity<Favorites> {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_collection_knowl, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我收藏的知识");
        initPullRefreshAndLoadMore();
    }

    /**
     * Left empty because onResume, which runs after creation, triggers the first load.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<Favorites, BaseViewHolder>(R.layout.item_my_collection) {
            @Override
            protected void convert(BaseViewHolder helper, final Favorites item) {
                // shares and hit are set straight into text views, so they must arrive as strings
                // from the model.
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_remark, item.remark);
                helper.setText(R.id.tv_cruser, item.cruser_id);
                helper.setText(R.id.tv_time, item.crdate);
                helper.setText(R.id.tv_forward, item.shares);
                helper.setText(R.id.tv_browse, item.hit);

                // The listener is reset on every bind, so a recycled row opens the item it shows
                // now rather than the one it showed before.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(DetailsActivity.class, bundle);
                    }
                });
            }
        };

    }

    @Override
    public void loadData() {
        // Requests page mPage of the favourites, and an OK result goes to onLoadDataSuccess.
        Call<BaseResponse<List<Favorites>>> call = service.favorites(mPage, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<Favorites>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<Favorites>>> response) {
                BaseResponse<List<Favorites>> body = response.body();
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

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here reloads the list whenever the screen becomes visible again, for example
        // after returning from DetailsActivity.
        refreshData();
    }
}
