/*
 * Withdrawal screen. It shows the withdrawable amount passed in the launching intent and loads the
 * bank card to pay into on every resume. It sends an SMS code to the user's mobile and submits the
 * amount, the code and the card id. The card comes from the defaultbank request, which sends the
 * id last delivered by a BANK_ID event, so choosing a card elsewhere and coming back refreshes
 * both the shown card and bank_id. Submitting needs a non-empty amount, a non-empty code and a
 * non-null bank_id, checked in that order, and a successful submit closes the screen. After each
 * successful code request, a countdown disables the send button.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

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
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Defaultbank;
import com.daltalor.yhdoctor.widget.CountDownTimer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class WithdrawalsActivity extends BaseActivity {
    @BindView(R.id.ed_money)
    EditText ed_money;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.bank_name)
    TextView bank_name;
    @BindView(R.id.bank_number)
    TextView bank_number;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;
    @BindView(R.id.ed_code)
    EditText ed_code;
    @BindView(R.id.tv_send)
    TextView tv_send;

    /**
     * Raw "amount" intent extra, used only for the label; a null or empty value leaves the label
     * as laid out.
     */
    private String amount;
    /**
     * Sent as the id argument of defaultbank in onResume; it stays null until a BANK_ID event
     * arrives.
     */
    private String id;//选择银行卡id
    /**
     * Card id from the last successful defaultbank response, and the one applyCash sends. It is
     * reset to null when that response has no data, which blocks submit, and kept unchanged when
     * the response fails.
     */
    private String bank_id;//默认银行卡
    /**
     * Held so onDestroy can cancel a countdown that is still running; each successful code request
     * replaces it.
     */
    private CountDownTimer mTimer;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_withdrawals, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("提现");
        amount = getIntent().getStringExtra("amount");
        // Starts with no chosen card, so the first onResume request sends a null id.
        id = null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(amount)) {
            tv_money.setText("可提现金额" + amount + "元");
        }
        // The code request later reads the number back from this label, so the SMS goes to the
        // mobile stored on App.userData.
        tv_mobile.setText(App.userData.mobile);
    }

    @OnClick({R.id.tv_send, R.id.rl_choice, R.id.tv_submit})
    public void OnCLick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                String mobile = tv_mobile.getText().toString().trim();
                Call<BaseResponse<JSON>> call = service.sendsms(mobile, "3", App.signature);
                call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,this) {
                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        BaseResponse<JSON> body = response.body();
                        if (body.isOK()) {
                            showToast(body.msg);
                            // The countdown starts only when the server reports success, so after
                            // a failed request the button stays usable.
                            startTimer();
                        } else {
                            showToast(body.msg);
                        }
                    }
                });
                break;
            case R.id.rl_choice:
                readyGo(BankCardActivity.class);
                break;
            case R.id.tv_submit:
                // An empty field shows that field's own hint as the message, so the hint text
                // doubles as the validation prompt.
                if (TextUtils.isEmpty(ed_money.getText().toString().trim())) {
                    showToast(ed_money.getHint().toString().trim());
                } else if (TextUtils.isEmpty(ed_code.getText().toString().trim())) {
                    showToast(ed_code.getHint().toString().trim());
                } else {
                    // A null bank_id means the last defaultbank response returned no card, or none
                    // has loaded yet.
                    if (bank_id != null) {
                        String code = ed_code.getText().toString().trim();
                        String money = ed_money.getText().toString().trim();
                        // Amount and code are sent exactly as the trimmed text the user typed.
                        Call<BaseResponse<JSON>> applyCall = service.applyCash(code, money, bank_id, App.token, App.signature);
                        applyCall.enqueue(new BaseCallback<BaseResponse<JSON>>(applyCall,this) {
                            @Override
                            public void onResponse(Response<BaseResponse<JSON>> response) {
                                BaseResponse<JSON> body = response.body();
                                if (body.isOK()) {
                                    finish();
                                } else {
                                    showToast(body.msg);
                                }
                            }
                        });
                    } else {
                        showToast("请选择银行卡");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initData and each return from
        // BankCardActivity, so a card chosen there is loaded through the id field.
        Call<BaseResponse<Defaultbank>> call = service.defaultbank(id, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<Defaultbank>>(call,this) {
            @Override
            public void onResponse(Response<BaseResponse<Defaultbank>> response) {
                BaseResponse<Defaultbank> body = response.body();
                if (body.isOK()) {
                    if (body.data != null) {
                        bank_name.setText(body.data.bank);
                        bank_number.setText(body.data.cardno);
                        // The card labels change only when data is present. With null data,
                        // bank_id is cleared but the labels keep their previous text.
                        bank_id = body.data.id;
                    } else {
                        bank_id = null;
                    }
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    //开始倒计时，控制发送
    private void startTimer() {
        mTimer = new CountDownTimer(1000L, 60000L);
        // Each callback posts its view change through runOnUiThread, so text and enabled state are
        // set on the main thread whatever thread the timer calls from.
        mTimer.start(new CountDownTimer.CountDownListener() {
            @Override
            public void onStart(final long countTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Milliseconds become whole seconds by integer division; for example,
                        // 60000 shows "60秒后重试".
                        tv_send.setText(countTimeMillis / 1000 + "秒后重试");
                        tv_send.setEnabled(false);
                    }
                });
            }

            @Override
            public void onTick(final long leftTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same division runs on every tick: 59999 left shows 59, so the number
                        // drops as soon as a tick lands below a whole second.
                        tv_send.setText(leftTimeMillis / 1000 + "秒后重试");
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the original label and re-enables sending once the countdown
                        // ends.
                        tv_send.setText("获取短信验证码");
                        tv_send.setEnabled(true);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event == null) return;
        // Only BANK_ID events matter here. The payload must be a String id or the cast throws, and
        // the new id takes effect at the next onResume request.
        if (event.getEventCode() == API.Event.BANK_ID) {
            id = (String) event.getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            // Stops a countdown that is still running, so it cannot update the button after the
            // activity is gone.
            mTimer.cancel();
        }
    }
}
