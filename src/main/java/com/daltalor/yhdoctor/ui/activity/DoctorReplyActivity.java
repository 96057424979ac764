/*
 * Screen where a doctor submits a consultation reply. It takes the consultation id from the
 * launching intent and checks that the typed reply is not blank. It then posts the reply through
 * service.doctorReply with App's token and signature, and closes itself once the server reports
 * success.
 */
package com.daltalor.yhdoctor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;

import retrofit2.Call;
import retrofit2.Response;

public class DoctorReplyActivity extends BaseActivity {
    @BindView(R.id.ed_content)
    EditText ed_content;
    /**
     * The "" default is replaced in initView by the "id" intent extra, which getStringExtra
     * returns as null when the launcher did not supply one.
     */
    private String id="";

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_doctor_reply, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("医生会诊回复");
        id=getIntent().getStringExtra("id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_submit)
    public void OnClick(){
        String content=ed_content.getText().toString().trim();
        // Text made only of whitespace trims to empty and is rejected here, before any request is
        // sent.
        if (TextUtils.isEmpty(content)){
            showToast("请输入回复内容");
            return;
        }
               Call<BaseResponse<JSON>> call= service.doctorReply(id,content, App.token, App.signature);
               call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,this) {
                            @Override
                            public void onResponse(Response<BaseResponse<JSON>> response) {
                                   BaseResponse<JSON> body=response.body();
                                    Gson gson=new Gson();
                                    // Logs the response data serialized with Gson; body.data is
                                    // read before isOK is checked.
                                    Log.e("医生会诊回复结果",gson.toJson(body.data));
                                    // The server's message is shown in both branches; only a
                                    // successful reply finishes the activity and returns to the
                                    // previous screen.
                                    if(body.isOK()){
                                                showToast(body.msg);
                                                finish();
                                       }else {
                                                showToast(body.msg);
                                      }
                               }
                    });
    }
}
