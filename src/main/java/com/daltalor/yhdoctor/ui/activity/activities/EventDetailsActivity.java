/*
 * Shows an activity's detail page in a WebView and lets the user enroll in it. initView asks the
 * server through activity_info for the page link and the finished flag. That flag sets the button
 * label and decides whether a tap opens a confirmation popup over a half-dimmed window or just
 * shows a toast. Confirming calls addactivity: when the answer's free is "0" the order id goes to
 * PaymentMethodActivity, and otherwise the activity is marked enrolled locally and
 * ACTIVITY_REFRESH is posted. The back arrow and hardware back both post that refresh, finish, and
 * ask AppManager to close the payment-method and event-details screens.
 */
package com.daltalor.yhdoctor.ui.activity.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.app.AppManager;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.ActivityInfo;
import com.daltalor.yhdoctor.model.Addactivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class EventDetailsActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.tv_enroll)
    TextView tv_enroll;
    /**
     * Activity id from the launching intent, sent with both activity_info and addactivity.
     */
    private String id;
    private PopupWindow popupwindow;
    /**
     * Holds the server's finished flag: null until activity_info succeeds, "0" while the button
     * reads 报名, and set to "1" locally after a free enrollment.
     */
    private String finished;
    /**
     * Set to 1 while the confirmation popup is up and reset to 0 on each dismiss path.
     */
    private int popupShown = 0;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_event_details, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("活动详情");

        // Settings and clients are installed before the request, so they are in place when
        // onResponse calls loadUrl.
        configWebView();
        id = getIntent().getStringExtra("id");
        Call<BaseResponse<ActivityInfo>> call = service.activity_info(id, App.token);
        call.enqueue(new BaseCallback<BaseResponse<ActivityInfo>>(call) {

            @Override
            public void onResponse(Response<BaseResponse<ActivityInfo>> response) {
                BaseResponse<ActivityInfo> body = response.body();
                // If isOK is false nothing changes: finished stays null and later taps on the
                // enroll button return early.
                if (body.isOK()) {
                    finished = body.data.finished;
                    webView.loadUrl(body.data.link);
                    // Any value other than "0" is shown as already enrolled.
                    if (body.data.finished.equals("0")) {
                        tv_enroll.setText("报名");
                    } else {
                        tv_enroll.setText("已报名");
                    }

                }

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void configWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load of the detail page go to the network, never to the
        // WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //标题
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // showLoading runs on each page start and hideLoading on each finish, so links followed
        // inside the page also show the loading indicator.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
    }

    @OnClick(R.id.tv_enroll)
    public void OnClick() {

        // Every dismiss path sets the dim back to 1. Until activity_info has answered there is nothing to do.
        if (finished == null) {
            return;
        }
        if(finished.equals("0")){
            showPop();
            popupShown = 1;
            // Only the activity window is dimmed; the popup is a separate window and keeps full
            // alpha.
            setBackgroundAlpha(0.5f);

        }else {
            showToast("已报名");
        }



    }
    @SuppressLint("WrongConstant")
    private void showPop() {

        // The popup reuses ConfirmEnrollActivity's layout, so the same close, cancel and decide
        // ids are wired here rather than in that activity.
        View contentView =  LayoutInflater.from(context).inflate(R.layout.activity_confirm_enroll,null);

        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        TextView tv_decide = contentView.findViewById(R.id.tv_decide);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupwindow.dismiss();
                setBackgroundAlpha(1);
                popupShown = 0;

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupwindow.dismiss();
                setBackgroundAlpha(1);
                popupShown = 0;

            }
        });
        tv_decide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decide does not dismiss the popup; it stays up until addactivity answers, and
                // after a failed answer it stays open behind the toast.
                setAddactivity();

            }
        });
        // A new PopupWindow is built on every tap, and the field always points at the latest one,
        // which the listeners and setAddactivity dismiss.
        popupwindow = new PopupWindow(contentView);
        popupwindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupwindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Because the popup is focusable, back goes to it first and dismisses it through onDismiss
        // instead of reaching this activity's onKeyDown.
        popupwindow.setFocusable(true);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
                popupShown = 0;
            }
        });

        //设置点击popupwindow外屏幕其它地方消失
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        //解决被系统键盘遮挡的问题，虽然使用了setSoftInputMode还是会被覆盖一个键盘的高度
        popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // This call overwrites the previous soft input mode, so only ADJUST_RESIZE stays in
        // effect.
        popupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupwindow.showAtLocation(tv_enroll, Gravity.CENTER,
                0, 0);
        popupwindow.update();

    }

    private void setAddactivity() {
        Call<BaseResponse<Addactivity>> call = service.addactivity(id, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<Addactivity>>(call, this) {

            @Override
            public void onResponse(Response<BaseResponse<Addactivity>> response) {
                BaseResponse<Addactivity> body = response.body();
                if (body.isOK()) {
                    // When free is "0" the user is sent to payment with the server's order id and
                    // finished stays "0", so the button still opens the popup later. Any other
                    // value counts as enrolled at once.
                    if(body.data.free.equals("0")){
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id",body.data.order_id);
                        readyGo(PaymentMethodActivity.class,bundle);
                        popupwindow.dismiss();
                        setBackgroundAlpha(1);
                        popupShown = 0;
                    }else {
                        showToast("报名成功");
                        popupwindow.dismiss();
                        // With finished set to "1", later taps only show the toast, with no new
                        // activity_info call.
                        finished = "1";
                        tv_enroll.setText("已报名");
                        // Subscribers elsewhere receive this event and can reload the activity
                        // list after a free enrollment.
                        EventBus.getDefault().post(new BaseEvent(API.Event.ACTIVITY_REFRESH));
                    }

                } else {
                    showToast(body.msg);
                }
            }
        });


    }

    /**
     * Sets the alpha of the whole activity window, from 0 transparent to 1 opaque; context is cast
     * to Activity, so the cast throws if it is anything else.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        // 0.0-1.0
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
    @OnClick(R.id.titlebar_back_arrow)
    public void OnClicks() {
        EventBus.getDefault().post(new BaseEvent(API.Event.ACTIVITY_REFRESH));
        finish();
        AppManager.finish(PaymentMethodActivity.class,EventDetailsActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back skips super, so leaving always goes through the refresh post and AppManager call,
        // and false is returned after finish.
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
