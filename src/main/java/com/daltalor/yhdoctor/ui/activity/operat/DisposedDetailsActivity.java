/*
 * Shows one handled consultation: the patient's fields, the doctor's first reply as either text or
 * one audio clip, and a mixed list of text and voice follow-ups. The consultation key oid is read
 * from the intent in initView, and onResume fetches the detail again each time the screen returns,
 * rebuilding the reply list and its adapter. initData builds the single AudioPlayer, whose Handler
 * updates curPosition, duration and the playing flags. The voice rows share mIsPlay and
 * layoutPosition to decide which row shows the pause icon. The click handlers pass fields filled
 * by the fetch to other screens, so before the first successful reply they pass nulls.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shuyu.waveview.AudioPlayer;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.model.MultipleItem;
import com.daltalor.yhdoctor.widget.CustomGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的咨询---已处理---详情
 */
public class DisposedDetailsActivity extends BaseActivity {

    @BindView(R.id.rv_reply)
    RecyclerView rv_reply;
    @BindView(R.id.rl_voide)
    RelativeLayout rl_voide;
    @BindView(R.id.iv_photos)
    ImageView iv_photos;
    @BindView(R.id.tv_times)
    TextView tv_times;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_age)
    TextView tv_age;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_test)
    TextView tv_test;
    @BindView(R.id.tv_image_text)
    TextView tv_image_text;
    @BindView(R.id.tv_other_advise)
    TextView tv_other_advise;
    @BindView(R.id.tv_content)
    TextView tv_content;
    /**
     * The detail id taken from the response. It is passed to MedicalDetailsActivity and stays null
     * until a fetch succeeds.
     */
    private String id;
    /**
     * oid comes from the intent; the other four fields are filled from the response.
     */
    private String test, oid, other_advise, test_title, test_id;
    /**
     * Audio URL of the first reply. It is set only when that reply is not text.
     */
    private String media;
    ReplyAdapter replyAdapter;
    /**
     * Replaced with a new list on every onResume, so returning to the screen does not add the same
     * replies twice.
     */
    List<MultipleItem.ReplysBean> list;
    /**
     * Written by the player Handler when a message with what 2 arrives.
     */
    int duration;      // 录音文件时长
    /**
     * Written by the player Handler on each progress message, which has what 1.
     */
    int curPosition;   // 当前播放录音位置
    boolean mIsRecord = true;
    /**
     * Adapter position of the voice row whose playback was last started. Integer.MAX_VALUE matches
     * no real position, so before the first play no row shows the pause icon.
     */
    private int layoutPosition = Integer.MAX_VALUE;
    // 音频播放器
    AudioPlayer audioPlayer;
    /**
     * Shared by all voice rows: true while a clip is playing, and decides whether a tap starts or
     * pauses playback.
     */
    boolean mIsPlay = false;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_disposed_details, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("咨询详情");
        oid = getIntent().getStringExtra("oid");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The Handler carries the player's progress, end and duration messages. msg.obj is cast to
        // int for messages 1 and 2, so the player must send an Integer there.
        audioPlayer = new AudioPlayer(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 播放进度
                    case 1:
                        curPosition = (int) msg.obj;
                        break;
                    // 播放结束
                    case 0:
                        // When a clip ends, clearing mIsPlay and rebinding the rows makes every
                        // voice row go back to the play icon.
                        mIsPlay = false;
                        mIsRecord = true;
                        // No adapter is built for a detail without a reply list.
                        if (replyAdapter != null) {
                            replyAdapter.notifyDataSetChanged();
                        }
                        break;
                    // 录音时长
                    case 2:
                        duration = (int) msg.obj;
                        break;
                }
            }
        });

    }

    @OnClick(R.id.tv_test)
    public void OnClic() {
        Bundle bundle = new Bundle();
        // id is filled only by a successful fetch in onResume.
        bundle.putString("id", id);
        readyGo(MedicalDetailsActivity.class, bundle);
    }


    @OnClick(R.id.tv_edit)
    public void OnClicReply() {
        Bundle bundle = new Bundle();
        bundle.putString("id", oid);
        bundle.putString("test", test);
        bundle.putString("test_title", test_title);
        bundle.putString("other_advise", other_advise);
        readyGo(ReplyPatientActivity.class, bundle);

    }


    @OnClick(R.id.right_title_tv)
    public void OnClicEdit() {
        Bundle bundle = new Bundle();
        // test_id is read from data.test in onResume, so it carries the same value as test.
        bundle.putString("test_id", test_id);
        bundle.putString("mtype", "0");
        readyGo(InspectionPlatformActivity.class, bundle);

    }

    @OnClick(R.id.rl_voide)
    public void RlCoide() {
        audioPlayer.playUrl(media);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout manager and the list are set up again on every resume, before the request is
        // sent.
        rv_reply.setLayoutManager(new CustomGridLayoutManager(this));
        list = new ArrayList<>();

        //我的咨询-(已)处理---详情
        Call<BaseResponse<MultipleItem>> call = service.multipleitem(oid, App.token, App.signature);
        call.enqueue(new BaseCallback<BaseResponse<MultipleItem>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<MultipleItem>> response) {
                BaseResponse<MultipleItem> body = response.body();
                if (body.isOK()) {

                    id = body.data.id;
                    tv_name.setText(body.data.name);
                    tv_age.setText(body.data.age);
                    tv_gender.setText(body.data.gender);
                    tv_test.setText(body.data.test_title);
                    tv_image_text.setText(body.data.image_text);
                    tv_other_advise.setText(body.data.other_advise);

                    test_title = body.data.test_title;
                    test = body.data.test;
                    other_advise = body.data.other_advise;
                    test_id = body.data.test;
                    // The first reply's avatar is loaded only when an image URL is present,
                    // cropped to a circle, with ic_portrait shown if loading fails.
                    if (body.data.first_reply.image != null) {
                        Glide.with(context).load(body.data.first_reply.image).error(R.drawable.ic_portrait).bitmapTransform(new CropCircleTransformation(context)).into(iv_photos);
                    }
                    tv_times.setText(body.data.first_reply.length);

                    // Type 0 is text and shows tv_content. Any other type shows the voice bar and
                    // keeps the media URL for RlCoide.
                    if (body.data.first_reply.type == 0) {
                        tv_content.setVisibility(View.VISIBLE);
                        rl_voide.setVisibility(View.GONE);
                        tv_content.setText(body.data.first_reply.content);
                    } else {
                        media = body.data.first_reply.media;
                        tv_content.setVisibility(View.GONE);
                        rl_voide.setVisibility(View.VISIBLE);

                    }
                    // The adapter is created only when replies are present, which is why the
                    // Handler checks replyAdapter for null.
                    if (body.data.replys != null) {
                        for (int i = 0; i < body.data.replys.size(); i++) {
                            // Each item's type is changed in place from the server's 0-or-other
                            // value to the adapter's TEXT or VOICE constant, which selects the row
                            // layout.
                            MultipleItem.ReplysBean item = body.data.replys.get(i);
                            //  0 : 文字，其他 : 语音
                            if (item.type == 0) {
                                item.type = MultipleItem.ReplysBean.TEXT;
                            } else {
                                item.type = MultipleItem.ReplysBean.VOICE;
                            }
                            list.add(item);
                        }
                        // A new adapter replaces the previous one on every successful fetch.
                        replyAdapter = new ReplyAdapter(list);
                        rv_reply.setAdapter(replyAdapter);
                    }
                } else {
                    showToast(body.msg);
                }
            }
        });
    }

    /**
     * Gives each reply type its own layout: TEXT uses item_reply_text and VOICE uses
     * item_reply_voice. Text rows show the label, the avatar and the content. Voice rows also show
     * the clip length and a play/pause toggle tied to the activity's shared playback state.
     */
    public class ReplyAdapter extends BaseMultiItemQuickAdapter<MultipleItem.ReplysBean, BaseViewHolder> {

        public ReplyAdapter(List<MultipleItem.ReplysBean> data) {
            super(data);
            addItemType(MultipleItem.ReplysBean.TEXT, R.layout.item_reply_text);
            addItemType(MultipleItem.ReplysBean.VOICE, R.layout.item_reply_voice);

        }


        @Override
        protected void convert(BaseViewHolder helper, final MultipleItem.ReplysBean item) {
            switch (item.type) {
                case MultipleItem.ReplysBean.TEXT:
                    TextView tv_label = helper.getView(R.id.tv_label);
                    // is_reply_doctor "0" labels the row 追答 on a blue background; any other value
                    // labels it 追问 on a gray one. The field must not be null, since equals is
                    // called on it.
                    if (item.is_reply_doctor.equals("0")) {
                        tv_label.setText("追答");
                        tv_label.setBackground(getBaseContext().getResources().getDrawable(R.drawable.bg_blue3_shi));
                    } else {
                        tv_label.setText("追问");
                        tv_label.setBackground(getBaseContext().getResources().getDrawable(R.drawable.bg_gray_shi));
                    }
                    ImageView iv_photo1 = helper.getView(R.id.iv_photo);
                    if (item.image != null) {
                        Glide.with(context).load(item.image).error(R.drawable.ic_portrait).bitmapTransform(new CropCircleTransformation(context)).into(iv_photo1);
                    }
                    helper.setText(R.id.tv_content, item.content);
                    break;
                case MultipleItem.ReplysBean.VOICE:
                    TextView tv_labels = helper.getView(R.id.tv_label);
                    if (item.is_reply_doctor.equals("0")) {
                        tv_labels.setText("追答");
                        tv_labels.setBackground(getBaseContext().getResources().getDrawable(R.drawable.bg_blue3_shi));

                    } else {
                        tv_labels.setText("追问");
                        tv_labels.setBackground(getBaseContext().getResources().getDrawable(R.drawable.bg_gray_shi));
                    }
                    ImageView iv_play = helper.getView(R.id.iv_play);
                    ImageView iv_photo2 = helper.getView(R.id.iv_photo);
                    if (item.image != null) {
                        Glide.with(context).load(item.image).error(R.drawable.ic_portrait).bitmapTransform(new CropCircleTransformation(context)).into(iv_photo2);
                    }

                    helper.setText(R.id.tv_time, item.length);

                    // When nothing is playing, a tap records this row's position, plays its clip
                    // and sets mIsPlay. When something is playing, a tap on any voice row pauses
                    // it. Both branches rebind all rows so the icons update.
                    helper.getView(R.id.item_voide).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!mIsPlay) {

                                layoutPosition = helper.getAdapterPosition();
                                audioPlayer.playUrl(item.media);
                                mIsPlay = true;
                                notifyDataSetChanged();
                            } else {

                                audioPlayer.pause();
                                mIsPlay = false;
                                notifyDataSetChanged();
                            }
                        }
                    });
                    // The remembered row gets the pause icon and the others get the play icon;
                    // then, if nothing is playing, every row is forced back to the play icon. For
                    // example, after row 2 starts, layoutPosition is 2 and mIsPlay is true, so
                    // only row 2 shows ic_zanting. When the end message clears mIsPlay, row 2
                    // shows ic_bofang again even though layoutPosition is still 2.
                    if (layoutPosition == helper.getAdapterPosition()) {
                        iv_play.setImageResource(R.drawable.ic_zanting);
                    } else {
                        iv_play.setImageResource(R.drawable.ic_bofang);
                    }
                    if (!mIsPlay) {
                        iv_play.setImageResource(R.drawable.ic_bofang);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pausing here stops playback when the screen is destroyed.
        audioPlayer.pause();
    }

}
