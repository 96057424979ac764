/*
 * Presents the doctor's work menu with badges for pending consultations and unread doctor-group
 * messages, and hides the expert consultation entry from level "3" users. The consultation badge
 * is refreshed on resume and on becoming visible. The doctor-message badge is refreshed on
 * becoming visible and whenever a doctor-message event arrives on the event bus. The bus
 * subscription is opened in initView and closed in onDestroy.
 */
package com.daltalor.yhdoctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.ConsuLtlist;
import com.daltalor.yhdoctor.model.MyDoctorMessageModel;
import com.daltalor.yhdoctor.ui.activity.operat.ApplyExpertConsultActivity;
import com.daltalor.yhdoctor.ui.activity.operat.InspectionPlatformActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MedicalClipActivity;
import com.daltalor.yhdoctor.ui.activity.operat.MyDoctorActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ReceiveAdviceActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class OperatFragment extends BaseFragment {
    @BindView(R.id.iv_red)
    ImageView iv_red;
    @BindView(R.id.expert_consult)
    TextView expert_consult;
    @BindView(R.id.iv_red_doctor)
    ImageView iv_red_doctor;
    @BindView(R.id.v)
    View v;
    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }
    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_operat, container, false);
    }
    @OnClick({R.id.rl_doctor,R.id.rl_received,R.id.medical_record,R.id.expert_consult,R.id.my_disanfang})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.rl_doctor:
                readyGo(MyDoctorActivity.class);
                break;
            case R.id.rl_received:
                readyGo(ReceiveAdviceActivity.class);
                break;
            case R.id.medical_record:
                readyGo(MedicalClipActivity.class);
                break;
            case R.id.expert_consult:
                readyGo(ApplyExpertConsultActivity.class);
                break;
            // The third-party entry opens the inspection platform screen with "mtype" set to "0".
            case R.id.my_disanfang:
                Bundle bundle = new Bundle();
                bundle.putString("mtype","0");
                readyGo(InspectionPlatformActivity.class,bundle);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        setConsultlist();
        // Level "3" hides both the expert consultation entry and its divider view v; every other
        // level shows them. onVisible repeats the same check, so the entry is correct on either
        // path.
        if (App.userData.level.equals("3")){
            expert_consult.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
        }else{
            expert_consult.setVisibility(View.VISIBLE);
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (App.userData.level.equals("3")){
            expert_consult.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
        }else{
            expert_consult.setVisibility(View.VISIBLE);
            v.setVisibility(View.VISIBLE);
        }
        // Unlike onResume, becoming visible also refreshes the doctor-message badge.
        setConsultlist();
        getDoctorMessage();
    }

    // Reload the doctor message badge when an event with code 20 is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            // Only the doctor-message event is handled; other codes are ignored.
            if (event.getEventCode() == API.Event.DOCTOR_MESSAGE) {
                getDoctorMessage();
            }
        }
    }
    private void getDoctorMessage(){
        Call<BaseResponse<MyDoctorMessageModel>> call = service.my_doctor_message(App.token);
        call.enqueue(new BaseCallback<BaseResponse<MyDoctorMessageModel>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<MyDoctorMessageModel>> response) {
                Gson gson = new Gson();
                // The whole response body is serialized to JSON and written to the error log on
                // every reply, before the OK check.
                Log.e("我的医生组",gson.toJson(response.body()));
                BaseResponse<MyDoctorMessageModel> body = response.body();
                if (body.isOK()){
                    // Any positive count shows the doctor badge; zero or less hides it.
                    if(body.data.num > 0){
                        iv_red_doctor.setVisibility(View.VISIBLE);
                    }else{
                        iv_red_doctor.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    private void setConsultlist(){
      // The fixed arguments are sent together with the token and signature. Only the total of the
      // first element in the returned list is read, so get(0) requires the list to hold at least
      // one element.
      Call<BaseResponse<List<ConsuLtlist>>> call = service.consultlist("0","1",1,1,1,App.token,App.signature);
      call.enqueue(new BaseCallback<BaseResponse<List<ConsuLtlist>>>(call,this) {

          @Override
          public void onResponse(Response<BaseResponse<List<ConsuLtlist>>> response) {
              BaseResponse<List<ConsuLtlist>> body = response.body();
              if (body.isOK()) {
                  // total is compared as a string: exactly "0" hides the badge, and anything else,
                  // such as "3" or "00", shows it.
                  if (body.data.get(0).total.equals("0")){
                      iv_red.setVisibility(View.GONE);
                  }else{
                      iv_red.setVisibility(View.VISIBLE);
                  }
              } else {
                  // A failed response shows the server message and leaves the badge unchanged.
                  showToast(body.msg);
              }

          }
      });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
