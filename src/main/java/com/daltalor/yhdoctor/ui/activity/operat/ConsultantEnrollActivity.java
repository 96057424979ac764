/*
 * Confirmation screen that applies for an expert consultation. It extends AppCompatActivity
 * directly and builds its own API service in onCreate, then reads mid and expert_id from the
 * intent. Tapping confirm sends those two values with the token and signature. Cancel and the
 * close icon only finish. The server's message is always shown, and the screen closes only when
 * the answer is OK.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.IViewController;
import com.daltalor.yhdoctor.http.APIService;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.http.Http;

import retrofit2.Call;
import retrofit2.Response;

public class ConsultantEnrollActivity extends AppCompatActivity implements IViewController {
    /**
     * Assigned in onCreate before any listener that uses it can fire.
     */
    protected APIService service;
    private TextView tv_cancel,tv_decide;
    private ImageView iv_close;
    private String mid,expert_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultant_enroll);
        service= Http.getService();
        mid=getIntent().getStringExtra("mid");
        expert_id=getIntent().getStringExtra("expert_id");
        tv_cancel=findViewById(R.id.tv_cancel);
        tv_decide=findViewById(R.id.tv_decide);
        iv_close=findViewById(R.id.iv_close);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_decide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Call<BaseResponse<JSON>> call = service.applyConsult(mid, expert_id, App.token, App.signature);
                call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, ConsultantEnrollActivity.this) {
                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        BaseResponse<JSON> body = response.body();
                        // The toast shows on both outcomes, so a failed request keeps the screen
                        // open with the reason displayed.
                        Toast.makeText(ConsultantEnrollActivity.this, body.msg, Toast.LENGTH_SHORT).show();
                        if (body.isOK()) {
                            finish();
                        }
                    }
                });
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The layout is set with setContentView in onCreate, so this interface method returns null and
     * the interface methods below do nothing.
     */
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public <T> void updateView(T t) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
