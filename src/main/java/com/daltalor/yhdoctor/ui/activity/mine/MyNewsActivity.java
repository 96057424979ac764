/*
 * Shows the user's messages in a paged list, with a red dot on unread ones. Tapping a row first
 * marks it viewed on the server. Only if that succeeds does it open a page by msg_type: "0" goes
 * to StationNewsActivity, "2" to EventDetailsActivity with from_id, and any other type to the
 * knowledge DetailsActivity with from_id. The list reloads in onResume, so after coming back from
 * any of those pages the red dots show the new viewed state. Both the list and mark-viewed
 * requests send only the page or id and the token.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.MsgList;
import com.daltalor.yhdoctor.ui.activity.activities.EventDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.knowledge.DetailsActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyNewsActivity extends BaseRecyclerViewRefreshActivity<MsgList> {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_news, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的消息");
        initPullRefreshAndLoadMore();
    }

    /**
     * Left empty because onResume triggers the first load.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<MsgList, BaseViewHolder>(R.layout.item_my_news) {
            @Override
            protected void convert(BaseViewHolder helper, final MsgList item) {
                helper.setText(R.id.tv_content, item.content);
                helper.setText(R.id.tv_time, item.crdate);
                // is_view "0" means unread and shows the dot, and any other value hides it. Both
                // branches set visibility because rows are recycled.
                if (item.is_view.equals("0")) {
                    helper.getView(R.id.iv_red_news).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_red_news).setVisibility(View.GONE);
                }

                // The click handler closes over this row's final item, so the id sent and the page
                // opened always match the tapped message.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks the message viewed. If this fails, the server's message is shown
                        // and no page opens.
                        Call<BaseResponse<JSON>> call = service.msgsetview(item.id, App.token);
                        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call) {
                            @Override
                            public void onResponse(Response<BaseResponse<JSON>> response) {
                                BaseResponse<JSON> body = response.body();
                                if (body.isOK()) {
                                    // msg_type decides the page: "0" opens station news with no
                                    // extras, "2" opens an event by from_id, and everything else
                                    // opens a knowledge article by from_id.
                                    if (item.msg_type.equals("0")) {//平台消息
                                        readyGo(StationNewsActivity.class);
                                    } else if (item.msg_type.equals("2")) {//活动消息
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", item.from_id);
                                        readyGo(EventDetailsActivity.class, bundle);
                                    }else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", item.from_id);
                                        readyGo(DetailsActivity.class, bundle);
                                    }
                                } else {
                                    showToast(body.msg);
                                }
                            }
                        });
                    }
                });
            }
        };

    }

    @Override
    public void loadData() {
        // Requests page mPage of messages, and an OK result goes to onLoadDataSuccess.
        Call<BaseResponse<List<MsgList>>> call = service.msglist(mPage, App.token);
        call.enqueue(new BaseCallback<BaseResponse<List<MsgList>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<MsgList>>> response) {
                BaseResponse<List<MsgList>> body = response.body();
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

        // Reloading on each resume picks up the viewed flag that was set before opening a detail
        // page.
        refreshData();
    }
}
