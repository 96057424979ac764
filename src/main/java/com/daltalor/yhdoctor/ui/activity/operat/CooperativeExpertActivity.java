/*
 * Lists the experts the user cooperates with and lets the user tick several of them to end
 * cooperation, in a paged, pull-to-refresh list. loadData requests page mPage of the "1" kind and
 * gives the result to onLoadDataSuccess. The tv_cancel button switches selectMode, and selectMode
 * controls checkbox visibility each time a row is bound. Checkbox clicks store a tick in each
 * row's type field and turn the ticked rows into the comma-joined cardId. A later confirm press
 * sends cardId in one request and, on success, reloads the list.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Corpation;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 合作的专家---专家
 */
public class CooperativeExpertActivity extends BaseRecyclerViewRefreshActivity {
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    /**
     * Browse mode when false; when true the checkboxes are visible and the button shows 确定.
     */
    private boolean selectMode = false;
    /**
     * Reused by each checkbox click; it is cleared before every rebuild.
     */
    private StringBuffer buffer;
    /**
     * Ids of the ticked experts joined by commas, or null when none is ticked. A null value makes
     * the confirm press only show a hint.
     */
    String cardId = null; //医生id列表

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_cooperative_expert, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        setTitle("合作的专家");
        setTitleRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AddCooperatExpertActivity.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //请求数据
        refreshData();
        // The buffer exists before select mode can first be entered, because the checkbox
        // listeners depend on it.
        buffer = new StringBuffer();
    }

    @OnClick(R.id.tv_cancel)
    public void OnClick(View view) {
        // Only tv_cancel is bound to this handler, so the switch has a single case and any other
        // id falls through doing nothing.
        switch (view.getId()) {
            case R.id.tv_cancel:
                // The first press turns on select mode. A later press sends the request if at
                // least one expert is ticked.
                if (selectMode) {
                    if (cardId != null) {
                        //合作的专家---取消合作
                        Call<BaseResponse<JSON>> call = service.addCorpation(cardId, "1", "0", App.token);
                        // A successful reply reloads the list, leaves select mode, clears cardId
                        // and restores the button label. A failed reply keeps the current
                        // selection, so the request can be sent again.
                        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                            @Override
                            public void onResponse(Response<BaseResponse<JSON>> response) {
                                BaseResponse<JSON> body = response.body();
                                if (body.isOK()) {
                                    refreshData();
                                    showToast(body.msg);
                                    selectMode = false;
                                    cardId = null;
                                    tv_cancel.setText("取消合作");
                                } else {
                                    showToast(body.msg);
                                }
                            }
                        });
                    } else {
                        showToast("请选择要取消合作的专家");
                    }
                } else {
                    selectMode = true;
                    tv_cancel.setText("确定");
                }
                // Called on every press so that the checkboxes show or hide right away, without
                // waiting for the server.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<Corpation, BaseViewHolder>(R.layout.item_cooperative_doctor) {
            @Override
            protected void convert(BaseViewHolder helper, final Corpation item) {
                ImageView iv_photo = helper.getView(R.id.iv_photo);
                showImageJu(item.image, iv_photo);
                helper.setText(R.id.tv_name, item.nickname);
                helper.setText(R.id.tv_title, item.professional);
                helper.setText(R.id.tv_time, "行医" + item.medical_time + "年");
                helper.setText(R.id.tv_address, item.hospital);


                // The CheckBox is final so the click listener below can read its new checked
                // state.
                final CheckBox cb_check = helper.getView(R.id.cb_check);
                // Visibility and the tick are set on every bind because row views are recycled.
                cb_check.setChecked(item.type == 1);
                if (selectMode) {
                    cb_check.setVisibility(View.VISIBLE);

                } else {
                    cb_check.setVisibility(View.GONE);

                }
                // The ids are collected by scanning all loaded rows, not by adding or removing
                // just the clicked one. Ticking ids 4 and 9 gives "4,9," in the buffer, and
                // dropping the last character leaves "4,9".
                helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //选中再点一下是删除
                        if (cb_check.isChecked()) {
                            item.type = 1;
                        } else {
                            item.type = 0;
                        }
                        buffer.delete(0, buffer.length());
                        List<Corpation> data = mAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).type == 1) {
                                buffer.append(data.get(i).id).append(",");
                            }
                        }
                        if (!buffer.toString().isEmpty()) {
                            cardId = buffer.toString().substring(0, buffer.toString().length() - 1);
                        } else {
                            // An empty buffer means nothing is ticked; setting null here avoids
                            // calling substring on an empty string.
                            cardId = null;
                        }
                        // Rebinding every row keeps the visible ticks in step with the type flags.
                        notifyDataSetChanged();
                    }
                });
                // Tapping the row body opens ExpertDetailsActivity with the row id under "id".
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(ExpertDetailsActivity.class, bundle);
                    }
                });

            }
        };
    }

    @Override
    public void loadData() {
        // 1 : 专家，0 : 医生
        Call<BaseResponse<List<Corpation>>> call = service.corpation(mPage, "1", App.token);
        call.enqueue(new BaseCallback<BaseResponse<List<Corpation>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<Corpation>>> response) {
                BaseResponse<List<Corpation>> body = response.body();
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

}
