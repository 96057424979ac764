/*
 * Lists, page by page, the users returned by service.consultUserList for the base class's mPage
 * and the App token and signature. Each row shows a nickname, gender and age. Its tv_see view
 * opens MedicalListActivity with the row's id under "user_id", which that screen uses to load the
 * user's records. Refresh and paging state live in BaseRecyclerViewRefreshActivity; this class
 * supplies the layout, the adapter and the request.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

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
import com.daltalor.yhdoctor.model.ConsultUserList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 病历夹 - 选择用户
 */
public class MedicalClipActivity extends BaseRecyclerViewRefreshActivity<ConsultUserList> {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_medical_clip, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("病历夹");
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<ConsultUserList, BaseViewHolder>(R.layout.item_medical_clip) {

            @Override
            protected void convert(BaseViewHolder helper, final ConsultUserList item) {
                helper.setText(R.id.tv_nickname, item.nickname);
                helper.setText(R.id.tv_gender, item.gender);
                helper.setText(R.id.tv_age, item.age);

                //查看病历
                helper.getView(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle = new Bundle();
                        // The key must be "user_id", because MedicalListActivity reads its user
                        // from that extra.
                        bundle.putString("user_id", item.id);
                        readyGo(MedicalListActivity.class, bundle);

                    }
                });
            }
        };
    }

    @Override
    public void loadData() {
        // mPage, kept by the base class, selects which page this call fetches.
        Call<BaseResponse<List<ConsultUserList>>> call = service.consultUserList(mPage, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<ConsultUserList>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<ConsultUserList>>> response) {
                BaseResponse<List<ConsultUserList>> body = response.body();
                // On failure only the server's message is toasted, and no rows are passed to the
                // base class.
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
