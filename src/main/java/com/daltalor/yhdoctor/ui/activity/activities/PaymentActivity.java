/*
 * Sets the 付款 title and otherwise only handles leaving the screen. PaymentMethodActivity opens it
 * after an Alipay result of 9000. Its three exit paths share one body.
 */
package com.daltalor.yhdoctor.ui.activity.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.AppManager;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;

import org.greenrobot.eventbus.EventBus;

public class PaymentActivity extends BaseActivity {




    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_payment, container, false);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("付款");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * The return button, back arrow and hardware back all run the same exit: post BaseEvent(API.Event.ACTIVITY_REFRESH),
     * finish, and ask AppManager to finish the payment-method and event-details screens.
     */
    @OnClick(R.id.tv_return)
    public void OnClick() {
        EventBus.getDefault().post(new BaseEvent(API.Event.ACTIVITY_REFRESH));
        finish();
        AppManager.finish(PaymentMethodActivity.class,EventDetailsActivity.class);
    }

    @OnClick(R.id.titlebar_back_arrow)
    public void OnClicks() {
        // Same body as OnClick and the back branch of onKeyDown; a change to one exit has to be
        // copied to the other two.
        EventBus.getDefault().post(new BaseEvent(API.Event.ACTIVITY_REFRESH));
        finish();
        AppManager.finish(PaymentMethodActivity.class,EventDetailsActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back skips super and returns false after finish, so the default back handling never runs
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new BaseEvent(API.Event.ACTIVITY_REFRESH));
            finish();
            AppManager.finish(PaymentMethodActivity.class,EventDetailsActivity.class);
            result = false;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
