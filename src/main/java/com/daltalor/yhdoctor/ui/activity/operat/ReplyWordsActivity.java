/*
 * Takes a free-text reply to a patient and posts it with service.reply, together with the id from
 * the launching intent and the shared App.token and App.signature. The four intent extras are read
 * in initView and are not used to build the reply itself. After a successful submit they are
 * passed on in the bundle that opens ProjectProposalActivity. On success this screen finishes and
 * ReplyPatientActivity is also closed through AppManager, so the back stack skips both.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.app.AppManager;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 给病人回复的内容的回复界面
 */

public class ReplyWordsActivity extends BaseActivity {

    @BindView(R.id.ed_content)
    EditText ed_content;


    /**
     * These fields are filled only in initView, so OnClick depends on initView having run before
     * the submit button can be used.
     */
    private String id;
    private String test;
    private String test_title;
    private String other_advise;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_reply_words, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("给患者回复");

        id = getIntent().getStringExtra("id");
        test=getIntent().getStringExtra("test");
        test_title=getIntent().getStringExtra("test_title");
        other_advise=getIntent().getStringExtra("other_advise");


    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_submit)
    public void OnClick() {
        // Trimming means input made only of spaces counts as empty, which shows the toast and
        // sends no request.
        String content = ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入回复内容");
        } else {
            // Apart from id, content, token and signature, the positional arguments are passed as
            // the fixed values shown.
            Call<BaseResponse<JSON>> call = service.reply(id, "0", content, null, App.token, null, App.signature);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {

                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    final BaseResponse<JSON> body = response.body();
                    if (body.isOK()) {
                        showToast(body.msg);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        // The value read from the "test" extra is stored under the key "test_id",
                        // which is the key the next screen receives.
                        bundle.putString("test_id", test);
                        bundle.putString("test_title", test_title);
                        bundle.putString("other_advise", other_advise);
                        // The next screen is started before this one finishes, and
                        // ReplyPatientActivity is closed after that, so pressing back does not
                        // return to either screen.
                        readyGo(ProjectProposalActivity.class, bundle);
                        finish();
                        AppManager.finish(ReplyPatientActivity.class);
                    } else {
                        showToast(body.msg);
                    }
                }
            });

        }
    }
}
