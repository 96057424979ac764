/*
 * Signs a user in with account and password, prefilling both from App.username and App.password
 * when a remembered username exists. Building the view first asks for storage permission. A
 * successful login stores the returned UserData with App.login and deletes the files in a cache
 * folder on external storage. The is_verify and hasprofress values then pick MainActivity or
 * PersonalInformatActivity. The checkbox decides whether the credentials are remembered or
 * cleared, and the phone number is set as the device's JPush tag.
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
import com.daltalor.yhdoctor.ui.activity.MainActivity;
import com.daltalor.yhdoctor.ui.activity.mine.PersonalInformatActivity;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 *
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    @BindView(R.id.ed_account)
    EditText ed_account;
    @BindView(R.id.ed_password)
    EditText ed_password;
    @BindView(R.id.cb_check)
    CheckBox cb_check;

    private String username;
    private String password;

    /**
     * Set by loadCamera: 1 when storage permission is held, 0 while it is being requested.
     */
    private int Jurisdic =0;

    /**
     * These three overrides return false to hide the title bar and turn off back and swipe-back
     * for this screen.
     */
    @Override
    protected boolean isTitleBarShow(){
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
        return inflater.inflate(R.layout.activity_login, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadCamera();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both fields are prefilled only when a remembered username exists; otherwise both are
        // blanked, so a password is never shown without its account.
        if(!TextUtils.isEmpty(App.username)){
            ed_account.setText(App.username);
            ed_password.setText(App.password);
        }else {
            ed_account.setText("");
            ed_password.setText("");
        }
    }

    /**
     * tv_login runs login(), which sends the login request.
     */
    @OnClick({R.id.tv_login, R.id.tv_register, R.id.tv_forget})
    public void OnClick(View view){
        switch (view.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_register:
                readyGo(RegisterActivity.class);
                break;
            case R.id.tv_forget:
                readyGo(ForgetPwdActivity.class);
                break;
        }
    }

    private void login() {
        // Both entries are trimmed, and the account is checked first, so with both empty only the
        // account prompt appears.
        username = ed_account.getText().toString().trim();
        password = ed_password.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            showToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        Call<BaseResponse<JSON>> call = service.login(username, password);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                // The server's msg is shown before the success check, so it appears on both
                // outcomes.
                showToast(body.msg);
                if (body.isOK()) {
                    JSON data = body.data;
                    // fastjson converts the data payload into UserData before App.login stores it
                    // for the rest of the app.
                    UserData userData = JSONObject.toJavaObject(data, UserData.class);
                    App.login(userData);
                    //清理缓存文件
                    File cacheDir = new File(Environment.getExternalStorageDirectory().getPath(), "BABA");
                    deleteFile(cacheDir);
                    // is_verify "1" opens MainActivity and finishes this screen. "2" or "3" open
                    // PersonalInformatActivity with mark "0" and leave this screen open. "0" and
                    // any other value open nothing.
                    if(userData.is_verify.equals("1")){
                        // With hasprofress "0" the server's flag and message are passed on; any
                        // other value is forwarded as "1" with an empty message.
                        if(userData.hasprofress.equals("0")){
                            Bundle bundle = new Bundle();
                            bundle.putString("hasprofress",userData.hasprofress);
                            bundle.putString("hasprofressmsg",userData.hasprofressmsg);
                            readyGo(MainActivity.class,bundle);
                            finish();
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putString("hasprofress","1");
                            bundle.putString("hasprofressmsg","");
                            readyGo(MainActivity.class,bundle);
                            finish();
                        }
                    }else if(!userData.is_verify.equals("0")){
                        if(userData.is_verify.equals("2")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mark","0");
                            readyGo(PersonalInformatActivity.class,bundle);

                        }else if(userData.is_verify.equals("3")){
                            Bundle bundle = new Bundle();
                            bundle.putString("mark","0");
                            readyGo(PersonalInformatActivity.class,bundle);

                        }
                    }
                    // The remember box decides whether these credentials refill the fields next
                    // time or whether empty strings replace them.
                    if(cb_check.isChecked()){
                        App.remember(username,password);
                    }else {
                        App.remember("","");
                    }
                    //注册推送标签
                    JPushInterface.resumePush(context);
                    Set<String> valueSet = new LinkedHashSet<String>();
                    valueSet.add(userData.mobile);
                    JPushInterface.setTags(context, valueSet, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                }
            }
        });
    }
    /**
     * 递归删除文件夹中的文件
     */
    private void deleteFile(File dir) {
        // Recurses depth-first and deletes only plain files. Directories are kept, so for
        // BABA/a/b.jpg only b.jpg is removed and BABA and a remain. listFiles returns null on an
        // I/O error, which ends that branch.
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

    @AfterPermissionGranted(LoginActivity.RC_LOCATION_CONTACTS_PERM)
    public void loadCamera() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // If permission is already held, the flag is set at once. Otherwise EasyPermissions shows
        // the record_storage rationale and asks; after a grant, the annotation reruns this method
        // and the flag becomes 1.
        if (EasyPermissions.hasPermissions(this, perms)) {
            Jurisdic = 1;
        } else {
            Jurisdic = 0;
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.record_storage),
                    RC_LOCATION_CONTACTS_PERM, perms);
        }
    }
}
