/*
 * Registers a new account from a phone number, an SMS code and a password typed twice, once the
 * agreement box is ticked. The send button requests a code and, on success, starts a countdown
 * that locks the button for its duration. The protocol button opens the agreement page in
 * WebViewActivity. A successful register stores the returned UserData with App.login and empties
 * the cache folder. It then opens PersonalInformatActivity with mark "0", finishes this screen and
 * sets the phone number as the JPush tag. initData first asks for storage permission, as
 * LoginActivity does.
 */
package com.daltalor.yhdoctor.ui.activity.accurrency;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.mine.PersonalInformatActivity;
import com.daltalor.yhdoctor.widget.CountDownTimer;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 *
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    @BindView(R.id.ed_account)
    EditText ed_account;
    @BindView(R.id.ed_code)
    EditText ed_code;
    @BindView(R.id.ed_pwd)
    EditText ed_pwd;
    @BindView(R.id.ed_new_pwd)
    EditText ed_new_pwd;
    @BindView(R.id.cb_check)
    CheckBox cb_check;
    @BindView(R.id.tv_send)
    TextView tvSend;

    /**
     * Refilled from the edit texts on each click, so they hold the values of the last attempt.
     */
    private String mMobile;
    private String mCode;
    private String password;
    private String rePassword;
    /**
     * Kept so onDestroy can cancel the countdown; each successful send replaces it.
     */
    private CountDownTimer mTimer;

    /**
     * Set by loadCamera: 1 when storage permission is held, 0 while it is being requested.
     */
    private int Jurisdic =0;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_register, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("注册");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Storage permission is requested when the screen starts, ahead of a successful register
        // that deletes files from external storage.
        loadCamera();
    }

    @OnClick({R.id.tv_reset, R.id.tv_send, R.id.tv_protocol})
    public void OnClick(View view){
        switch (view.getId()) {
            case R.id.tv_reset:
                register();
                break;
            case R.id.tv_send:{
                // The number is read here too, because the send button can be used before register
                // has filled mMobile.
                mMobile = ed_account.getText().toString().trim();
                if (TextUtils.isEmpty(mMobile)) {
                    // An empty number shows the field's hint as the toast.
                    showToast(ed_account.getHint().toString().trim());
                    return;
                }
                // This is the same request the reset screen sends: number, fixed "0" argument and
                // App.signature.
                Call<BaseResponse<JSON>> call = service.sendsms(mMobile, "0", App.signature);
                call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        BaseResponse<JSON> body = response.body();
                        // Only a successful reply starts the countdown; a failure shows the
                        // server's msg and leaves the button usable.
                        if (body.isOK()) {
                            showToast(body.msg);
                            startTimer();
                        } else {
                            showToast(body.msg);
                        }
                    }
                });
            }
                // This break stops a send tap from falling through into the protocol case and
                // opening the agreement page.
                break;
            case R.id.tv_protocol:
                // The page title and address travel to WebViewActivity in the bundle under the
                // keys "title" and "url".
                Bundle data = new Bundle();
                data.putString("title","注册协议");
                data.putString("url","http://app.service.example//Api/User/content?type=agb");
                readyGo(WebViewActivity.class ,data);
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        mMobile = ed_account.getText().toString().trim();
        mCode = ed_code.getText().toString();
        password = ed_pwd.getText().toString().trim();
        rePassword = ed_new_pwd.getText().toString().trim();

        // Fields are checked in order and stop at the first empty one, each showing its own hint.
        if (TextUtils.isEmpty(mMobile)) {
            showToast(ed_account.getHint().toString().trim());
            return;
        }
        if (TextUtils.isEmpty(mCode)) {
            showToast(ed_code.getHint().toString().trim());
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(ed_pwd.getHint().toString().trim());
            return;
        }
        if (TextUtils.isEmpty(rePassword)) {
            showToast(ed_new_pwd.getHint().toString().trim());
            return;
        }
        // Both entries are trimmed before this comparison, so trailing spaces do not cause a
        // mismatch.
        if (!password.equals(rePassword)) {
            showToast("两次密码不一致");
            return;
        }
        // The agreement check comes last, so a missing tick is reported only after all fields are
        // filled and match.
        if(!cb_check.isChecked()){
            showToast("请同意注册协议");
            return;
        }

        // Arguments here are number, code, password, in that order, and no signature is sent.
        Call<BaseResponse<JSON>> call = service.register(mMobile,mCode,password);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                if (body.isOK()) {
                    JSON data = body.data;
                    // fastjson converts the data payload into UserData, which App.login stores as
                    // the new session right after registering.
                    UserData userData = JSONObject.toJavaObject(data, UserData.class);
                    App.login(userData);
                    //清理缓存文件
                    File cacheDir = new File(Environment.getExternalStorageDirectory().getPath(), "BABA");
                    // Files under the same "BABA" folder that login clears are deleted here as
                    // well.
                    deleteFile(cacheDir);
                    Bundle bundle = new Bundle();
                    bundle.putString("mark","0");
                    readyGo(PersonalInformatActivity.class,bundle);
                    // finish does not end this method, so the push tagging below still runs after
                    // the screen is marked to close.
                    RegisterActivity.this.finish();
                    //注册推送标签
                    JPushInterface.resumePush(context);
                    Set<String> valueSet = new LinkedHashSet<String>();
                    valueSet.add(userData.mobile);
                    JPushInterface.setTags(context, valueSet, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                }else {
                    // Only failures are toasted; a successful register moves on without showing
                    // the server's msg.
                    showToast(body.msg);
                }

            }
        });
    }

    private void startTimer() {
        // Callbacks get milliseconds, and the label shows whole seconds by integer division; for
        // example, 42900 ms is shown as 42.
        mTimer = new CountDownTimer(1000, 60000);
        mTimer.start(new CountDownTimer.CountDownListener() {
            @Override
            public void onStart(final long countTimeMillis) {
                // Views may only be changed on the UI thread, so each update is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSend.setText(countTimeMillis / 1000 + "秒后重试");
                        tvSend.setEnabled(false);
                    }
                });
            }

            @Override
            public void onTick(final long leftTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSend.setText(leftTimeMillis / 1000 + "秒后重试");
                    }
                });

            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSend.setText("获取短信验证码");
                        tvSend.setEnabled(true);
                    }
                });

            }
        });
    }

    /**
     * 递归删除文件夹中的文件
     */
    private void deleteFile(File dir) {
        // Depth-first: only plain files are deleted and directories remain. A null from listFiles,
        // which signals an I/O error, ends that branch.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        } else if (dir.exists()) {
            dir.delete();
        }
    }
    @AfterPermissionGranted(RegisterActivity.RC_LOCATION_CONTACTS_PERM)
    public void loadCamera() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            Jurisdic = 1;
        } else {
            Jurisdic = 0;
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.record_storage),
                    RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer is null until the first successful send; cancelling stops callbacks after the
        // screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
