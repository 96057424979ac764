/*
 * Lists the hospitals of the province id received from the intent and lets the user pick one,
 * delete hospitals the server marks as deletable, or open AddHospitalActivity to add one. The
 * chosen hospital lives in hospital_id and hospital_name, and every row binding reads its check
 * state from them. The title "确定" button posts HOSPITAL_ID and then HOSPITAL_NAME on EventBus and
 * passes this class and ChoiceProvinceActivity to AppManager.finish. The list is fetched again
 * through initData after a delete succeeds or when a HOSPITAL event arrives.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.app.AppManager;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.GetHospitalCat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/*选择医院*/
public class ChoiceHospitalActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Used both to load this province's hospitals and to tell the add screen which province a new
     * hospital belongs to.
     */
    private String province_id;
    /**
     * Null until a row is checked. The confirm button posts the current values as they are, so
     * null is posted when nothing was picked.
     */
    private String hospital_id;
    private String hospital_name;

    /**
     * Created as a field, but attached to recyclerView only after a load succeeds, so a failed
     * first load leaves the list without an adapter.
     */
    BaseQuickAdapter mAdapter = new BaseQuickAdapter<GetHospitalCat, BaseViewHolder>(R.layout.item_choice_hospital) {
        @Override
        protected void convert(final BaseViewHolder helper, final GetHospitalCat item) {

            helper.setText(R.id.tv_name, item.name);
            final CheckBox cb_check = helper.getView(R.id.cb_check);
            TextView tv_del = helper.getView(R.id.tv_del);
            // Only the string "1" shows the delete link, and a null candel would throw a
            // NullPointerException here.
            if (item.candel.equals("1")) {
                tv_del.setVisibility(View.VISIBLE);
            } else {
                tv_del.setVisibility(View.GONE);
            }

            tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //dialog参数设置
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);  //先得到构造器
                    builder.setTitle("提示"); //设置标题
                    builder.setMessage("是否删除医院"); //设置内容
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete request is sent only after the dialog's confirm button is
                            // pressed.
                            final Call<BaseResponse<JSON>> call = service.hospitaldel(item.id, App.token);
                            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, ChoiceHospitalActivity.this) {

                                @Override
                                public void onResponse(Response<BaseResponse<JSON>> response) {
                                    BaseResponse<JSON> body = response.body();
                                    if (body.isOK()) {
                                        showToast(body.msg);
                                        // A successful delete reloads the whole list through
                                        // initData. The check follows hospital_id, so it stays on
                                        // the chosen hospital, and deleting that one drops the choice.
                                        if (item.id.equals(hospital_id)) {
                                            hospital_id = null;
                                            hospital_name = null;
                                        }
                                        initData(null);
                                    } else {
                                        showToast(body.msg);
                                    }
                                }
                            });


                        }
                    });

                    // This button does nothing extra, because an AlertDialog button already
                    // dismisses the dialog.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                }
            });

            helper.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: the tapped hospital is remembered and the whole list is
                    // redrawn, so only its row is checked. Tapping the checked row again leaves
                    // it checked, and hospital_id keeps its value.
                    if (cb_check.isChecked()) {
                        hospital_id = item.id;
                        hospital_name = item.name;
                    }
                    notifyDataSetChanged();
                }
            });

            // The check state is set from hospital_id on every bind, so recycled views and
            // reloaded lists never carry another row's state.
            if (item.id.equals(hospital_id)) {

                helper.setChecked(R.id.cb_check, true);
            } else {
                helper.setChecked(R.id.cb_check, false);
            }

        }
    };

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_choice_hospital, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择医院");
        setTitleRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id and the name go out as two separate events, posted in that order, and
                // each carries its value as the payload.
                EventBus.getDefault().post(new BaseEvent(API.Event.HOSPITAL_ID, hospital_id));
                EventBus.getDefault().post(new BaseEvent(API.Event.HOSPITAL_NAME, hospital_name));
                AppManager.finish(ChoiceProvinceActivity.class, ChoiceHospitalActivity.class);


            }
        });

        province_id = getIntent().getStringExtra("province_id");

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // This runs again on every reload, so each call sets a new layout manager on the same
        // RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final Call<BaseResponse<List<GetHospitalCat>>> call = service.getHospitalCat(province_id,App.token);
        call.enqueue(new BaseCallback<BaseResponse<List<GetHospitalCat>>>(call, this) {

            @Override
            public void onResponse(Response<BaseResponse<List<GetHospitalCat>>> response) {
                BaseResponse<List<GetHospitalCat>> body = response.body();
                // A failed response shows no message, and the list keeps whatever it showed
                // before.
                if (body.isOK()) {

                    mAdapter.setNewData(body.data);
                    recyclerView.setAdapter(mAdapter);


                }
            }
        });
    }

    @OnClick({R.id.bt_add})
    public void onClick() {
        Bundle bundle = new Bundle();
        // The province is passed on so that AddHospitalActivity saves the new hospital under it.
        bundle.putString("province_id", province_id);
        readyGo(AddHospitalActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (null != event) {
            switch (event.getEventCode()) {
                // Posted by AddHospitalActivity after a successful save, so the newly added
                // hospital appears here.
                case API.Event.HOSPITAL:
                    initData(null);
                    break;

                default:
                    break;
            }
        }
    }
}
