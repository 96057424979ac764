/*
 * Shows a paged list of cooperation requests from other doctors and lets the user accept or
 * decline each pending one. loadData fetches the page in mPage through service.corpationAgree and
 * hands the rows to onLoadDataSuccess. The adapter's convert draws each row and wires its two
 * buttons to setAgree. setAgree sends the answer, then reloads the list and posts a DOCTOR_MESSAGE
 * event on EventBus so subscribers elsewhere can update.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.daltalor.yhdoctor.model.CorpationAgre;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 添加请求
 */

public class AddRequestActivity extends BaseRecyclerViewRefreshActivity<CorpationAgre> {
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_add_request,container,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        setTitle("添加请求");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list is first requested here, and setAgree requests it again after every successful
        // answer.
        refreshData();
    }

    @Override
    public void initAdapter() {
        mAdapter=new BaseQuickAdapter<CorpationAgre,BaseViewHolder>(R.layout.item_add_request){

            @Override
            protected void convert(BaseViewHolder helper, final CorpationAgre item) {
                TextView tv_agree=helper.getView(R.id.tv_agree);
                TextView tv_refuse=helper.getView(R.id.tv_refuse);
                TextView tv_state=helper.getView(R.id.tv_state);
                ImageView iv_photo=helper.getView(R.id.iv_photo);
                showImage(item.image,iv_photo);
                helper.setText(R.id.tv_name,item.nickname);
                helper.setText(R.id.tv_title,item.professional);
                // Years in practice get a fixed prefix and suffix, so a medical_time of 5 displays
                // as 行医5年.
                helper.setText(R.id.tv_time,"行医"+item.medical_time+"年");
                helper.setText(R.id.tv_address,item.hospital);
                //状态1已同意，2已拒绝，0待同意
                if (item.status.equals("1")){
                    tv_agree.setVisibility(View.GONE);
                    tv_refuse.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);
                    tv_state.setText("已同意");
                }else if (item.status.equals("2")){
                    tv_agree.setVisibility(View.GONE);
                    tv_refuse.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);
                    tv_state.setText("已拒绝");
                }else if (item.status.equals("0")){
                    tv_agree.setVisibility(View.VISIBLE);
                    tv_refuse.setVisibility(View.VISIBLE);
                    tv_state.setVisibility(View.GONE);
                }
                // Listeners are set on every bind because row views are reused, so each listener
                // must capture the item drawn now; the agree button sends "1" for that row's id.
                tv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAgree(item.id,"1");
                    }
                });
                tv_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refuse button sends is_agree "0" for the same id.
                        setAgree(item.id,"0");
                    }
                });
            }
        };
    }

    /**
     * Sends one accept or decline answer for request id, where is_agree is "1" or "0" as passed by
     * the row buttons.
     */
    private void setAgree(String id, String is_agree) {
        Call<BaseResponse<JSON>> call=service.agree(id,is_agree,App.token);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body=response.body();
                // On success the list is reloaded so the answered row shows its new status, and
                // DOCTOR_MESSAGE tells other subscribers about the change; on failure only the
                // server message is shown and the list stays as it was.
                if (body.isOK()){
                    refreshData();
                    EventBus.getDefault().post(new BaseEvent(API.Event.DOCTOR_MESSAGE));
                }else {
                    showToast(body.msg);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Requests the page number held in mPage along with the saved login token.
        Call<BaseResponse<List<CorpationAgre>>> call=service.corpationAgree(mPage,App.token);
        call.enqueue(new BaseCallback<BaseResponse<List<CorpationAgre>>>(call,this) {
            @Override
            public void onResponse(Response<BaseResponse<List<CorpationAgre>>> response) {
                BaseResponse<List<CorpationAgre>> body=response.body();
                if (body.isOK()){
                    // The page's rows go to the base class's onLoadDataSuccess; a failed response
                    // shows the server message instead.
                    onLoadDataSuccess(body.data);
                }else {
                    showToast(body.msg);
                }
            }
        });
    }
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
    }
}
