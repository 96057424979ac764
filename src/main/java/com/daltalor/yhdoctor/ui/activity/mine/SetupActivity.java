/*
 * Personal settings screen with three actions: reset password, personal data and log out. initData
 * calls loadCamera, which records in Jurisdic whether storage write permission is held and
 * requests it through EasyPermissions if not. When the request is granted, EasyPermissions runs
 * loadCamera again and sets the flag. Personal data opens only when the flag is 1. It first clears
 * the files under the "BABA" folder in external storage, then opens PersonalInformatActivity with
 * mark "1". Log out asks for confirmation, then clears the session, opens LoginActivity and calls
 * AppManager.finishAll.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.app.AppManager;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.ForgetPwdActivity;
import com.daltalor.yhdoctor.ui.activity.accurrency.LoginActivity;

import java.io.File;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

//个人设置
public class SetupActivity extends BaseActivity{

    private static final int RC_STORAGE_PERM = 124;

    /**
     * 1 means write permission is held and 0 means it is not. Only loadCamera assigns it.
     */
    private int Jurisdic=0;//是否有读写权限

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_setup, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("个人设置");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //动态申请读写权限
        loadCamera();
    }

    @OnClick({R.id.tv_reset,R.id.tv_personal_data,R.id.tv_sign_out})
    public void OnClick(View view){
        switch (view.getId()) {
            case R.id.tv_reset://重置密码
                readyGo(ForgetPwdActivity.class);
                break;
            case R.id.tv_personal_data://个人资料
                // Without the flag the folder is not touched and the user is asked to enable
                // storage access.
                if (Jurisdic==1){
                    File storageDirectory = Environment.getExternalStorageDirectory();
                    // The path is built from the external storage root and the folder name "BABA".
                    File path = new File(storageDirectory.getPath(), "BABA");
                    //删除之前所有的文件
                    deleteFile(path);
                    Bundle bundle = new Bundle();
                    bundle.putString("mark","1");
                    readyGo(PersonalInformatActivity.class,bundle);
                }else {
                    showToast("请开启读写权限");
                }

                break;
            case R.id.tv_sign_out://退出登录
                AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("是否退出")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only on "OK". Cancel does nothing and leaves the user
                                // logged in.
                                App.logout();
                                readyGo(LoginActivity.class);
                                AppManager.finishAll();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dialog.show();
                break;
        }
    }

    /**
     * Recursively deletes regular files below file. Directories, including file itself, are walked
     * but not removed, so the folder tree stays and only its files go. A missing path is neither a
     * directory nor existing, so nothing happens.
     */
    private void deleteFile(File file) {
        //如果是文件夹的话 递归
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles can return null, for example for an unreadable directory. The loop
            // condition checks for that before indexing.
            for (int i=0; files != null && i < files.length; i++) {
                deleteFile(files[i]);
            }
        }else {
            //如果是文件 直接删除
            if (file.exists()){
                file.delete();
            }
        }
    }

    /**
     * 动态申请读写权限
     */
    @AfterPermissionGranted(RC_STORAGE_PERM)
    public void loadCamera() {
        // Only WRITE_EXTERNAL_STORAGE is checked and requested.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission
            Jurisdic=1;
        } else {
            // The flag is reset before requesting, so a revoked permission is noticed each time
            // initData runs. The record_storage string is the rationale EasyPermissions shows.
            Jurisdic=0;
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.record_storage),
                    RC_STORAGE_PERM, perms);
        }
    }

}
