/*
 * Shows the user's enrolled activities as a paged, pull-to-refresh vertical list. initView turns
 * on pull-refresh and load-more, and initData starts the first load through refreshData. loadData
 * asks service.enrollActivity for page mPage with App.token and App.signature, then gives the list
 * to onLoadDataSuccess or toasts the server message. Each row shows title, hit count, count, an
 * image with a fallback drawable and a colored status badge. Tapping a row opens WebViewActivity
 * on that item's link.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.PublisheActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.WebViewActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyRegistratActivity extends BaseRecyclerViewRefreshActivity<PublisheActivity> {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_registrat, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我报名的活动");
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    /**
     * 初始化RecyclerView的适配器
     */
    @Override
    public void initAdapter() {
        // Single-layout adapter. convert runs each time a row is bound or rebound to an item, so
        // every view it touches must be set again for the new item.
        mAdapter = new BaseQuickAdapter<PublisheActivity, BaseViewHolder>(R.layout.item_my_registrat) {
            @Override
            protected void convert(BaseViewHolder helper, final PublisheActivity item) {
                TextView tv_state = helper.getView(R.id.tv_state);
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_browse, item.hit);
                helper.setText(R.id.tv_count, item.count);
                ImageView iv_bg = helper.getView(R.id.iv_bg);
                // If the image fails to load, ic_log_bg is shown instead.
                Glide.with(mContext).load(item.image).error(R.drawable.ic_log_bg).into(iv_bg);
                // Status picks the badge: 1 is "upcoming" in blue outline, 2 is "in progress" in
                // yellow, and 3 is "ended" in a gray filled badge with white text. Any other value
                // changes nothing, so the badge keeps whatever this recycled view holder last
                // showed.
                if (item.status == 1) {
                    tv_state.setText("即将开始");
                    tv_state.setBackgroundResource(R.drawable.bg_blue_kong);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.bg_text_blue));
                } else if (item.status == 2) {
                    tv_state.setText("进行中");
                    tv_state.setBackgroundResource(R.drawable.bg_yellow_kong);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.bg_color_yellow));
                } else if (item.status == 3) {
                    tv_state.setText("已结束");
                    tv_state.setBackgroundResource(R.drawable.bg_gray_shi);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                // The listener is replaced on every bind and captures the final item, so a click
                // always opens the link of the row's current item.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        // The WebViewActivity extras are "title" (the fixed text "activity
                        // details") and "url".
                        data.putString("title","活动详情");
                        data.putString("url",item.link);
                        readyGo(WebViewActivity.class,data);
                    }
                });
            }
        };
    }

    @Override
    public void loadData() {
        // mPage is the page counter from the refresh base class, so the same call serves both
        // refresh and load-more.
        Call<BaseResponse<List<PublisheActivity>>> call = service.enrollActivity(mPage, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<PublisheActivity>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<PublisheActivity>>> response) {
                BaseResponse<List<PublisheActivity>> body = response.body();
                // Only a successful body reaches onLoadDataSuccess. On failure the list is left as
                // it is and the server's msg is shown.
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
        // Vertical, not reversed.
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }
}
