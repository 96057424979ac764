/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, with a release button
 * that opens a separate screen. The inherited pull-refresh base drives the list: loadData requests
 * page mPage and passes the result to onLoadDataSuccess, and initAdapter supplies the row binder.
 * The list reloads each time the fragment becomes visible and whenever a matching refresh event
 * arrives on the event bus. The bus subscription is opened in initView and closed in
 * onDestroyView.
 */
package com.daltalor.yhdoctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseRecyclerViewPullRefreshFragment;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Index;
import com.daltalor.yhdoctor.ui.activity.activities.EventDetailsActivity;
import com.daltalor.yhdoctor.ui.activity.activities.ReleasesActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityFragment extends BaseRecyclerViewPullRefreshFragment<Index> {
    private TimePickerView pvCustomTime;
  @Override
  public View loadView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_activity, container, false);
  }
  @Override
  protected void initView(View view, @Nullable Bundle savedInstanceState) {
    // Pairs with the unregister in onDestroyView; EventBus rejects a second registration of the
    // same subscriber, so the two calls must stay balanced.
    EventBus.getDefault().register(this);
    // Hands the inflated view to the base class, which sets up pull-to-refresh and load-more for
    // the list.
    initPullRefreshAndLoadMore(view);
  }
  @Override
  protected void initData(View view, @Nullable Bundle savedInstanceState) {

  }
    @OnClick({R.id.tv_release})
    public void OnClick(){
        readyGo(ReleasesActivity.class);
    }
  @Override
  public void initAdapter() {
    // Each row shows the model's title, hit count, count and creation date as given, plus a status
    // badge and a background image.
    mAdapter = new BaseQuickAdapter<Index, BaseViewHolder>(R.layout.item_activitys) {
        @Override
            protected void convert(BaseViewHolder helper, final Index item) {
            TextView tv_state = helper.getView(R.id.tv_state);
            ImageView iv_bg = helper.getView(R.id.iv_bg);
            helper.setText(R.id.tv_title,item.title);
            helper.setText(R.id.tv_browse,item.hit);
            helper.setText(R.id.tv_count,item.count);
            helper.setText(R.id.tv_time,item.crdate);
            // The badge has three styles: 1 is "about to start" in blue, 2 is "in progress" in
            // yellow, and 3 is "ended" on gray with white text. Any other status value sets
            // nothing on the badge.
            if (item.status == 1){
                tv_state.setText("即将开始");
                tv_state.setBackgroundResource(R.drawable.bg_blue_kong);
                tv_state.setTextColor(mContext.getResources().getColor(R.color.bg_text_blue));
            }else if (item.status == 2) {
                tv_state.setText("进行中");
                tv_state.setBackgroundResource(R.drawable.bg_yellow_kong);
                tv_state.setTextColor(mContext.getResources().getColor(R.color.bg_color_yellow));
            }else if (item.status ==3){
                tv_state.setText("已结束");
                tv_state.setBackgroundResource(R.drawable.bg_gray_shi);
                tv_state.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // If the image fails to load, a fixed placeholder drawable is shown instead.
            Glide.with(mContext).load(item.image).error(R.drawable.ic_log_bg).into(iv_bg);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details screen receives the item's link, id and finished flag under the
                    // keys "url", "id" and "finished".
                    Bundle bundle = new Bundle();
                    bundle.putString("url",item.link);
                    bundle.putString("id",item.id);
                    bundle.putString("finished",item.finished);
                    readyGo(EventDetailsActivity.class,bundle);
                }
            });
        }
    };
  }

  @Override
  public void loadData() {
    // Requests the page number currently held in mPage, authenticated with the app-wide token and
    // signature.
    Call<BaseResponse<List<Index>>> call = service.activity_index(mPage,App.token,App.signature);
    call.enqueue(new BaseCallback<BaseResponse<List<Index>>>(call, this) {
      @Override
      public void onResponse(Response<BaseResponse<List<Index>>> response) {
        BaseResponse<List<Index>> body = response.body();
        // Only a successful body reaches onLoadDataSuccess; otherwise the server message is shown
        // as a toast and the list is left unchanged.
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
    // Vertical, non-reversed list.
    return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
  }
  @Override
  protected void onVisible() {
    super.onVisible();
    // Every time the fragment becomes visible the list is reloaded through refreshData, so
    // returning from the release or details screen shows current data.
    refreshData();
  }
    // Reload the list when an event with code 8 is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            // Other event codes are ignored, so only the activity refresh event triggers a reload.
            if (event.getEventCode() == API.Event.ACTIVITY_REFRESH) {
                refreshData();
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
