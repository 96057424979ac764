/*
 * Shows one consultation, looked up by the oid passed in the intent, and offers four actions: open
 * the patient's case, reply, suggest tests and complete the consultation. onResume reloads the
 * detail each time the screen is shown and fills the name, age and gender views. It also saves id,
 * test, test_title, other_advise and showdocsaybtn for the click handler. Flags in that response
 * choose the reply button's target and label and whether the doctors' summary block shows.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Consultdetail;
import com.daltalor.yhdoctor.ui.activity.DoctorReplyActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class ConsultDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_age)
    TextView tv_age;
    /**
     * Starts empty, so until a detail response sets it the reply button takes the patient-reply
     * path; only "1", in any case, selects the doctor reply screen.
     */
    private String showdocsaybtn = "";
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_consult_details,container,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("咨询详情");
        // oid keys every request made here and every screen opened from here.
        oid=getIntent().getStringExtra("oid");
    }
    /**
     * Every field here except oid is filled from the detail response and stays null until that
     * response arrives.
     */
    private String id,test_title,test,other_advise,oid;
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @BindView(R.id.tv_doc_say)
    TextView tv_doc_say;
    @BindView(R.id.tv_from_user)
    TextView tv_from_user;
    @BindView(R.id.layout_doctor_say)
    LinearLayout layout_doctor_say;

    @OnClick({R.id.tv_details,R.id.tv_complete,R.id.tv_reply,R.id.tv_suggest})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.tv_details://患者病例
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                // Opens the patient's case by the record id from the response, not by oid.
                readyGo(MedicalDetailsActivity.class,bundle);
                break;
            case R.id.tv_reply://给患者回复//医生会诊回复
                // "1" sends only oid to DoctorReplyActivity; any other value opens
                // ReplyPatientActivity with the current test choices.
                if (showdocsaybtn.equalsIgnoreCase("1")){
                    Bundle doctorReplyBundle=new Bundle();
                    doctorReplyBundle.putString("id",oid);
                    readyGo(DoctorReplyActivity.class,doctorReplyBundle);
                }else{
                    Bundle replyBundle=new Bundle();
                    replyBundle.putString("id",oid);
                    replyBundle.putString("test",test);
                    replyBundle.putString("test_title",test_title);
                    replyBundle.putString("other_advise",other_advise);
                    readyGo(ReplyPatientActivity.class,replyBundle);
                }
                break;
            case R.id.tv_suggest://申请单建议
                Bundle proposalBundle=new Bundle();
                proposalBundle.putString("id",oid);
                // The test value travels under key "test_id" here but under "test" to the reply
                // screen, so each receiving screen reads its own key.
                proposalBundle.putString("test_id",test);
                proposalBundle.putString("test_title",test_title);
                proposalBundle.putString("other_advise",other_advise);
                readyGo(ProjectProposalActivity.class,proposalBundle);
                break;
            case R.id.tv_complete:
                //完成咨询
                Call<BaseResponse<JSON>> call=service.finish(oid,App.token,App.signature);
                call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,this) {
                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        BaseResponse<JSON> body=response.body();
                        if (body.isOK()){
                            // REFRESH lets subscribers reload before this screen closes; on
                            // failure the screen stays open and shows the server message.
                            EventBus.getDefault().post(new BaseEvent(API.Event.REFRESH));
                            finish();
                        }else {
                            showToast(body.msg);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume rather than once in initData picks up changes made on the reply
        // or suggestion screens after returning.
        Call<BaseResponse<Consultdetail>> call=service.consultdetail(oid,App.token,App.signature);
        call.enqueue(new BaseCallback<BaseResponse<Consultdetail>>(call,this) {
            @Override
            public void onResponse(Response<BaseResponse<Consultdetail>> response) {
                BaseResponse<Consultdetail> body=response.body();
                if (body.isOK()){
                    id=body.data.id;
                    tv_name.setText(body.data.name);
                    tv_age.setText(body.data.age);
                    tv_gender.setText(body.data.gender);
                    test_title=body.data.test_title;
                    test=body.data.test;
                    other_advise=body.data.other_advise;
                    // A null flag leaves both the label and showdocsaybtn as they were, so the
                    // button keeps its earlier behaviour.
                    if (body.data.showdocsaybtn != null){
                        showdocsaybtn = body.data.showdocsaybtn;
                        if (body.data.showdocsaybtn.equalsIgnoreCase("1")){
                            tv_reply.setText("医生会诊回复");
                        }else{
                            tv_reply.setText("给患者回复");
                        }
                    }
                    // The summary block shows only when showdocsay is "1". An empty from_user or
                    // doc_say leaves that view's text unchanged, and a from_user of X displays as
                    // "X医生会诊总结：".
                    if  (body.data.showdocsay != null &&  body.data.showdocsay.equalsIgnoreCase("1")){
                        layout_doctor_say.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(body.data.from_user)){
                            tv_from_user.setText(body.data.from_user+"医生会诊总结：");
                        }
                        if(!TextUtils.isEmpty(body.data.doc_say)){
                            tv_doc_say.setText(body.data.doc_say);
                        }
                    } else{
                        layout_doctor_say.setVisibility(View.GONE);
                    }
                }else {
                    showToast(body.msg);
                }
            }
        });
    }

    @BindView(R.id.tv_reply)
    TextView tv_reply;
}
