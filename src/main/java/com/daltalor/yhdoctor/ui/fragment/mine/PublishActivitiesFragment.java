/*
 * Lists the user's published activities in a pull-to-refresh, paged list. Each row shows a cover
 * image and a state badge chosen from the item's status. A tap on the row opens the activity's
 * page in WebViewActivity, and a tap on tv_signup opens EnrolmentPeopleActivity for that activity.
 * loadData requests page mPage with App's token and signature and hands an OK result to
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewPullRefreshFragment;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.PublisheActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.WebViewActivity;
import com.daltalor.yhdoctor.ui.activity.mine.EnrolmentPeopleActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PublishActivitiesFragment extends BaseRecyclerViewPullRefreshFragment<PublisheActivity> {
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_publish_activities, container, false);
    }

    /**
     * No arguments are read; the list depends only on the page and on the token and signature sent
     * in loadData.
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
        mAdapter = new BaseQuickAdapter<PublisheActivity, BaseViewHolder>(R.layout.item_publish_activities) {
            @Override
            protected void convert(BaseViewHolder helper, PublisheActivity item) {
                TextView tv_state = helper.getView(R.id.tv_state);


                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_browse, item.hit);
                helper.setText(R.id.tv_count, item.count);

                ImageView iv_bg = helper.getView(R.id.iv_bg);
                // Glide loads item.image into iv_bg and shows ic_log_bg instead if the load fails.
                Glide.with(mContext).load(item.image).error(R.drawable.ic_log_bg).into(iv_bg);

                // Status picks the badge: 1 shows "即将开始" in blue on a blue outline, 2 shows "进行中"
                // in yellow on a yellow outline, and 3 shows "已结束" in white on a gray fill.
                if (item.status == 1) {//待开始
                    tv_state.setText("即将开始");
                    tv_state.setBackgroundResource(R.drawable.bg_blue_kong);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.bg_text_blue));

                } else if (item.status == 2) {//进行中
                    tv_state.setText("进行中");
                    tv_state.setBackgroundResource(R.drawable.bg_yellow_kong);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.bg_color_yellow));

                } else if (item.status == 3) {//已结束
                    tv_state.setText("已结束");
                    tv_state.setBackgroundResource(R.drawable.bg_gray_shi);
                    tv_state.setTextColor(mContext.getResources().getColor(R.color.white));
                }

                // A row tap opens WebViewActivity with a fixed title "活动详情" and the item's link as
                // "url".
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "活动详情");
                        bundle.putString("url", item.link);
                        readyGo(WebViewActivity.class,bundle);
                    }
                });
                // tv_signup has its own listener, so a tap on it opens EnrolmentPeopleActivity
                // with the item's id and does not reach the row listener.
                helper.getView(R.id.tv_signup).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(EnrolmentPeopleActivity.class,bundle);
                    }
                });
            }
        };
    }

    @Override
    public void loadData() {
        // Page mPage is requested with App.token and App.signature read at call time. An OK body's
        // data goes to onLoadDataSuccess; otherwise its msg is shown as a toast.
        Call<BaseResponse<List<PublisheActivity>>> call = service.publisheActivity(mPage, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<PublisheActivity>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<PublisheActivity>>> response) {
                BaseResponse<List<PublisheActivity>> body = response.body();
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
     * Refreshes whenever the fragment becomes visible, so status changes show up after returning
     * to it.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        refreshData();
    }

}
