/*
 * Screen for publishing an activity with a title, start and end dates, text content and up to nine
 * photos. The base class supplies the photo grid and compression. Here submit checks the fields,
 * and doSubmit sends them with the compressed images. On an OK reply it posts ACTIVITY_REFRESH on
 * EventBus and closes the screen.
 */
package com.daltalor.yhdoctor.ui.activity.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseReleaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发布活动
 */
public class ReleasesActivity extends BaseReleaseActivity {

    private EditText ed_title;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private EditText ed_content;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_releases, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("发布活动");
        ed_title = findViewById(R.id.ed_title);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        ed_content = findViewById(R.id.ed_content);
        // Must run here in initView, since the base class's grid callbacks and submitWithImages
        // use the grid set up by this call.
        initPhotos(R.id.snpl_photos);
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_start_time);
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(tv_end_time);
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 选择日期，格式 yyyy-MM-dd
     */
    private void showDatePicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePickerDialog gives a zero-based month, so month 0 day 5 becomes "-01-05".
                // The dialog opens on today's date.
                textView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void submit() {
        // Fields are checked in screen order, and the first empty one stops the submit with its
        // own toast. Title and content count as empty when only whitespace is entered.
        if (TextUtils.isEmpty(ed_title.getText().toString().trim())) {
            showToast("请输入活动标题");
            return;
        }
        if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
            showToast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
            showToast("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(ed_content.getText().toString().trim())) {
            showToast("请输入活动内容");
            return;
        }
        submitWithImages();
    }

    @Override
    protected void doSubmit(List<MultipartBody.Part> images) {
        // images is null when no photos were chosen. Title and content are sent trimmed, as in the
        // checks, and the dates are sent as shown.
        Call<BaseResponse<JSON>> call = service.activity_save(ed_title.getText().toString().trim(),
                tv_start_time.getText().toString(), tv_end_time.getText().toString(),
                ed_content.getText().toString().trim(), images, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                // The server's message is shown whether or not it reports success.
                showToast(body.msg);
                if (body.isOK()) {
                    // 活动列表刷新
                    EventBus.getDefault().post(new BaseEvent(API.Event.ACTIVITY_REFRESH));
                    finish();
                }
            }
        });
    }
}
