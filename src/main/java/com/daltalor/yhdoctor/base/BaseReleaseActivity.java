/*
 * Adds a sortable nine-photo grid to an activity and turns the chosen photos into multipart parts
 * for the subclass's doSubmit. initPhotos must be called, typically from initView, before any grid
 * callback or submitWithImages runs. Tapping the add cell checks storage and camera permissions
 * and opens the picker. Picker and preview results return through onActivityResult and update the
 * grid. On submit, the photos are compressed first with Luban, and only a full, successful
 * compression leads to doSubmit with parts.
 */
package com.daltalor.yhdoctor.base;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 发布页基类：九宫格选图，压缩后作为图片表单提交
 */
public abstract class BaseReleaseActivity extends BaseActivity implements BGASortableNinePhotoLayout.Delegate {

    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CHOOSE_PHOTO = 2;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 3;

    private BGASortableNinePhotoLayout mPhotosSnpl;

    protected void initPhotos(int id) {
        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(id);
        // Caps the grid at 9 photos. choicePhotoWrapper uses this cap to work out how many more
        // the picker may return.
        mPhotosSnpl.setMaxItemCount(9);
        mPhotosSnpl.setDelegate(this);
    }

    /**
     * 提交：有图片时先压缩
     */
    protected void submitWithImages() {
        ArrayList<File> fileList = new ArrayList<>();
        for (String path : mPhotosSnpl.getData()) {
            fileList.add(new File(path));
        }
        // With no photos, doSubmit gets null instead of an empty list, so subclasses must accept
        // null.
        if (!fileList.isEmpty()) {
            compressImage(fileList);
        } else {
            doSubmit(null);
        }
    }

    protected abstract void doSubmit(List<MultipartBody.Part> images);

    private void compressImage(final List<File> files) {
        Luban.compress(context, files)
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        // Shows the loading dialog while compression runs; both outcome callbacks
                        // hide it again.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        hideLoading();
                        // Submits only when every input file came back compressed. A count
                        // mismatch shows the error toast and sends nothing.
                        if (fileList.size() == files.size()) {
                            List<MultipartBody.Part> images = new ArrayList<>();
                            for (int i = 0; i < fileList.size(); i++) {
                                File file = fileList.get(i);
                                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
                                // Each part's form name carries its index, so three photos become
                                // image_0, image_1 and image_2, each with the compressed file's
                                // name and an image/jpeg type.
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

    /**
     * EasyPermissions calls this method again after the user grants request code 1, so the picker
     * opens without a second tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "yhdoctor");
            // Limits the picker to the free slots; with 3 photos already in the grid it may return
            // 9 - 3 = 6. Photos taken with the camera go to a "yhdoctor" folder under external
            // storage.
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
        // Picker results are appended only when the user confirmed.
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
        // Passes the current list as both the full set and the selected set and opens on the
        // tapped position. The result comes back under REQUEST_CODE_PHOTO_PREVIEW.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotosSnpl.getMaxItemCount(),
                models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }
}
