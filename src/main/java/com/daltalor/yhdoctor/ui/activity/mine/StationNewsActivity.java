/*
 * Customer-service chat screen ("contact customer service"). initView creates a two-layout adapter
 * with an empty list. initData fetches chat_list, stores the conversation's msgid, replaces the
 * adapter data and scrolls to the newest message. The adapter and layout manager are attached
 * right away, while the response arrives later. The send button posts the trimmed text with msgid
 * through dochat. On success it reloads the whole conversation by calling initData again and
 * clears the input. Each message's item type picks the left (type 1) or right (type 2) bubble
 * layout.
 */
package com.daltalor.yhdoctor.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.StationNews;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

//站内信
public class StationNewsActivity extends BaseActivity {


    @BindView(R.id.rv_news)
    RecyclerView rv_news;

    @BindView(R.id.ed_msg)
    EditText ed_msg;

    public BaseQuickAdapter mAdapter;

    /**
     * Conversation id from the last successful chat_list response. dochat needs it, and it is null
     * before the first load.
     */
    private String msgid;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_station_news, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("联系客服");

        // The adapter is created here so it exists before initData attaches it and before the
        // first response fills it.
        mAdapter = new MultipleItemQuickAdapter(new ArrayList<StationNews.ListBean>());

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Call<BaseResponse<StationNews>> call = service.chat_list(App.token);
        call.enqueue(new BaseCallback<BaseResponse<StationNews>>(call){
            @Override
            public void onResponse(Response<BaseResponse<StationNews>> response) {
                BaseResponse<StationNews> body = response.body();
                if (body.isOK()){
                    msgid = body.data.msgid;
                    // Clears the RecyclerView's child views before the new list is set.
                    rv_news.removeAllViews();
                    mAdapter.setNewData(body.data.list);
                    // Scrolls to the last index so the newest message is visible. For example, 5
                    // messages scroll to position 4.
                    rv_news.scrollToPosition(body.data.list.size()-1);//显示到最下面
                }
            }
        });
        // This runs right after enqueue, before any response, and runs again on every reload.
        rv_news.setAdapter(mAdapter);
        rv_news.setLayoutManager(new LinearLayoutManager(this));
    }

    @OnClick(R.id.tv_fasong)
    public void onClick() {
        String content = ed_msg.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input counts as empty and nothing is sent.
        if (TextUtils.isEmpty(content)){
            showToast("请输入消息");
        }else {
            Call<BaseResponse<JSON>> call = service.dochat(msgid, content, App.token);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call){
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    if (body.isOK()){
                        // Refetches the full list instead of appending the sent message. The
                        // bundle argument is unused here, so null is passed.
                        initData(null);
                        ed_msg.setText("");
                    }else {
                        showToast(body.msg);
                    }
                }
            });
        }
    }

    public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<StationNews.ListBean, BaseViewHolder> {
        public MultipleItemQuickAdapter(List<StationNews.ListBean> data) {
            super(data);
            // Item type 1 uses the left bubble layout and type 2 uses the right one. The type each
            // ListBean reports decides which is used.
            addItemType(1, R.layout.item_station_left);
            addItemType(2, R.layout.item_station_right);
        }

        @Override
        protected void convert(BaseViewHolder helper, StationNews.ListBean item) {
            // Both branches bind the same fields (avatar, time, content). Only the inflated layout
            // differs.
            switch (helper.getItemViewType()) {
                case 1:
                    ImageView iv_photo = helper.getView(R.id.iv_photo);
                    showCircleImagePortrait(item.image,iv_photo);
                    helper.setText(R.id.tv_time,item.crdate);
                    helper.setText(R.id.tv_content,item.content);
                    break;
                case 2:
                    ImageView iv_photo1 = helper.getView(R.id.iv_photo);
                    showCircleImagePortrait(item.image,iv_photo1);
                    helper.setText(R.id.tv_time,item.crdate);
                    helper.setText(R.id.tv_content,item.content);
                    break;
            }
        }
    }
}
