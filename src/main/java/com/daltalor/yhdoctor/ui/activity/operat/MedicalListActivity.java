/*
 * Lists one user's medical records, page by page, for the "user_id" extra sent by
 * MedicalClipActivity, and shows the total count above the list. Every loadData sends two
 * independent requests. service.consultUserMedicareList fetches the current mPage, whose rows go
 * to the base class through onLoadDataSuccess. service.medicareListgetcount returns a total that
 * is written into tv_numbers. Tapping a row opens MedicalDetailsActivity with the record's id
 * under "id".
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.ConsultUserMedicareList;
import com.daltalor.yhdoctor.model.MedicareListGetcount;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 病历列表
 */
public class MedicalListActivity extends BaseRecyclerViewRefreshActivity<ConsultUserMedicareList> {


    /**
     * Shows the text 共N份病历, filled in by the count request in loadData.
     */
    @BindView(R.id.tv_numbers)
    TextView tv_numbers;


    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {


        return inflater.inflate(R.layout.activity_medical_list, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("病历列表");
        // Both requests in loadData need user_id.
        user_id = getIntent().getStringExtra("user_id");
        initPullRefreshAndLoadMore();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<ConsultUserMedicareList, BaseViewHolder>(R.layout.item_medical_list) {
            @Override
            protected void convert(BaseViewHolder helper, final ConsultUserMedicareList item) {

                TextView tv_title = helper.getView(R.id.tv_title);
                // Rows are titled by adapter position, not by anything in the record: position 0
                // shows 病历1, and position 4 shows 病历5.
                tv_title.setText("病历" + (helper.getAdapterPosition() + 1));
                helper.setText(R.id.tv_name, item.name);
                helper.setText(R.id.tv_age, item.age);
                helper.setText(R.id.tv_gender, item.gender);
                helper.setText(R.id.tv_crdate, item.crdate);
                helper.setText(R.id.tv_number, item.number);
                // A new listener is set on every bind, so a reused row opens the record it now
                // shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The key must be "id", because MedicalDetailsActivity reads its record id
                        // from that extra.
                        bundle.putString("id", item.id);
                        readyGo(MedicalDetailsActivity.class, bundle);
                    }
                });

            }
        };
    }

    @Override
    public void loadData() {
        // This call and the count call below run independently, so their callbacks may return in
        // either order; neither depends on the other.
        Call<BaseResponse<List<ConsultUserMedicareList>>> call = service.consultUserMedicareList(user_id,mPage, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<ConsultUserMedicareList>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<ConsultUserMedicareList>>> response) {
                BaseResponse<List<ConsultUserMedicareList>> body = response.body();
                if (body.isOK()) {
                    onLoadDataSuccess(body.data);
                } else {
                    showToast(body.msg);
                }
            }
        });





        //病历总数
        Call<BaseResponse<MedicareListGetcount>> countCall = service.medicareListgetcount(user_id,mPage,App.token, "1", App.signature);
        countCall.enqueue(new BaseCallback<BaseResponse<MedicareListGetcount>>(countCall,this) {
            @Override
            public void onResponse(Response<BaseResponse<MedicareListGetcount>> response) {
                BaseResponse<MedicareListGetcount> body = response.body();
                // The count text is only updated when data is non-null; otherwise tv_numbers keeps
                // its previous text.
                if (body.isOK()) {
                    if (body.data != null) {
                        tv_numbers.setText("共" + body.data.total + "份病历");
                    }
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
     * User whose records are listed, taken from the Intent and sent with both requests.
     */
    private String user_id;
}
