/*
 * First-launch screen with no title bar, back arrow or swipe-back. Tapping the start button stores
 * isFirstOpen as false, opens LoginActivity and finishes this screen.
 */
package com.daltalor.yhdoctor.ui.activity.accurrency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;

/**
 * 引导页：首次打开时显示，点击后不再显示并进入登录
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected boolean isTitleBarShow() {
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
        return inflater.inflate(R.layout.activity_guide, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().writeBoolean("isFirstOpen", false);
                readyGo(LoginActivity.class);
                // Finishing removes the guide from the back stack, so Back from the login screen
                // does not come back here.
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
