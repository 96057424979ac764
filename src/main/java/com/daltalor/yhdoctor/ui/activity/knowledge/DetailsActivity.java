/*
 * Shows one knowledge article chosen by the "id" extra. The info request fills the header texts,
 * keeps the favourite flag and loads the article link into the WebView. The collect button flips
 * the favourite on the server and changes is_favorited only when the server accepts, so each click
 * sends the opposite of the last confirmed state. The share button fetches share text, opens the
 * system chooser, then records the share on the server and posts an ADDSHARE event.
 */
package com.daltalor.yhdoctor.ui.activity.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.event.BaseEvent;
import com.daltalor.yhdoctor.http.API;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.Infos;
import com.daltalor.yhdoctor.model.Share;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 知识文章详情：收藏、分享
 */
public class DetailsActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView tv_title;
    private TextView tv_author;
    private TextView tv_time;
    private TextView tv_browse;
    private TextView tv_collect;

    /**
     * Read from the intent in initView and sent with every request this screen makes (info,
     * favourite, share and addshare).
     */
    private String id;
    /**
     * "1" 已收藏
     */
    private String is_favorited;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_details, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("文章详情");
        id = getIntent().getStringExtra("id");
        webView = findViewById(R.id.webview);
        tv_title = findViewById(R.id.tv_title);
        tv_author = findViewById(R.id.tv_author);
        tv_time = findViewById(R.id.tv_time);
        tv_browse = findViewById(R.id.tv_browse);
        tv_collect = findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        // JavaScript is switched on for the article page. Setting a plain WebViewClient keeps
        // links the page follows inside this WebView instead of handing them to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadInfo();
    }

    private void loadInfo() {
        // loadInfo reads id and the views set in initView, so it needs them to be assigned before
        // it runs.
        Call<BaseResponse<Infos>> call = service.info(id, App.token);
        call.enqueue(new BaseCallback<BaseResponse<Infos>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<Infos>> response) {
                BaseResponse<Infos> body = response.body();
                if (body.isOK()) {
                    tv_title.setText(body.data.title);
                    tv_author.setText(body.data.cruser_id);
                    tv_time.setText(body.data.crdate);
                    tv_browse.setText(body.data.hit);
                    // Kept so that collect() can choose the opposite type. Any value other than
                    // "1" counts as not favourited, including null before this reply arrives.
                    is_favorited = body.data.is_favorited;
                    tv_collect.setText("1".equals(is_favorited) ? "已收藏" : "收藏");
                    webView.loadUrl(body.data.link);
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_collect:
                collect();
                break;
            case R.id.tv_share:
                share();
                break;
        }
    }

    /**
     * 收藏 type "1"，取消收藏 type "0"
     */
    private void collect() {
        // For example, "1" gives type "0" (remove the favourite), while "0" or null gives "1" (add
        // it).
        final String type = "1".equals(is_favorited) ? "0" : "1";
        Call<BaseResponse<JSON>> call = service.addFavorites(id, type, App.token);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                showToast(body.msg);
                if (body.isOK()) {
                    // Changed only on success. After a failed request the state and label stay as
                    // they were, so the next click sends the same type again.
                    is_favorited = type;
                    tv_collect.setText("1".equals(is_favorited) ? "已收藏" : "收藏");
                }
            }
        });
    }

    /**
     * 取分享内容，交给系统分享，并记一次分享（列表的转发数随之刷新）
     */
    private void share() {
        Call<BaseResponse<Share>> call = service.share(id, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<Share>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<Share>> response) {
                BaseResponse<Share> body = response.body();
                if (body.isOK()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, body.data.title);
                    intent.putExtra(Intent.EXTRA_TEXT, body.data.title + " " + body.data.share_link);
                    startActivity(Intent.createChooser(intent, "分享到"));
                    // The share is recorded as soon as the chooser is started, whether or not the
                    // user finishes sharing.
                    addShare();
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    private void addShare() {
        Call<BaseResponse<JSON>> call = service.addshare(id);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                if (body.isOK()) {
                    // The event is posted only when the server accepts the record. On failure only
                    // the server's message is shown.
                    EventBus.getDefault().post(new BaseEvent(API.Event.ADDSHARE));
                } else {
                    showToast(body.msg);
                }
            }
        });
    }
}
