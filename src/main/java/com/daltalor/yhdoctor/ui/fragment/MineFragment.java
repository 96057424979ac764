/*
 * Shows the signed-in user's profile summary and a menu of personal screens, and marks the contact
 * and news entries with red dots for unviewed items. Each time the fragment resumes it redraws the
 * profile from the app-wide user data and asks the server whether those items have been viewed.
 * Menu taps only open other screens; nothing here writes data.
 */
package com.daltalor.yhdoctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseFragment;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.ChatunView;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.ui.activity.mine.MyCollectionKnowlActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyEvaluateActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyNewsActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyRegistratActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyReleaseActivity;
import com.daltalor.yhdoctor.ui.activity.mine.MyWalletActivity;
import com.daltalor.yhdoctor.ui.activity.mine.SetupActivity;
import com.daltalor.yhdoctor.ui.activity.mine.StationNewsActivity;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class MineFragment extends BaseFragment {
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_expert)
    TextView tv_expert;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.iv_red_contact)
    ImageView iv_red_contact;
    @BindView(R.id.iv_red_news)
    ImageView iv_red_news;
      @Override
  public View loadView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_mine, container, false);
  }
  @Override
  protected void initView(View view, @Nullable Bundle savedInstanceState) {

  }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Does nothing when no user data is loaded, leaving the previous text in place. Age gets a
     * years suffix, so an age of 35 is shown as "35岁".
     */
    private void setRefresh(){
        UserData userData = App.userData;
        if (userData != null){
            tv_name.setText(userData.nickname);
            tv_expert.setText(userData.level_name);
            tv_sex.setText(userData.gender_value);
            tv_age.setText(userData.age+"岁");
            // The level label is hidden only for level "1"; any other level shows it.
            if (!userData.level.equals("1")){
                tv_expert.setVisibility(View.VISIBLE);
            }else{
                tv_expert.setVisibility(View.GONE);
            }
            // The avatar is cropped to a circle; a load failure shows the default portrait
            // drawable.
            Glide.with(this).load(userData.image).error(R.drawable.ic_portrait).bitmapTransform(new CropCircleTransformation(context)).into(iv_photo);
        }
    }
    @OnClick({R.id.iv_setup,R.id.my_wallet,R.id.my_collect,R.id.my_publish_knowledge,R.id.my_release_activities,R.id.my_registrat_activities,R.id.my_evaluate,R.id.my_contact,R.id.my_news})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.iv_setup:
                readyGo(SetupActivity.class);
                break;
            case R.id.my_wallet:
                readyGo(MyWalletActivity.class);
                break;
            case R.id.my_collect:
                readyGo(MyCollectionKnowlActivity.class);
                break;
            // Both publish entries open the same screen and tell it which list to show through the
            // "tepy" extra: "0" for published knowledge, "1" for released activities.
            case R.id.my_publish_knowledge:
                Bundle bundle = new Bundle();
                bundle.putString("tepy","0");
                readyGo(MyReleaseActivity.class,bundle);
                break;
            case R.id.my_release_activities:
                Bundle bundle1 = new Bundle();
                bundle1.putString("tepy","1");
                readyGo(MyReleaseActivity.class,bundle1);
                break;
            case R.id.my_registrat_activities:
                readyGo(MyRegistratActivity.class);
                break;
            case R.id.my_evaluate:
                readyGo(MyEvaluateActivity.class);
                break;
            // The contact entry opens the station news screen, while the news entry opens the
            // personal news screen.
            case R.id.my_contact:
                readyGo(StationNewsActivity.class);
                break;
            case R.id.my_news:
                readyGo(MyNewsActivity.class);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The profile is redrawn from local data before the request is sent, so it appears without
        // waiting for the network reply.
        setRefresh();
        Call<BaseResponse<ChatunView>> call = service.chatunview(App.token);
        call.enqueue(new BaseCallback<BaseResponse<ChatunView>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<ChatunView>> response) {
                BaseResponse<ChatunView> body = response.body();
                // If the response is not OK both dots keep their current state and no message is
                // shown.
                if (body.isOK()){
                    // A viewed flag of 0 shows the red dot and any other value hides it; the
                    // contact and news flags are checked separately, so either dot can show alone.
                    if (body.data.is_view == 0){
                        iv_red_contact.setVisibility(View.VISIBLE);
                    }else{
                        iv_red_contact.setVisibility(View.GONE);
                    }
                    if (body.data.msg_is_view == 0){
                        iv_red_news.setVisibility(View.VISIBLE);
                    }else{
                        iv_red_news.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
