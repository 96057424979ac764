/*
 * Shows the list of experts that service.applyProfession returns for the intent's id. The user
 * ticks exactly one expert, and the choice is confirmed in a full-screen popup that posts
 * service.applyConsult. The row checkbox listener writes the selection into layoutPosition, mid
 * and expert_id. The tv_next click reads expert_id to decide whether the popup opens, and the
 * popup's confirm button sends it. The window is dimmed while the popup is open and restored when
 * it is closed. A successful apply closes this activity and ApplyExpertConsultActivity.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.app.AppManager;
import com.daltalor.yhdoctor.base.BaseRecyclerViewRefreshActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.ApplyProfession;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择咨询的合作专家界面
 */

public class SelectConsultantActivity extends BaseRecyclerViewRefreshActivity<ApplyProfession> {

    @BindView(R.id.tv_next)
    TextView tv_next;

    private String id;
    private String expert_id;
    private String mid;
    /**
     * No adapter position equals Integer.MAX_VALUE, so until a row is clicked every row binds
     * unchecked.
     */
    private int layoutPosition = Integer.MAX_VALUE;//选中的position
    private PopupWindow popupwindow;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_select_consultant, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        setTitle("选择咨询的合作专家");

        id = getIntent().getStringExtra("id");

    }

    @OnClick(R.id.tv_next)
    public void OnClick() {
        // expert_id is set only when a clicked checkbox ends up checked, so until then the button
        // shows a toast and opens no popup.
        if(!TextUtils.isEmpty(expert_id)){
            showPop();
            // The window is dimmed to half opacity behind the popup; the close and cancel buttons
            // set it back to 1.
            setBackgroundAlpha(0.5f);
        }else {
            showToast("请选择");
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void initAdapter() {
        // Each row shows the expert's photo, name, title, years in practice and hospital, and has
        // a checkbox used for single selection.
        mAdapter = new BaseQuickAdapter<ApplyProfession, BaseViewHolder>(R.layout.item_select_consultant) {

            @Override
            protected void convert(final BaseViewHolder helper, final ApplyProfession item) {
                ImageView iv_photo = helper.getView(R.id.iv_photo);
                showImageJu(item.image, iv_photo);
                helper.setText(R.id.tv_name, item.nickname);
                helper.setText(R.id.tv_professional, item.professional);
                helper.setText(R.id.tv_medical_time, "行医" + item.medical_time + "年");
                helper.setText(R.id.tv_address, item.hospital);
                final CheckBox cb_check = helper.getView(R.id.cb_check);
                helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: the user ticks row 2, so layoutPosition becomes 2 and expert_id
                        // is set to that row's id. Then notifyDataSetChanged rebinds every row,
                        // which leaves row 2 checked and clears every other row. If the user
                        // clicks row 2 again, layoutPosition stays 2, so the rebind checks it
                        // again.
                        layoutPosition = helper.getAdapterPosition();
                        if (cb_check.isChecked()) {
                            mid = item.mid;
                            expert_id=item.id;
                        }
                        notifyDataSetChanged();
                    }
                });

                // The checked state is set on every bind because recycled holders keep the state
                // of the row they showed before.
                if (layoutPosition == helper.getAdapterPosition()) {//只有选中的那一项勾选
                    helper.setChecked(R.id.cb_check, true);
                } else {
                    helper.setChecked(R.id.cb_check, false);
                }
            }
        };
    }

    @Override
    public void loadData() {
        // The list request is keyed by the id from the intent and sent with the shared token and
        // signature.
        Call<BaseResponse<List<ApplyProfession>>> call = service.applyProfession(id, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<List<ApplyProfession>>>(call, this) {

            @Override
            public void onResponse(Response<BaseResponse<List<ApplyProfession>>> response) {
                final BaseResponse<List<ApplyProfession>> body = response.body();
                if (body.isOK()) {
                    // A successful response hands the list to the base class; on failure only the
                    // server message is shown.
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
        // Load more is turned off, so the single response is treated as the whole list.
        return false;
    }

    private void showPop() {
        // A new content view and a new PopupWindow are built each time the button opens the popup,
        // and the popupwindow field always points at the latest one.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.activity_consultant_enroll, null);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and cancel do the same thing: dismiss the popup and restore full window
                // opacity.
                popupwindow.dismiss();
                setBackgroundAlpha(1);
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
                setBackgroundAlpha(1);
            }
        });
        contentView.findViewById(R.id.tv_decide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request sends the intent's id and the expert chosen in the list.
                Call<BaseResponse<JSON>> call = service.applyConsult(id,expert_id, App.token, App.signature);
                call.enqueue(new BaseCallback<BaseResponse<JSON>>(call) {

                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        final BaseResponse<JSON> body = response.body();
                        if (body.isOK()) {
                            showToast(body.msg);
                            popupwindow.dismiss();
                            // Both the expert application screen and this screen are finished,
                            // which returns the user to whatever screen came before them.
                            AppManager.finish(ApplyExpertConsultActivity.class,SelectConsultantActivity.class);
                        } else {
                            showToast(body.msg);
                        }
                    }
                });
            }
        });
        //构造popupwindow
        popupwindow = new PopupWindow(contentView);
        //设置宽高
        popupwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        //设置窗口位置
        popupwindow.showAtLocation(tv_next, Gravity.CENTER, 0, 0);
        popupwindow.update();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The alpha is applied to the attributes of the whole activity window, so everything under
        // the popup fades together.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
