/*
 * Shows a pull-to-refresh, paged list of knowledge items of one type and opens an item's details
 * when its row is tapped. getInstance stores the type in the arguments, and initView reads it back
 * before setting up the list. loadData asks service.index for page mPage of that type and hands an
 * OK result to onLoadDataSuccess. The list is refreshed both whenever the fragment becomes visible
 * and whenever an ADDSHARE event arrives on the EventBus. The subscription lasts from initView to
 * onDestroyView.
 */
package com.daltalor.yhdoctor.ui.fragment.knowledge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.base.BaseRecyclerViewPullRefreshFragment;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.IndexList;
import com.daltalor.yhdoctor.ui.activity.knowledge.DetailsActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class LatestknowlFragment extends BaseRecyclerViewPullRefreshFragment<IndexList> {
    /**
     * Type read from the arguments in initView and sent as the second argument of service.index on
     * every page request.
     */
    private String mTpye;

    /**
     * Create the fragment through this method: initView calls getArguments().getString, which
     * needs an arguments bundle to be set. The framework keeps the arguments when it recreates a
     * fragment, so the type survives recreation.
     */
    public static LatestknowlFragment getInstance(String type) {
        LatestknowlFragment latestknowlFragment = new LatestknowlFragment();
        Bundle arg = new Bundle();
        arg.putString("type", type);
        latestknowlFragment.setArguments(arg);
        return latestknowlFragment;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_latest_knowl, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so event 18 can refresh the list while
        // the fragment's view exists.
        EventBus.getDefault().register(this);
        mTpye = getArguments().getString("type");
        initPullRefreshAndLoadMore(view);
    }

    /**
     * Nothing is loaded here; requests start from refreshData, called in onVisible and in the
     * event handler.
     */
    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<IndexList, BaseViewHolder>(R.layout.item_latest_knowl) {
            @Override
            protected void convert(BaseViewHolder helper, IndexList item) {
                final TextView tv_title = helper.getView(R.id.tv_title);//标题
                final TextView tv_content = helper.getView(R.id.tv_content);//内容
                final TextView text_name = helper.getView(R.id.text_name);//用户
                final TextView tv_time = helper.getView(R.id.tv_time);//时间
                final TextView tv_forward = helper.getView(R.id.tv_forward);//转发数量
                final TextView tv_browse = helper.getView(R.id.tv_browse);//浏览数量

                tv_title.setText(item.title);
                tv_content.setText(item.remark);
                // A non-empty user id gets two trailing spaces to space it from the next view,
                // e.g. "abc" becomes "abc  ". An empty or null one is set as it is, so no lone
                // spaces appear.
                if (TextUtils.isEmpty(item.cruser_id)) {
                    text_name.setText(item.cruser_id);
                } else {
                    text_name.setText(item.cruser_id + "  ");
                }
                tv_time.setText(item.crdate);
                tv_forward.setText(item.shares);
                tv_browse.setText(item.hit);


                // Each row opens DetailsActivity with that item's id under the "id" key.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(DetailsActivity.class,bundle);
                    }
                });

            }
        };
    }

    @Override
    public void loadData() {
        // The argument order is page, then type. An OK body passes its data list to
        // onLoadDataSuccess; any other body shows its msg as a toast instead.
        Call<BaseResponse<List<IndexList>>> call = service.index(mPage, mTpye);
        call.enqueue(new BaseCallback<BaseResponse<List<IndexList>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<IndexList>>> response) {
                BaseResponse<List<IndexList>> body = response.body();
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
     * The list refreshes every time the fragment becomes visible again, not only the first time.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        refreshData();
    }
    //刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // ThreadMode.MAIN makes EventBus deliver this on the main thread, so refreshData can touch
        // views. A null event is dropped before its code is read.
        if (event == null)
            return;
        switch (event.getEventCode()) {
            // Only ADDSHARE (18) refreshes; every other code is ignored.
            case API.Event.ADDSHARE:
                refreshData();
                break;

            default:
                break;
        }
    }

    /**
     * Unregistering here pairs with the register call in initView. When the view is created again,
     * initView registers anew, and EventBus refuses to register a subscriber that is still
     * registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
