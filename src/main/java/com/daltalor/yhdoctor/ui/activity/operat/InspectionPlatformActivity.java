/*
 * Shows one unpaged list of third-party testing platforms for the test_id passed in the Intent.
 * The list is loaded through service.plat and handed to the base refresh activity with
 * onLoadDataSuccess. When the Intent's mtype is "1", each row shows its checkbox area and the
 * title bar gets a 确定 button. Ticking a box writes 1 or 0 into that Plat's type and copies the
 * adapter's list into data. 确定 then posts that list on EventBus under API.Event.PLATFORM and
 * closes the screen, so the receiver reads type to find the chosen platforms.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Plat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
     * 第三方检验平台
     */
    public class InspectionPlatformActivity extends BaseRecyclerViewRefreshActivity<Plat> {

        @Override
        public View loadView(LayoutInflater inflater, ViewGroup container) {
            return inflater.inflate(R.layout.activity_inspection_platform, container, false);
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            setTitle("第三方检验平台");
            initPullRefreshAndLoadMore();
            // Both extras are read here because loadData sends test_id, and every row bind and the
            // title button check mtype.
            test_id = getIntent().getStringExtra("test_id");
            mtype = getIntent().getStringExtra("mtype");
            // Only mtype "1" makes the screen selectable. Any other value adds no 确定 button, and
            // convert hides each row's checkbox area.
            if (mtype.equals("1")) {
                setTitleRightText("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // data stays null until the user taps some checkbox, so 确定 does nothing
                        // before the first tick. The posted list holds every row, not only the
                        // ticked ones; type == 1 marks the picked ones.
                        if (data != null) {
                            EventBus.getDefault().post(new BaseEvent(API.Event.PLATFORM, data));
                            finish();
                        }
                    }
                });
            }
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            refreshData();
        }

        @Override
        public void initAdapter() {
            mAdapter = new BaseQuickAdapter<Plat, BaseViewHolder>(R.layout.item_inspection_platform) {

                @Override
                protected void convert(BaseViewHolder helper, Plat item) {
                    helper.setText(R.id.tv_project_name, item.title);
                    helper.setText(R.id.tv_company_name, item.periodtime);
                    helper.setText(R.id.tv_address, item.company);
                    helper.setText(R.id.tv_price, item.price);
                    helper.setText(R.id.tv_mode, item.way);


                    if (mtype.equals("1")) {
                        helper.getView(R.id.rl).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.rl).setVisibility(View.GONE);
                    }
                    final CheckBox cb_check = helper.getView(R.id.cb_check);
                    // Set from the item on every bind, because row views are recycled.
                    cb_check.setChecked(item.type == 1);
                    helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The CheckBox has already toggled when onClick fires, so isChecked
                            // gives the new state. It is copied into the item so the bind above
                            // restores it when the row is reused.
                            if (cb_check.isChecked()) {
                                item.type = 1;
                            } else {
                                item.type = 0;
                            }
                            data = mAdapter.getData();
                            // This is the adapter's own notify, so every row is rebound from the
                            // updated items.
                            notifyDataSetChanged();
                        }
                    });
                }
            };
        }

        @Override
        public void loadData() {
            // The request carries no page argument, and isLoadMore returns false, so the whole
            // list arrives in one call.
            Call<BaseResponse<List<Plat>>> call = service.plat(App.signature, test_id);
            call.enqueue(new BaseCallback<BaseResponse<List<Plat>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<Plat>>> response) {
                    BaseResponse<List<Plat>> body = response.body();
                    // When the server reports failure, its message is toasted and
                    // onLoadDataSuccess is not called.
                    if (body.isOK()) {
                        onLoadDataSuccess(body.data);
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

        /**
         * 是否加载更多
         */
        @Override
        public boolean isLoadMore() {
            return false;
        }

        /**
         * List reference taken from the adapter after the last checkbox tap. It is what 确定 posts,
         * and null means nothing has been ticked yet.
         */
        List<Plat> data;
        private String test_id;

        private String mtype;
    }
