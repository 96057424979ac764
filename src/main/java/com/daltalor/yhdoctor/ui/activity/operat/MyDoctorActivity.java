/*
 * Shows the doctor-group hub, with its own back button and rows that open
 * CooperativeExpertActivity and CooperativeDoctorActivity. A top-right button opens
 * AddRequestActivity. The expert row is shown or hidden once, from the stored user level, when
 * data is set up. Each time the screen comes to the front it asks the server for a message count
 * and switches the top-right icon between a red-dot version and a plain one.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.MyDoctorMessageModel;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的医生组
 */
public class MyDoctorActivity extends BaseActivity {

    @BindView(R.id.rl_expert)
    RelativeLayout rl_expert;
    @BindView(R.id.titlebar_right)
    ImageView titlebar_right;

    /**
     * The base title bar, back handling and swipe-back are all turned off. The layout supplies its
     * own back control, which OnClick closes with finish().
     */
    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected boolean isSupportBack() {
        return false;
    }

    @Override
    protected boolean isSupportSwipeback() {
        return false;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_doctor, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only a level of exactly "3" hides the expert row, and any other level shows it.
        // App.userData and its level must be set before this screen opens, since equals is called
        // on the level.
        if (App.userData.level.equals("3")) {
            rl_expert.setVisibility(View.GONE);
        } else {
            rl_expert.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.titlebar_back, R.id.titlebar_right, R.id.rl_expert, R.id.rl_doctor})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
            case R.id.titlebar_right:
                readyGo(AddRequestActivity.class);
                break;
            case R.id.rl_expert:
                readyGo(CooperativeExpertActivity.class);
                break;
            case R.id.rl_doctor:
                readyGo(CooperativeDoctorActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is fetched in onResume, so the icon is refreshed on every return, for example
        // after coming back from AddRequestActivity.
        Call<BaseResponse<MyDoctorMessageModel>> call = service.my_doctor_message(App.token);
        call.enqueue(new BaseCallback<BaseResponse<MyDoctorMessageModel>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<MyDoctorMessageModel>> response) {
                Log.e("我的医生组222", new Gson().toJson(response.body()));
                BaseResponse<MyDoctorMessageModel> body = response.body();
                // Only a successful response changes the icon. A count above zero, such as 1,
                // shows the red dot, and 0 shows the plain icon.
                if (body.isOK()) {
                    if (body.data.num > 0) {
                        titlebar_right.setImageResource(R.mipmap.ic_news_red_dot);
                    } else {
                        titlebar_right.setImageResource(R.drawable.ic_news_no);
                    }
                }
            }
        });
    }
}
