/*
 * Lets the user choose Alipay (type 1) or WeChat (type 2) with two checkboxes and pay for the
 * order_id from the intent. Tapping pay calls service.pay. On success, fastjson turns the data
 * into either an AliPayOrder, whose orderString goes to PayTask.payV2 on a new thread, or a
 * WXPayingEntity handed to WeiXinPay. The Alipay result comes back through mHandler on the main
 * thread, which shows a toast and finishes, opening PaymentActivity first when the status is 9000.
 */
package com.daltalor.yhdoctor.ui.activity.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.AliPayOrder;
import com.daltalor.yhdoctor.model.PayResult;
import com.daltalor.yhdoctor.model.WXPayingEntity;
import com.daltalor.yhdoctor.pay.wxpay.WeiXinPay;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentMethodActivity extends BaseActivity {
    @BindView(R.id.cb_zhifubao)
    CheckBox cb_zhifubao;
    @BindView(R.id.cb_weixin)
    CheckBox cb_weixin;
    /**
     * Starts at 1, so paying without touching either checkbox takes the Alipay path.
     */
    private int type = 1;
    private String order_id;
    private WXPayingEntity mWXPayingEntity;

    /**
     * The what value of messages that carry a PayTask result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj has to be the Map returned by payV2, because the cast is unchecked.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (resultStatus.equals("9000")) {
                // Every branch ends in finish(); on success PaymentActivity is started first, so
                // it replaces this screen.
                showToast("支付成功");
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                Intent intent = new Intent(context, PaymentActivity.class);
                intent.putExtra("data","1");
                startActivity(intent);
                finish();
            } else if(resultStatus.equals("6001")){
                // 6001 代表用户取消支付
                showToast("支付取消");
                finish();
            } else {
                // 判断resultStatus 为非"9000"则代表可能支付失败
                showToast("支付失败");
                finish();
            }
        }
    };


    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_payment_method, container, false);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择支付方式");
        // May be null or empty; it is checked only when pay is tapped.
        order_id = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.cb_zhifubao, R.id.cb_weixin, R.id.tv_payment})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.cb_zhifubao:
                // Both boxes are set explicitly so exactly one is checked after any tap, even a
                // tap that unchecked the box that was already checked.
                cb_zhifubao.setChecked(true);
                cb_weixin.setChecked(false);
                type = 1;
                break;
            case R.id.cb_weixin:
                cb_zhifubao.setChecked(false);
                cb_weixin.setChecked(true);
                type = 2;
                break;
            case R.id.tv_payment:

                // A null or empty order_id shows the toast and sends no request.
                if(TextUtils.isEmpty(order_id)){
                    showToast("缺少订单号，请返回重试!");
                }else {
                    // A final copy lets the anonymous callback capture the chosen way.
                    final int payType = type;
                    Call<BaseResponse<JSON>> call = service.pay(App.token, payType, order_id, App.signature);
                    call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<JSON>> response) {
                            BaseResponse<JSON> body = response.body();
                            if (body.isOK()) {
                                // The way chosen when pay was tapped, not when the response arrives.
                                if(payType == 1){
                                    JSON data = body.data;
                                    AliPayOrder order = JSON.toJavaObject(data, AliPayOrder.class);
                                    String orderString = order.orderString;
                                    // payV2 blocks until the Alipay flow ends, so it runs on its
                                    // own thread and not on the main thread.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(PaymentMethodActivity.this);
                                            Map<String, String> result = alipay.payV2(orderString, true);

                                            // The result is posted back because handleMessage
                                            // updates the UI and finishes the activity.
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }else if(payType == 2){
                                    JSON data = body.data;
                                    // The parsed entity is kept in a field and passed with context
                                    // to the WeiXinPay constructor.
                                    mWXPayingEntity = JSON.toJavaObject(data, WXPayingEntity.class);
                                    //微信支付
                                    new WeiXinPay(context, mWXPayingEntity);

                                }

                            } else {
                                // On a failed answer the server's message is shown and the screen
                                // stays open for another try.
                                showToast(body.msg);
                            }
                        }
                    });
                }
        }
    }
}
