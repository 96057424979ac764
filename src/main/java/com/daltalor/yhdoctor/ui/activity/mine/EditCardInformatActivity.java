/*
 * Loads one bank card's details by the id passed in the launching intent, fills an edit form with
 * them, and saves the edited card. initData requests the card, and a successful response fills the
 * fields, sets bankId and is_default, and builds the bank picker from the returned bank list.
 * Tapping the bank label opens that picker, and a pick updates both the label text and bankId. The
 * checkbox flips is_default between "1" and "0". Saving first checks that five fields are
 * non-empty, then Preservat sends the id, trimmed text, bankId and is_default, and on success
 * posts a BANK_REFRESH event and closes.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.BankCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class EditCardInformatActivity extends BaseActivity {

    /**
     * Card id from the intent's "id" extra; used by both the info request and the save request.
     */
    private String id;
    /**
     * Default flag sent on save as "1" or "0". It is set from the loaded card (forced to "0" when
     * the server returns none) and then from checkbox taps.
     */
    private String is_default;
    /**
     * Bank id sent on save. It starts from the loaded card and is replaced whenever a bank is
     * picked, so the saved bank can differ from the one loaded.
     */
    public static String bankId;
    /**
     * Stays null until card info loads successfully, which is why the tv_bank click checks it
     * before showing.
     */
    private OptionsPickerView bankPvOptions;
    /**
     * Bank names in the same order as the server's bank list, so one picker index selects both a
     * name here and the matching entry in that list.
     */
    private ArrayList<String> bankList;

    @BindView(R.id.ed_cardholder)
    EditText ed_cardholder;
    @BindView(R.id.ed_mobile)
    EditText ed_mobile;
    @BindView(R.id.tv_bank)
    TextView tv_bank;
    @BindView(R.id.ed_cardno)
    EditText ed_cardno;
    @BindView(R.id.ed_subbank)
    EditText ed_subbank;
    @BindView(R.id.cb_check)
    CheckBox cb_check;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_edit_card_informat, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("编辑卡信息");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Call<BaseResponse<BankCardInfo>> call = service.bankcard_info(id, App.token, App.signature);

        call.enqueue(new BaseCallback<BaseResponse<BankCardInfo>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<BankCardInfo>> response) {
                BaseResponse<BankCardInfo> body = response.body();
                if (body.isOK()) {
                    ed_cardholder.setText(body.data.cardholder);
                    ed_mobile.setText(body.data.mobile);
                    tv_bank.setText(body.data.bank);
                    ed_cardno.setText(body.data.cardno);
                    ed_subbank.setText(body.data.subbank);
                    bankId = body.data.bank_id;
                    is_default = body.data.is_default;
                    // A missing flag counts as not default: the box is unchecked and the field
                    // becomes "0", so a save without touching the box sends "0".
                    if (body.data.is_default != null) {
                        if ((body.data.is_default).equals("1")) {
                            cb_check.setChecked(true);
                        } else {
                            cb_check.setChecked(false);
                        }
                    } else {
                        cb_check.setChecked(false);
                        is_default = "0";
                    }

                    // The picker is built only on an OK response, after the form is filled.
                    bankPicker(body.data.banklist);

                } else {
                    showToast(body.msg);
                }
            }
        });

    }

    @OnClick({R.id.tv_bank, R.id.cb_check, R.id.tv_preservat})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bank:
                // the picker only exists once the card info has loaded
                if (bankPvOptions != null) {
                    bankPvOptions.show();
                }
                break;
            // By the time the click arrives the CheckBox has already toggled, so isChecked() gives
            // the new state.
            case R.id.cb_check:
                if (cb_check.isChecked()) {
                    is_default = "1";
                } else {
                    is_default = "0";
                }
                break;
            case R.id.tv_preservat:
                // The checks run in form order and stop at the first empty field, showing that
                // field's hint as the message. Whitespace-only input counts as empty because of
                // trim(). The bank is checked by its label text, though bankId is what gets sent.
                if (TextUtils.isEmpty(ed_cardholder.getText().toString().trim())) {
                    showToast(ed_cardholder.getHint().toString().trim());
                    return;
                }
                if (TextUtils.isEmpty(ed_mobile.getText().toString().trim())) {
                    showToast(ed_mobile.getHint().toString().trim());
                    return;
                }
                if (TextUtils.isEmpty(tv_bank.getText().toString().trim())) {
                    showToast(tv_bank.getHint().toString().trim());
                    return;
                }
                if (TextUtils.isEmpty(ed_cardno.getText().toString().trim())) {
                    showToast(ed_cardno.getHint().toString().trim());
                    return;
                }
                if (TextUtils.isEmpty(ed_subbank.getText().toString().trim())) {
                    showToast(ed_subbank.getHint().toString().trim());
                    return;
                }
                Preservat();
                break;
        }
    }

    /**
     * Re-reads the trimmed text that OnClick validated. The bank name itself is not sent, only
     * bankId.
     */
    private void Preservat() {
        String cardholder = ed_cardholder.getText().toString().trim();
        String mobile = ed_mobile.getText().toString().trim();
        String subbank = ed_subbank.getText().toString().trim();
        String cardno = ed_cardno.getText().toString().trim();

        Call<BaseResponse<JSON>> call = service.bankcard_save(id, cardholder, mobile, bankId, subbank, cardno, is_default, App.token, App.signature);

        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                if (body.isOK()) {
                    // The BANK_REFRESH event goes to EventBus subscribers before the screen
                    // closes, and the server's message is then shown as a toast.
                    EventBus.getDefault().post(new BaseEvent(API.Event.BANK_REFRESH));
                    finish();
                    showToast(body.msg);
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    /**
     * Only the first picker column is used. Picking index 2, for example, sets the label to
     * bankList.get(2) and bankId to list.get(2).id, so both lists must keep the same order and
     * length.
     */
    private void bankPicker(final List<BankCardInfo.BanklistBean> list) {
        bankList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            bankList.add(list.get(i).bank);
        }
        bankPvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = bankList.get(options1);
                bankId = list.get(options1).id;
                tv_bank.setText(tx);
            }
        }).build();
        bankPvOptions.setPicker(bankList);
    }


}
