/*
 * Lets the user type a hospital name and saves it on the server under the province id that the
 * launching screen passed in. On success it posts a HOSPITAL event on EventBus and closes, and
 * ChoiceHospitalActivity, which subscribes to that event, reloads its hospital list.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/*添加医院*/
public class AddHospitalActivity extends BaseActivity {

    @BindView(R.id.ed_hospital)
    EditText ed_hospital;

    /**
     * Read from the "province_id" extra in initView and sent unchanged with the save request, so
     * it is null if the launcher put no such extra.
     */
    private String province_id;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_add_hospital, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("添加医院");
        province_id = getIntent().getStringExtra("province_id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.bt_add})
    public void onClick() {
        // The name is trimmed, so a name of only spaces counts as empty and is never sent.
        final String title = ed_hospital.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            // The field's own hint text is reused as the prompt, so changing the hint in the
            // layout changes this message too.
            showToast(ed_hospital.getHint().toString().trim());
        } else {
            final Call<BaseResponse<JSON>> call = service.hospitalsave("", title, province_id, App.token);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {

                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    if (body.isOK()) {
                        showToast(body.msg);
                        // The event is posted before finish so the hospital list reloads and shows
                        // the new entry when this screen closes.
                        EventBus.getDefault().post(new BaseEvent(API.Event.HOSPITAL));
                        finish();
                    } else {
                        showToast(body.msg);
                    }
                }
            });
        }

    }
}
