/*
 * Shows a paged list of the people signed up for the item whose id arrives in the intent's "id"
 * extra. initView prepares pull-to-refresh and load-more and reads the id, and initData starts the
 * first refresh. loadData then asks for page mPage for that id and passes an OK result to
 * onLoadDataSuccess. Each row shows a round-cropped avatar, the nickname and the username. A
 * response that is not OK shows no message.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Activitymm;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class EnrolmentPeopleActivity extends BaseRecyclerViewRefreshActivity<Activitymm> {

    /**
     * Id sent with every page request, so all pages belong to the same item.
     */
    private String id;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_enrolment_people, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        setTitle("报名的人");

        id = getIntent().getStringExtra("id");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void initAdapter() {
        // Rows are bound to Activitymm entries. Because views are recycled, both branches below
        // set the image.
        mAdapter = new BaseQuickAdapter<Activitymm, BaseViewHolder>(R.layout.item_enrolment_people) {
            @Override
            protected void convert(BaseViewHolder helper, Activitymm item) {
                ImageView iv_photo = helper.getView(R.id.iv_photo);
                // Only rows with an image URL start a load, and a URL that fails falls back to
                // R.drawable.iv. A row without one drops the recycled view's load and shows
                // R.drawable.iv.
                if (item.image != null) {
                    Glide.with(mContext)
                            .load(item.image)
                            .error(R.drawable.iv)
                            .bitmapTransform(new CropCircleTransformation(context))
                            .into(iv_photo);
                } else {
                    Glide.clear(iv_photo);
                    iv_photo.setImageResource(R.drawable.iv);
                }
                // The tv_phone field is filled from username.
                helper.setText(R.id.tv_name, item.nickname);
                helper.setText(R.id.tv_phone, item.username);
            }


        };

    }

    @Override
    public void loadData() {
        // mPage is the page number the base class is currently loading, and it is sent alongside
        // the token, id and signature.
        Call<BaseResponse<List<Activitymm>>> call = service.activitymm(App.token, mPage, id, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<Activitymm>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<Activitymm>>> response) {
                BaseResponse<List<Activitymm>> body = response.body();
                if (body.isOK()) {
                    onLoadDataSuccess(body.data);
                }
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }
}
