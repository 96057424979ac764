/*
 * First step of picking a hospital. It loads the user's info with the app version name and lists
 * its province_select entries. Tapping a province opens ChoiceHospitalActivity with that
 * province's id and leaves this screen open beneath it. ChoiceHospitalActivity's confirm button
 * later passes this class to AppManager.finish.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.UserInfo;
import com.daltalor.yhdoctor.utils.SystemUtils;

import retrofit2.Call;
import retrofit2.Response;

/*选择省份*/
public class ChoiceProvinceActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The adapter is a field, but it is put on the RecyclerView only once the user info loads.
     */
    BaseQuickAdapter mAdapter = new BaseQuickAdapter<UserInfo.ProvinceSelectBean, BaseViewHolder>(R.layout.item_choice_province) {
        @Override
        protected void convert(BaseViewHolder helper, final UserInfo.ProvinceSelectBean item) {
            helper.setText(R.id.tv_name, item.name);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("province_id", item.id);

                    readyGo(ChoiceHospitalActivity.class, bundle);
                }
            });

        }
    };

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_choice_province, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择省份");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String versionName = SystemUtils.getVersionName(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The version name read from the system is sent along with the token in the user info
        // request.
        final Call<BaseResponse<UserInfo>> call = service.user_info(App.token,versionName);
        call.enqueue(new BaseCallback<BaseResponse<UserInfo>>(call) {

            @Override
            public void onResponse(Response<BaseResponse<UserInfo>> response) {
                BaseResponse<UserInfo> body = response.body();
                // A failed response shows no message, so the screen stays empty.
                if (body.isOK()) {

                    // Only the province list is taken from the returned user info, and the rest of
                    // it is not used here.
                    mAdapter.setNewData(body.data.province_select);
                    recyclerView.setAdapter(mAdapter);


                }
            }
        });
    }
}
