/*
 * Collects a doctor's check-item suggestion for one record and sends it to the server. Values
 * passed in the intent prefill the form: the record id, an earlier test title and test id, and
 * earlier advice. Tapping the test field or its button opens InspectionPlatformActivity. The
 * chosen platforms come back as a PLATFORM event on the EventBus, which rewrites the shown titles
 * and test_id. Submitting checks both fields and posts the advice, then sends a DETAILS event and
 * closes.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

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
import com.daltalor.yhdoctor.model.Plat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 检查项目建议
 */
public class ProjectProposalActivity extends BaseActivity {
    @BindView(R.id.tv_test)
    TextView tv_test;
    @BindView(R.id.tv_other_advise)
    EditText tv_other_advise;
    /**
     * These buffers are filled in step: titleBuffer collects the selected titles and idBuffer collects
     * the matching ids, each followed by a comma.
     */
    private StringBuffer titleBuffer, idBuffer;
    /**
     * Holds the last list received from the selection screen. Only entries with type 1 count as
     * chosen.
     */
    List<Plat> data;
    /**
     * Holds the comma-joined ids of the chosen platforms. It starts as the passed-in value, is
     * replaced by each selection event, and is sent on submit.
     */
    String test_id;
    private String id, test_title, other_advise;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_project_proposal, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("检查项目建议");
        id = getIntent().getStringExtra("id");
        test_title = getIntent().getStringExtra("test_title");
        test_id = getIntent().getStringExtra("test_id");
        other_advise = getIntent().getStringExtra("other_advise");
        // The form is prefilled only when a non-null title was passed in, so a fresh proposal
        // starts with empty fields.
        if (test_title != null || !TextUtils.isEmpty(test_title)) {
            tv_test.setText(test_title);
            tv_other_advise.setText(other_advise);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The buffers are created once here and reused by every selection event, which clears them
        // before refilling.
        titleBuffer = new StringBuffer();
        idBuffer = new StringBuffer();
    }

    @OnClick({R.id.tv_test, R.id.tv_submit, R.id.tv_click})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_test:
            case R.id.tv_click:
                Bundle bundle = new Bundle();
                // mtype "1" is handed to the selection screen as is. The chosen items come back
                // through onEventMainThread, not through an activity result.
                bundle.putString("mtype", "1");
                readyGo(InspectionPlatformActivity.class, bundle);
                break;
            case R.id.tv_submit:
                String test = tv_test.getText().toString().trim();
                // This local copy of the typed advice hides the field of the same name, so the
                // text on screen now is what gets sent, not the intent value.
                String other_advise = tv_other_advise.getText().toString().trim();
                // The test is checked before the advice, so with both empty only the test prompt
                // is shown.
                if (TextUtils.isEmpty(test)) {
                    showToast("请选择检验平台");
                } else if (TextUtils.isEmpty(other_advise)) {
                    showToast("请输入其他建议");
                } else {
                    // Sends the record id, the comma-joined test_id and the typed advice, with
                    // null as the third argument.
                    Call<BaseResponse<JSON>> call = service.advise(id, test_id, null, other_advise, App.token, App.signature);
                    call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<JSON>> response) {
                            BaseResponse<JSON> body = response.body();
                            if (body.isOK()) {
                                showToast(body.msg);
                                // The DETAILS event is posted before this screen closes. On
                                // failure the screen stays open and shows the server message.
                                EventBus.getDefault().post(new BaseEvent(API.Event.DETAILS));
                                finish();
                            } else {
                                showToast(body.msg);
                            }

                        }
                    });
                }
                break;
        }
    }

    /**
     * 选择检查项目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Only PLATFORM events are handled. Each one replaces the whole selection: for example,
        // items A (type 1), B (type 0) and C (type 1) give the titles "A,C" and the ids of A and
        // C.
        if (event != null) {
            switch (event.getEventCode()) {
                case API.Event.PLATFORM:
                    titleBuffer.delete(0, titleBuffer.length());
                    idBuffer.delete(0, idBuffer.length());
                    data = (List<Plat>) event.getData();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).type == 1) {
                            titleBuffer.append(data.get(i).title).append(",");
                            idBuffer.append(data.get(i).id).append(",");
                        }
                    }
                    // This drops the trailing comma, for example "A,B," becomes "A,B". Titles and
                    // ids are trimmed the same way, so their order stays aligned. With nothing
                    // ticked both become empty.
                    tv_test.setText(titleBuffer.toString().substring(0, Math.max(0, titleBuffer.toString().length() - 1)));
                    test_id = idBuffer.toString().substring(0, Math.max(0, idBuffer.toString().length() - 1));
                    break;
            }
        }
    }
}
