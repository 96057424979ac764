/*
 * Shows the user's bank cards, loaded page by page through the base refresh activity: refreshData
 * leads to loadData with the current mPage, and the result goes back through onLoadDataSuccess.
 * Each row can set or clear the default card, open the edit screen or delete the card, and tapping
 * the row itself posts BANK_ID with the card id and closes, so the screen also works as a card
 * picker. After every successful change on the server the list is reloaded with refreshData, and a
 * BANK_REFRESH event triggers the same reload.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.BankCard;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/*银行卡*/
public class BankCardActivity extends BaseRecyclerViewRefreshActivity<BankCard> {


    private String aDefault;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_bank_card, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        setTitle("银行卡");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @OnClick({R.id.add_bank})
    public void OnCLick() {
        Bundle bundle = new Bundle();
        // The add button sends an empty id, while a row's edit link sends that card's id, both to
        // the same EditCardInformatActivity.
        bundle.putString("id", "");
        readyGo(EditCardInformatActivity.class, bundle);

    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<BankCard, BaseViewHolder>(R.layout.item_bank_card) {
            @Override
            protected void convert(BaseViewHolder helper, final BankCard item) {
                helper.setText(R.id.bank_name, item.bank);
                helper.setText(R.id.bank_number, item.cardno);
                final CheckBox cb_check = helper.getView(R.id.cb_check);
                // Only the string "1" counts as default, and any other value shows unchecked.
                // Calling equals on a null is_default would throw a NullPointerException.
                if (item.is_default.equals("1")) {
                    cb_check.setChecked(true);
                } else {
                    cb_check.setChecked(false);
                }
                // This is a click listener, not a change listener, so setChecked during binding
                // never fires it. By the time it runs the box has already toggled: tapping a
                // checked box sends "0", and tapping an unchecked one sends "1".
                cb_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cb_check.isChecked()) {
                            setDefault(item.id, "1");
                        } else {
                            setDefault(item.id, "0");

                        }
                    }
                });

                helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(EditCardInformatActivity.class, bundle);
                    }
                });

                helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card is deleted at once, with no confirmation step, and a successful
                        // delete reloads the list from the server.
                        final Call<BaseResponse<JSON>> call = service.bankcard_del(item.id, App.token, App.signature);
                        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, BankCardActivity.this) {

                            @Override
                            public void onResponse(Response<BaseResponse<JSON>> response) {
                                BaseResponse<JSON> body = response.body();
                                if (body.isOK()) {
                                    refreshData();
                                    showToast(body.msg);
                                } else {
                                    showToast(body.msg);
                                }
                            }
                        });

                    }
                });

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card id travels as the event's payload, and the screen closes right
                        // after, so only the listener gets the picked card.
                        EventBus.getDefault().post(new BaseEvent(API.Event.BANK_ID, item.id));
                        finish();

                    }
                });

            }
        };
    }

    @Override
    public void loadData() {

        // mPage comes from the base class and decides which page of cards this request fetches.
        final Call<BaseResponse<List<BankCard>>> call = service.bankcard(
                mPage, App.token, App.signature);

        call.enqueue(new BaseCallback<BaseResponse<List<BankCard>>>(call, this) {

            @Override
            public void onResponse(Response<BaseResponse<List<BankCard>>> response) {
                BaseResponse<List<BankCard>> body = response.body();
                if (body.isOK()) {
                    // The list is handed to the base class, which adds it to or replaces the
                    // adapter's data.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (null != event) {
            // Null events are ignored. Only BANK_REFRESH is handled, and it reloads the list.
            switch (event.getEventCode()) {
                case API.Event.BANK_REFRESH:
                    refreshData();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Sends the card id together with "1" or "0". On success refreshData redraws every box from
     * the server's values. On failure only the message is shown, and the tapped box keeps its
     * toggled state until the next reload.
     */
    public void setDefault(String id, String is_default) {
        final Call<BaseResponse<JSON>> call = service.setDefault(

                id, is_default, App.token, App.signature);

        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {

            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                if (body.isOK()) {
                    refreshData();
                    showToast(body.msg);
                } else {
                    showToast(body.msg);
                }
            }
        });

    }
}
