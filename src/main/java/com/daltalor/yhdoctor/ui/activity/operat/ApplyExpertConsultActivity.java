/*
 * Lists the user's consultation records as single-choice rows and forwards the chosen record's id
 * to SelectConsultantActivity. The row checkboxes and the next button share two fields:
 * layoutPosition marks which row is drawn checked, and id holds the chosen record. onResume clears
 * both and reloads the list, so the list appears each time the screen is shown and no earlier
 * choice carries over.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.ApplyConsultList;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 申请专家咨询
 */

public class ApplyExpertConsultActivity extends BaseRecyclerViewRefreshActivity<ApplyConsultList> {
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_apply_expert_consult, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        setTitle("申请专家咨询");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.tv_next)
    public void OnClick(){
        // Moves on only once a record is chosen; with id null or empty it shows a prompt and
        // stays.
        if (!TextUtils.isEmpty(id)){
            Bundle bundle=new Bundle();
            bundle.putString("id",id);
            readyGo(SelectConsultantActivity.class,bundle);
        }else {
            showToast("请选择");
        }
    }
    /**
     * Id of the chosen record, passed on under key "id"; set only when a tap leaves a checkbox
     * checked.
     */
    private String id;
    /**
     * Adapter position of the chosen row; Integer.MAX_VALUE matches no row, so every checkbox is
     * drawn unchecked.
     */
    private int layoutPosition=Integer.MAX_VALUE;
    @Override
    public void initAdapter() {
        mAdapter=new BaseQuickAdapter<ApplyConsultList,BaseViewHolder>(R.layout.item_apply_expert_consult) {

            @Override
            protected void convert(final BaseViewHolder helper, final ApplyConsultList item) {
                helper.setText(R.id.tv_name,item.name);
                helper.setText(R.id.tv_age,item.age);
                helper.setText(R.id.tv_crdate,item.crdate);
                helper.setText(R.id.tv_crdate2,item.crdate);
                helper.setText(R.id.tv_gender,item.gender);
                helper.setText(R.id.tv_circle,item.circle);
                helper.setText(R.id.tv_money,item.money);
                helper.setText(R.id.tv_number,item.number);
                final CheckBox ch_check=helper.getView(R.id.ch_check);
                helper.getView(R.id.ch_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row becomes the chosen one, and notifyDataSetChanged rebinds
                        // all rows so the others are cleared. For example, tapping row 2 after row
                        // 0 sets layoutPosition to 2 and redraws row 0 unchecked.
                        layoutPosition=helper.getAdapterPosition();
                        // A CheckBox toggles before this listener runs. Tapping the row that is
                        // already chosen therefore reads as unchecked and keeps the old id, and
                        // the rebind then draws that row checked again.
                        if (ch_check.isChecked()){
                            id=item.id;
                        }
                        notifyDataSetChanged();
                    }
                });
                // The checked state comes only from layoutPosition, never from the reused view, so
                // a recycled row cannot carry another row's tick.
                if (layoutPosition == helper.getAdapterPosition()) {
                    //将此条目的checkbox设置为选中状态
                    helper.setChecked(R.id.ch_check, true);
                } else {
                    //将此条目的checkbox设置为未选状态
                    helper.setChecked(R.id.ch_check, false);
                }
            }
        };
    }

    @Override
    public void loadData() {
        // Fetches the page in mPage, sending both the token and the signature.
        Call<BaseResponse<List<ApplyConsultList>>> call=service.applyConsultList(mPage, App.token,App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<ApplyConsultList>>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<List<ApplyConsultList>>> response) {
                BaseResponse<List<ApplyConsultList>> body=response.body();
                if (body.isOK()){
                    onLoadDataSuccess(body.data);
                }else {
                    showToast(body.msg);
                }
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume loads the list on first show and again whenever the user
        // returns to this screen. The choice is cleared first, as the rows may have changed.
        layoutPosition = Integer.MAX_VALUE;
        id = null;
        refreshData();
    }
}
