/*
 * Shows the launch screen for a short countdown, starting JPush when the view is built. When the
 * countdown ends, it routes the user. A first launch opens GuideActivity. Without a login it opens
 * LoginActivity. A logged-in user with is_verify "1" opens MainActivity, and anyone else returns
 * to LoginActivity. The splash then finishes itself.
 */
package com.daltalor.yhdoctor.ui.activity.accurrency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.ui.activity.MainActivity;
import com.daltalor.yhdoctor.widget.CountDownTimer;

/**
 *
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Created by goTime from initData; onDestroy cancels it.
     */
    private CountDownTimer timer;

    @Override
    protected boolean isSupportSwipeback() {
        return false;
    }

    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected boolean isStatusBarTint() {
        return false;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.activity_splash, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // JPush is initialised before push is resumed, so the service exists when resumePush
        // reaches it.
        JPushInterface.init(this);
        JPushInterface.resumePush(getApplicationContext());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        goTime();
    }

    /**
     * 启动定时器
     */
    public void goTime() {
        if (App.isDebug) {

        }
        // onStart and onTick post empty work; the countdown only delays, and all routing happens
        // in onFinish.
        timer = new CountDownTimer(1000, 2000);
        timer.start(new CountDownTimer.CountDownListener() {
            @Override
            public void onStart(long countTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onTick(long leftTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onFinish() {
                // isFirstOpen defaults to true, so an install with nothing stored opens
                // GuideActivity before any login check. App.userData is read only after checkLogin
                // succeeds.
                if (app.readBoolean("isFirstOpen", true)) {
                    readyGo(GuideActivity.class);
                } else if (!App.checkLogin()) {
                    readyGo(LoginActivity.class);

                } else if (App.userData.is_verify.equals("1")) {
                    Bundle bundle = new Bundle();
                    // With no login reply at hand, the extras are fixed to "1" and an empty
                    // message, the same values login sends for a non-zero hasprofress.
                    bundle.putString("hasprofress", "1");
                    bundle.putString("hasprofressmsg", "");
                    readyGo(MainActivity.class, bundle);
                } else {
                    readyGo(LoginActivity.class);
                }
                // Every branch reaches this finish, so the splash is removed from the back stack
                // whichever screen opens.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from routing after the splash is destroyed.
        timer.cancel();
    }
}
