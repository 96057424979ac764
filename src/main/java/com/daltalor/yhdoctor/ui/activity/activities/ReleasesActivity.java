package com.daltalor.yhdoctor.ui.activity.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发布活动
 */
public class ReleasesActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CHOOSE_PHOTO = 2;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 3;

    private EditText ed_title;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private EditText ed_content;
    private BGASortableNinePhotoLayout mPhotosSnpl;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_releases, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("发布活动");
        ed_title = (EditText) findViewById(R.id.ed_title);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        ed_content = (EditText) findViewById(R.id.ed_content);
        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_photos);
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setDelegate(this);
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
                textView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void submit() {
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
        ArrayList<File> fileList = new ArrayList<>();
        for (String path : mPhotosSnpl.getData()) {
            fileList.add(new File(path));
        }
        if (!fileList.isEmpty()) {
            compressImage(fileList);
        } else {
            doSubmit(null);
        }
    }

    private void compressImage(final List<File> files) {
        Luban.compress(context, files)
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        hideLoading();
                        if (fileList.size() == files.size()) {
                            List<MultipartBody.Part> images = new ArrayList<>();
                            for (int i = 0; i < fileList.size(); i++) {
                                File file = fileList.get(i);
                                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
                                images.add(MultipartBody.Part.createFormData("image_" + i, file.getName(), body));
                            }
                            doSubmit(images);
                        } else {
                            showToast("图片压缩出错");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("图片压缩出错");
                    }
                });
    }

    private void doSubmit(List<MultipartBody.Part> images) {
        Call<BaseResponse<JSON>> call = service.activity_save(ed_title.getText().toString().trim(),
                tv_start_time.getText().toString(), tv_end_time.getText().toString(),
                ed_content.getText().toString().trim(), images, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                showToast(body.msg);
                if (body.isOK()) {
                    // 活动列表刷新
                    EventBus.getDefault().post(new BaseEvent(8));
                    finish();
                }
            }
        });
    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "yhdoctor");
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir,
                    mPhotosSnpl.getMaxItemCount() - mPhotosSnpl.getItemCount(), null, false), REQUEST_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
                    REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_PHOTO) {
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW && data != null) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mPhotosSnpl.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(),
                models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }
}
