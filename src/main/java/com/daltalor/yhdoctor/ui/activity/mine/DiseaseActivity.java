/*
 * Multi-select list of disease subcategories under the parent id read from the "keshi_id" extra.
 * Each item's type field is its selected flag, with 1 meaning checked. After each tap, the ids of
 * all checked items are joined with commas into diseaseId. The title confirm button posts
 * DISEASE_ID with that string and closes the screen. The list loads in one request, because
 * isLoadMore returns false.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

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
import com.daltalor.yhdoctor.model.GetDisSubCat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/*病种*/
public class DiseaseActivity extends BaseRecyclerViewRefreshActivity<GetDisSubCat> {

    /**
     * Scratch buffer, emptied and refilled on each tap. It is created just after refreshData
     * starts the load, and taps can only happen once rows exist.
     */
    private StringBuffer buffer;

    private String parent_id;
    /**
     * Stays null until some box is checked, and goes back to null when the last box is unchecked.
     * The confirm button posts it either way.
     */
    String diseaseId = null;


    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_disease, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        setTitle("病种选择");
        setTitleRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BaseEvent(API.Event.DISEASE_ID, diseaseId));
                finish();
            }
        });
        parent_id = getIntent().getStringExtra("keshi_id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
        buffer = new StringBuffer();
    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<GetDisSubCat, BaseViewHolder>(R.layout.item_disease) {
            @Override
            protected void convert(BaseViewHolder helper, final GetDisSubCat item) {
                helper.setText(R.id.tv_name, item.name);
                final CheckBox cb_check = helper.getView(R.id.cb_check);
                // The check state comes from the model on every bind, so recycled rows never show
                // another item's state.
                cb_check.setChecked(item.type == 1);
                helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cb_check.isChecked()) {
                            item.type = 1;
                        } else {
                            item.type = 0;
                        }

                        // The id string is rebuilt from the whole data list, so the ids follow
                        // list order, not tap order. Example: rows with ids 3, 7 and 9, where 3
                        // and 9 are checked, give "3,9," and then "3,9" once the last comma is
                        // trimmed.
                        buffer.delete(0, buffer.length());
                        List<GetDisSubCat> data = mAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).type == 1) {
                                buffer.append(data.get(i).id).append(",");
                            }
                        }

                        // The trailing comma is removed, and an empty buffer means no selection,
                        // which gives null.
                        if (!buffer.toString().isEmpty()) {
                            diseaseId = buffer.toString()
                                    .substring(0,
                                            buffer.toString().length() - 1);
                        } else {
                            diseaseId = null;
                        }
                        notifyDataSetChanged();
                    }
                });

            }
        };
    }

    @Override
    public void loadData() {

        // This request sends the parent id with App.signature only, not the token.
        final Call<BaseResponse<List<GetDisSubCat>>> call = service.getDisSubCat(parent_id, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<GetDisSubCat>>>(call, this) {

            @Override
            public void onResponse(Response<BaseResponse<List<GetDisSubCat>>> response) {
                BaseResponse<List<GetDisSubCat>> body = response.body();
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

    @Override
    public boolean isLoadMore() {
        // Paging is off, so each refresh fetches the whole list at once.
        return false;
    }
}
