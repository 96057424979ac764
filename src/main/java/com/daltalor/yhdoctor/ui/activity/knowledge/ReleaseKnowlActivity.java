/*
 * Form for publishing an article: title, category, remark, content, explanation and photos, with
 * the photo handling inherited from BaseReleaseActivity. The category picker lists
 * App.userData.news_cate by name. Choosing a row stores that category's id in category and shows
 * its name. submit checks the required fields before handing over to submitWithImages. doSubmit
 * receives the images as multipart parts and sends them with the trimmed texts. On success it
 * posts ADDSHARE and closes the screen.
 */
package com.daltalor.yhdoctor.ui.activity.knowledge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseReleaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.UserData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 发表知识文章
 */
public class ReleaseKnowlActivity extends BaseReleaseActivity {

    private EditText ed_title;
    private TextView tv_category;
    private EditText ed_remark;
    private EditText ed_content;
    private EditText ed_explain_content;

    /**
     * Built in initData. The category click listener calls show() on it, so it must be set before
     * the user can tap.
     */
    private OptionsPickerView categoryPvOptions;
    /**
     * Kept parallel with categoryList: name i belongs to categories.get(i), which lets a picker
     * index map back to an id.
     */
    private List<UserData.NewsCateBean> categories;
    private List<String> categoryList;
    /**
     * 选中分类的 cate_id
     */
    private String category;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_release_knowl, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("发表文章");
        ed_title = findViewById(R.id.ed_title);
        tv_category = findViewById(R.id.tv_category);
        ed_remark = findViewById(R.id.ed_remark);
        ed_content = findViewById(R.id.ed_content);
        ed_explain_content = findViewById(R.id.ed_explain_content);
        initPhotos(R.id.snpl_photos);
        tv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPvOptions.show();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 登录时服务器下发的文章分类
        categories = App.userData.news_cate;
        // Names are added in the same order as categories so that the indexes line up.
        categoryList = new ArrayList<>();
        for (UserData.NewsCateBean cate : categories) {
            categoryList.add(cate.name);
        }
        categoryPvOptions = new OptionsPickerView.Builder(context,
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the chosen row. For example, row 2 stores
                        // categories.get(2).id and shows categoryList.get(2).
                        category = categories.get(options1).id;
                        tv_category.setText(categoryList.get(options1));
                    }
                })
                .build();
        // Only one list is passed, so the picker shows a single column.
        categoryPvOptions.setPicker(categoryList);
    }

    private void submit() {
        // The text is trimmed first, so input that is only spaces counts as empty. Remark and
        // explanation are optional and are not checked.
        if (TextUtils.isEmpty(ed_title.getText().toString().trim())) {
            showToast("请输入标题");
            return;
        }
        // Stays null until the user picks a category, because only the picker listener sets it.
        if (TextUtils.isEmpty(category)) {
            showToast("请选择分类");
            return;
        }
        if (TextUtils.isEmpty(ed_content.getText().toString().trim())) {
            showToast("请输入内容");
            return;
        }
        submitWithImages();
    }

    @Override
    protected void doSubmit(List<MultipartBody.Part> images) {
        // The texts are read and trimmed again at send time, so edits made after validation are
        // what gets sent.
        Call<BaseResponse<JSON>> call = service.save(ed_title.getText().toString().trim(), category,
                ed_remark.getText().toString().trim(), ed_content.getText().toString().trim(),
                ed_explain_content.getText().toString().trim(), App.token, images);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                showToast(body.msg);
                if (body.isOK()) {
                    // 知识列表刷新
                    EventBus.getDefault().post(new BaseEvent(API.Event.ADDSHARE));
                    // The screen closes only on success. On failure the form stays filled so the
                    // user can retry, and the server's message shows either way.
                    finish();
                }
            }
        });
    }
}
