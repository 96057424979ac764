/*
 * Lists the comments received by the user in a paged list, under a header with four rating counts.
 * initView sets up refresh and load-more, then initHeader inflates the header, keeps its four text
 * views and attaches it to mAdapter. initData starts the first refresh. Each successful page
 * passes its list to onLoadDataSuccess and rewrites the header counts from the same response. Each
 * row shows a round avatar, the username, the time and the comment text.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Evaluate;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class MyEvaluateActivity extends BaseRecyclerViewRefreshActivity<Evaluate.ListBean> {

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    /**
     * The four header labels, which the server's star1 to star4 counts fill on every successful
     * load.
     */
    private TextView tv_state1;
    private TextView tv_state2;
    private TextView tv_state3;
    private TextView tv_state4;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_evaluate, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的评价");
        initPullRefreshAndLoadMore();
        initHeader();
    }

    /**
     * Calls mAdapter.setHeaderView, so mAdapter and the bound mRecyclerView must already exist
     * when initView runs.
     */
    private void initHeader() {
        // The recycler's parent is passed only so the header gets layout params. With attachToRoot
        // false, the adapter places the header rather than the parent.
        View header = getLayoutInflater().inflate(R.layout.item_my_evaluate_header, (ViewGroup) mRecyclerView.getParent(), false);
        tv_state1 = (TextView) header.findViewById(R.id.tv_state1);
        tv_state2 = (TextView) header.findViewById(R.id.tv_state2);
        tv_state3 = (TextView) header.findViewById(R.id.tv_state3);
        tv_state4 = (TextView) header.findViewById(R.id.tv_state4);
        mAdapter.setHeaderView(header);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<Evaluate.ListBean, BaseViewHolder>(R.layout.item_my_evaluate) {
            @Override
            protected void convert(BaseViewHolder helper, Evaluate.ListBean item) {
                // Every row starts a load, and a missing or failed image shows ic_portrait.
                ImageView iv_photo = helper.getView(R.id.iv_photo);
                //圆形截图
                Glide.with(context).load(item.image)
                        .error(R.drawable.ic_portrait)
                        .bitmapTransform(new CropCircleTransformation(context))
                        .into(iv_photo);
                helper.setText(R.id.tv_name, item.username);
                helper.setText(R.id.tv_time, item.crdate);
                helper.setText(R.id.tv_content, item.content);
            }
        };
    }

    @Override
    public void loadData() {
        Call<BaseResponse<Evaluate>> call = service.comment(mPage, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<Evaluate>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<Evaluate>> response) {
                BaseResponse<Evaluate> body = response.body();
                if (body.isOK()) {
                    // The counts are rewritten on every page. For example, star1 = 12 shows
                    // "非常满意（12）" no matter which page arrived last.
                    onLoadDataSuccess(body.data.list);

                    tv_state1.setText("非常满意（" + body.data.info.star1 + "）");
                    tv_state2.setText("满意（" + body.data.info.star2 + "）");
                    tv_state3.setText("一般（" + body.data.info.star3 + "）");
                    tv_state4.setText("不满意（" + body.data.info.star4 + "）");
                } else {
                    showToast(body.msg);
                }

            }
        });

    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }
}
