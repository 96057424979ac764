/*
 * Lets a user set a new password by phone number. The send button asks the service for an SMS code
 * for the typed number. On success it starts a countdown that locks the button and shows the
 * seconds left. The reset button checks the four fields and posts the number, new password and
 * code. On success it clears the stored login and remembered credentials, opens LoginActivity and
 * asks AppManager to finish this screen with SetupActivity and MainActivity. onDestroy cancels any
 * running countdown.
 */
package com.daltalor.yhdoctor.ui.activity.accurrency;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.app.AppManager;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.ui.activity.MainActivity;
import com.daltalor.yhdoctor.ui.activity.mine.SetupActivity;
import com.daltalor.yhdoctor.widget.CountDownTimer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 重置密码
 */
public class ForgetPwdActivity extends BaseActivity {

    @BindView(R.id.ed_account)
    EditText ed_account;
    @BindView(R.id.ed_code)
    EditText ed_code;
    @BindView(R.id.ed_pwd)
    EditText ed_pwd;
    @BindView(R.id.ed_new_pwd)
    EditText ed_new_pwd;
    @BindView(R.id.tv_send)
    TextView tvSend;

    /**
     * These four strings are refilled from the edit texts on every click, so they hold the last
     * submitted values rather than live input.
     */
    private String mMobile;
    private String mCode;
    private String password;
    private String rePassword;
    /**
     * Holds the running countdown so onDestroy can cancel it; each successful send replaces it
     * with a new instance.
     */
    private CountDownTimer mTimer;
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_forget_pwd, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("重置密码");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_reset, R.id.tv_send})
    public void OnClick(View view){
        switch (view.getId()) {
            case R.id.tv_reset:
                resetPassword();
                break;
            case R.id.tv_send:{
                // The number is read again here because the send button can be tapped before any
                // reset attempt has filled mMobile.
                mMobile = ed_account.getText().toString().trim();
                if (TextUtils.isEmpty(mMobile)) {
                    // An empty field shows its own hint as the toast, so the message wording comes
                    // from the layout.
                    showToast(ed_account.getHint().toString().trim());
                    return;
                }
                // The request carries the number, a fixed "0" argument and App.signature;
                // BaseCallback below receives the reply.
                Call<BaseResponse<JSON>> call = service.sendsms(mMobile, "0", App.signature);
                call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        BaseResponse<JSON> body = response.body();
                        // Both branches toast the server's msg, but only success starts the
                        // countdown, so a failed request leaves the button enabled for another
                        // try.
                        if (body.isOK()) {
                            showToast(body.msg);
                            startTimer();
                        } else {
                            showToast(body.msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        mMobile = ed_account.getText().toString().trim();
        mCode = ed_code.getText().toString();
        password = ed_pwd.getText().toString().trim();
        rePassword = ed_new_pwd.getText().toString().trim();

        // Checks run in field order and stop at the first empty one; with both code and password
        // empty, only the code field's hint is shown.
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
        // The two entries are compared after trimming, so "abc " and "abc" both become "abc" and
        // count as equal.
        if (!password.equals(rePassword)) {
            showToast("两次密码不一致");
            return;
        }
        // Arguments go in the order number, password, code, signature.
        Call<BaseResponse<JSON>> call = service.resetpassword(mMobile, password, mCode,App.signature);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                if (body.isOK()) {

                    showToast(body.msg);
                    //清除当前登录信息
                    App.logout();
                    App.remember("", "");
                    readyGo(LoginActivity.class);
                    AppManager.finish(ForgetPwdActivity.class,SetupActivity.class,MainActivity.class);
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    private void startTimer() {
        // The callbacks receive milliseconds and show whole seconds by integer division; for
        // example, 59500 ms is shown as 59 seconds.
        mTimer = new CountDownTimer(1000, 60000);
        mTimer.start(new CountDownTimer.CountDownListener() {
            @Override
            public void onStart(final long countTimeMillis) {
                // Android views may only be changed on the UI thread, so every view update is
                // posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSend.setText(countTimeMillis / 1000 + "秒后重试");
                        // The button stays disabled from onStart until onFinish re-enables it,
                        // which blocks a second SMS request during the countdown.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer is null until the first successful send; cancelling stops further callbacks once
        // the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
