/*
 * Shows a paged, pull-to-refresh list of consultation records for one type code taken from the
 * fragment arguments, and opens a detail screen when a row is tapped. getInstance stores the type,
 * initView reads it and registers with EventBus, and initData derives currentday from it. loadData
 * sends currentday, the type and the current page to consultlist and hands the rows to the base
 * class. The list reloads when the fragment becomes visible, on resume, and on a REFRESH event;
 * the EventBus registration made in initView is removed in onDestroyView.
 */
package com.daltalor.yhdoctor.ui.fragment.operat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewPullRefreshFragment;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.ConsuLtlist;
import com.daltalor.yhdoctor.ui.activity.operat.ConsultDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.operat.DisposedDetailsActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 咨询申请
 */
public class ConsultApplyFragment extends BaseRecyclerViewPullRefreshFragment<ConsuLtlist> {


    /**
     * 0 已申请  1 待处理 2已处理
     */
    private String mTpye;

    /**
     * Builds the fragment with its type in the arguments. initView reads getArguments() directly,
     * so a fragment created without this factory has no arguments to read.
     */
    public static ConsultApplyFragment getInstance(String type) {
        ConsultApplyFragment consultApplyFragment = new ConsultApplyFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        consultApplyFragment.setArguments(args);
        return consultApplyFragment;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_consult_apply, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // mTpye is used without a null check in initData, convert and the click handler, so the
        // "type" argument must be present.
        mTpye = getArguments().getString("type");
        initPullRefreshAndLoadMore(view);
        // Registering here pairs with the unregister in onDestroyView, so each created view
        // registers once and is released once.
        EventBus.getDefault().register(this);
    }

    private String currentday;

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        // currentday is "1" only for type "0" and "0" for every other type. For example, type "2"
        // sends currentday "0" to consultlist.
        if (mTpye.equals("0")) {
            currentday = "1";
        } else {
            currentday = "0";
        }

    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<ConsuLtlist, BaseViewHolder>(R.layout.item_consult_apply) {
            @Override
            protected void convert(BaseViewHolder helper, final ConsuLtlist item) {
                TextView tv_dispose = helper.getView(R.id.tv_dispose);
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_crdate, item.crdate)
                        .setText(R.id.tv_name, item.name)
                        .setText(R.id.tv_age, item.age)
                        .setText(R.id.tv_gender, item.gender)
                        .setText(R.id.tv_crdate2, item.crdate)
                        .setText(R.id.tv_circle, item.circle)
                        .setText(R.id.tv_money, item.money)
                        .setText(R.id.tv_number, item.number);

                // Both branches set visibility because rows are recycled. is_view "0" shows the
                // red marker, and any other value hides it.
                if (item.is_view.equals("0")) {
                    helper.getView(R.id.iv_red).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_red).setVisibility(View.GONE);
                }

                // For type "0" the label follows item.state: "1" shows pending and any other state
                // shows processed. Types "1" and "2" fix the label whatever the state. Any other
                // type leaves the label and background from the row's last binding.
                if (mTpye.equals("0")) {
                    if (item.state.equals("1")) {
                        tv_dispose.setText("待处理");
                        tv_dispose.setBackgroundResource(R.drawable.bg_yellow2_shi);
                    } else {
                        tv_dispose.setText("已处理");
                        tv_dispose.setBackgroundResource(R.drawable.bg_blue_shi);
                    }
                } else if (mTpye.equals("1")) {
                    tv_dispose.setText("待处理");
                    tv_dispose.setBackgroundResource(R.drawable.bg_yellow2_shi);
                } else if (mTpye.equals("2")) {
                    tv_dispose.setText("已处理");
                    tv_dispose.setBackgroundResource(R.drawable.bg_blue_shi);
                }


                // The routing matches the label: a pending row opens ConsultDetailsActivity and a
                // processed row opens DisposedDetailsActivity, each receiving the item's oid. A
                // type other than "0", "1" or "2" makes the tap do nothing.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTpye.equals("0")) {
                            if (item.state.equals("1")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("oid", item.oid);
                                readyGo(ConsultDetailsActivity.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("oid", item.oid);
                                readyGo(DisposedDetailsActivity.class, bundle);
                            }
                        } else if (mTpye.equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("oid", item.oid);
                            readyGo(ConsultDetailsActivity.class, bundle);
                        } else if (mTpye.equals("2")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("oid", item.oid);
                            readyGo(DisposedDetailsActivity.class, bundle);
                        }
                    }
                });

            }
        };
    }

    @Override
    public void loadData() {
        // mPage comes from the base class, so refreshData and load-more reuse this same request
        // with different pages.
        Call<BaseResponse<List<ConsuLtlist>>> call = service.consultlist(currentday, mTpye, mPage, 0, 0, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<ConsuLtlist>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<ConsuLtlist>>> response) {
                BaseResponse<List<ConsuLtlist>> body = response.body();
                // Only an OK body reaches onLoadDataSuccess. Otherwise the server message is shown
                // as a toast and no rows are added.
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
    protected void onVisible() {
        // Reloads each time the fragment becomes visible, so data changed on another screen shows
        // up when the user returns.
        super.onVisible();
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume also reloads, so when visibility and resume happen together two requests are
        // sent.
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null && event.getEventCode() == API.Event.REFRESH) {
            refreshData();
        }
    }
}
