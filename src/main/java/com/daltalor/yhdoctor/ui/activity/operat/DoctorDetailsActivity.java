/*
 * Shows a doctor's profile loaded by id and lets the user follow or unfollow it. initView reads
 * the id from the launching intent, then initData calls Details, which requests the profile with
 * App.token. On an OK reply it fills the text views, loads the photo and stores the like flag in
 * type. Taps on the check box or the row both reach setFollow, which sends the opposite flag with
 * App.token and App.signature. On success it calls Details again, so the screen and type are
 * refreshed from the server rather than changed locally.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.ExportInfo;

import retrofit2.Call;
import retrofit2.Response;

public class DoctorDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_professional)
    TextView tv_professional;
    @BindView(R.id.tv_hospital)
    TextView tv_hospital;
    @BindView(R.id.tv_consultCount)
    TextView tv_consultCount;
    @BindView(R.id.tv_consultUserCount)
    TextView tv_consultUserCount;
    @BindView(R.id.tv_gradenum)
    TextView tv_gradenum;
    @BindView(R.id.tv_rank)
    TextView tv_rank;
    @BindView(R.id.tv_medical_time)
    TextView tv_medical_time;
    @BindView(R.id.tv_professional2)
    TextView tv_professional2;
    @BindView(R.id.tv_speciality)
    TextView tv_speciality;
    @BindView(R.id.tv_remark)
    TextView tv_remark;
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.tv_follow)
    TextView tv_follow;
    @BindView(R.id.cb_follow)
    CheckBox cb_follow;
    /**
     * Value of the intent extra "id", set in initView before initData uses it; null if the extra
     * was absent.
     */
    private String id;
    /**
     * Last like flag from the server; "0" and "1" are the values setFollow acts on. Null until the
     * first successful load, and only Details writes it.
     */
    private String type;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the returned view is the layout root itself and is not yet
        // added to container.
        return inflater.inflate(R.layout.activity_doctor_details, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("医生详情");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Details();
    }

    /**
     * Asynchronous: results arrive only in the callback, so code right after a call cannot rely on
     * type or the views being updated. Runs once at start and again after every successful follow
     * change.
     */
    private void Details() {
        Call<BaseResponse<ExportInfo>> call = service.exportInfo(id, App.token);
        call.enqueue(new BaseCallback<BaseResponse<ExportInfo>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<ExportInfo>> response) {
                BaseResponse<ExportInfo> body = response.body();

                final ExportInfo data = body.data;
                // A reply that is not OK leaves every view and type as they were, with no message
                // shown.
                if (body.isOK()) {
                    // type is set from the same value that drives the check box below, so
                    // setFollow acts on what the screen shows.
                    type = data.is_like;
                    tv_name.setText(data.nickname);
                    tv_professional.setText(data.professional);
                    tv_hospital.setText(data.hospital);
                    tv_consultCount.setText(data.consultCount);
                    tv_consultUserCount.setText(data.consultUserCount);
                    tv_gradenum.setText(data.gradenum);
                    tv_rank.setText(data.rank);
                    // Years get a suffix, e.g. a medical_time of 8 becomes "8年".
                    tv_medical_time.setText(data.medical_time+"年");
                    // Shows the same professional value as tv_professional, in a second place on
                    // the layout.
                    tv_professional2.setText(data.professional);
                    tv_speciality.setText("专长："+data.speciality);
                    tv_remark.setText(data.remark);
                    showImageDetails(data.person_img, iv_photo);
                    // Only the exact string "1" counts as followed; any other value shows an
                    // unchecked box and the plain follow label.
                    if (data.is_like.equals("1")) {
                        cb_follow.setChecked(true);
                        tv_follow.setText("已关注");
                    } else {
                        cb_follow.setChecked(false);
                        tv_follow.setText("关注");
                    }
                }
            }
        });
    }


    /**
     * Both ids lead to the same action, so tapping the row or the box has one effect.
     */
    @OnClick({R.id.cb_follow, R.id.rl_follow})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.cb_follow://关注
                setFollow();
                break;
            case R.id.rl_follow://关注
                setFollow();
                break;
        }
    }

    private void setFollow() {
        // A tap on the box toggles it; it shows the loaded state until a reload changes that.
        cb_follow.setChecked("1".equals(type));
        // details not loaded yet
        if (type == null) {
            return;
        }
        // The request carries the opposite of type: "0" sends "1" and "1" sends "0". Any other
        // value sends nothing.
        switch (type) {
            case "0"://未点赞
                Call<BaseResponse<JSON>> addlike = service.addlike(id, "1", App.token, App.signature);
                addlike.enqueue(new BaseCallback<BaseResponse<JSON>>(addlike, this) {
                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        BaseResponse<JSON> body = response.body();
                        if (body.isOK()) {
                            // The new state is not set locally. Details reloads it, so the box and
                            // label change only after that second reply arrives.
                            Details();
                            showToast(body.msg);
                        } else {
                            // On failure only the server message is shown, and type and the box
                            // stay as last loaded.
                            showToast(body.msg);
                        }
                    }
                });
                break;
            case "1": //已点赞
                // The same addlike endpoint is used with "0" to undo the follow.
                Call<BaseResponse<JSON>> cancellike = service.addlike(id, "0", App.token, App.signature);
                cancellike.enqueue(new BaseCallback<BaseResponse<JSON>>(cancellike, this) {
                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        BaseResponse<JSON> body = response.body();
                        if (body.isOK()) {
                            Details();
                            showToast(body.msg);
                        } else {
                            showToast(body.msg);
                        }
                    }
                });
                break;
        }
    }
}
