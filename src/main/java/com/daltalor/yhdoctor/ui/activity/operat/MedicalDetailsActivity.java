/*
 * Shows one medical record, identified by the "id" extra that MedicalListActivity sends. A single
 * service.medicaredetail call fills the patient's mobile, name, gender, age, three question
 * answers and remark. The same call feeds four image lists into four three-column grids. The views
 * are fields filled by MedicalDetailsActivity_ViewBinding, and the four adapters are field
 * initializers, so they exist before initData attaches them. initView must store id before
 * initData sends the request.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.MedicareDetail;

import retrofit2.Call;
import retrofit2.Response;

public class MedicalDetailsActivity extends BaseActivity {

    @BindView(R.id.rv_assay)
    RecyclerView rv_assay;
    @BindView(R.id.rv_portrait)
    RecyclerView rv_portrait;
    @BindView(R.id.rv_part)
    RecyclerView rv_part;
    @BindView(R.id.rv_medical)
    RecyclerView rv_medical;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.tv_problem1)
    TextView tv_problem1;
    @BindView(R.id.tv_problem2)
    TextView tv_problem2;
    @BindView(R.id.tv_problem3)
    TextView tv_problem3;
    @BindView(R.id.tv_remark)
    TextView tv_remark;


    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {


        return inflater.inflate(R.layout.activity_medical_details, container, false);


    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("病历详情");
        // Record id supplied by the list screen; initData passes it to medicaredetail.
        id = getIntent().getStringExtra("id");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Each grid gets its own GridLayoutManager because RecyclerView rejects a layout manager
        // that is already attached to another view.
        rv_assay.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        // Adapters are attached before the request, so the callback only has to swap in data with
        // setNewData.
        rv_assay.setAdapter(assayAdapter);
        rv_portrait.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        rv_portrait.setAdapter(portraitAdapter);
        rv_part.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        rv_part.setAdapter(partAdapter);
        rv_medical.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        rv_medical.setAdapter(medicalAdapter);

        //病历详情
        Call<BaseResponse<MedicareDetail>> call = service.medicaredetail(id, App.signature);
        // The callback runs after the request completes, and by then every bound view and adapter
        // used below is already set up.
        call.enqueue(new BaseCallback<BaseResponse<MedicareDetail>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<MedicareDetail>> response) {
                BaseResponse<MedicareDetail> body = response.body();
                // All fields and the four lists are filled from the one response. If isOK is
                // false, only msg is toasted and the views stay empty.
                if (body.isOK()) {
                    tv_mobile.setText(body.data.mobile);
                    tv_name.setText(body.data.name);
                    tv_gender.setText(body.data.gender);
                    tv_age.setText(body.data.age);
                    // The response's quesiton1 to quesiton3 go to tv_problem1 to tv_problem3 in
                    // that order.
                    tv_problem1.setText(body.data.quesiton1);
                    tv_problem2.setText(body.data.quesiton2);
                    tv_problem3.setText(body.data.quesiton3);
                    tv_remark.setText(body.data.remark);
                    assayAdapter.setNewData(body.data.analysis_report);
                    portraitAdapter.setNewData(body.data.image);
                    partAdapter.setNewData(body.data.affected_area_image);
                    medicalAdapter.setNewData(body.data.case_image);
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    /**
     * All four adapters share item_medical_details and load each entry's image into iv_img with
     * showImageJu. They differ only in the bean type of their list.
     */
    BaseQuickAdapter assayAdapter = new BaseQuickAdapter<MedicareDetail.AnalysisReportBean, BaseViewHolder>(R.layout.item_medical_details) {

        @Override
        protected void convert(BaseViewHolder helper, final MedicareDetail.AnalysisReportBean item) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            showImageJu(item.image, iv_img);
        }
    };

    BaseQuickAdapter portraitAdapter = new BaseQuickAdapter<MedicareDetail.ImageBean, BaseViewHolder>(R.layout.item_medical_details) {

        @Override
        protected void convert(BaseViewHolder helper, final MedicareDetail.ImageBean item) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            showImageJu(item.image, iv_img);

        }
    };
    BaseQuickAdapter partAdapter = new BaseQuickAdapter<MedicareDetail.AffectedAreaImageBean, BaseViewHolder>(R.layout.item_medical_details) {

        @Override
        protected void convert(BaseViewHolder helper, final MedicareDetail.AffectedAreaImageBean item) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            showImageJu(item.image, iv_img);

        }
    };
    BaseQuickAdapter medicalAdapter = new BaseQuickAdapter<MedicareDetail.CaseImageBean, BaseViewHolder>(R.layout.item_medical_details) {

        @Override
        protected void convert(BaseViewHolder helper, MedicareDetail.CaseImageBean item) {
            ImageView iv_img = helper.getView(R.id.iv_img);
            showImageJu(item.image, iv_img);
        }
    };
    private String id;
}
