/*
 * Records a voice reply to an MP3 file, lets the doctor play it back, and uploads it with the
 * chronometer reading. Two fields drive the screen: start is 0 while recording and 1 otherwise,
 * and recordState is "-1" with no recording, "1" while recording and "0" once a recording has
 * stopped. The record button switches between resolveRecord and resolveStopRecord. Audition and
 * release act only in state "0", while reset and errors return the screen to "-1". After a
 * successful upload it opens ProjectProposalActivity with the record values, then closes itself
 * and ReplyPatientActivity.
 */
package com.daltalor.yhdoctor.ui.activity.operat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.czt.mp3recorder.MP3Recorder;
import com.shuyu.waveview.AudioPlayer;
import com.shuyu.waveview.FileUtils;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.app.AppManager;
import com.daltalor.yhdoctor.base.BaseActivity;
import com.daltalor.yhdoctor.http.BaseCallback;
import com.daltalor.yhdoctor.http.BaseResponse;
import com.daltalor.yhdoctor.widget.WaveView;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 给患者语音回复
 */
public class ReplyVoiceActivity extends BaseActivity implements Chronometer.OnChronometerTickListener {

    @BindView(R.id.wave_view)
    WaveView mWaveView;
    @BindView(R.id.iv_recording)
    ImageView iv_recording;
    @BindView(R.id.tv_recording)
    TextView tv_recording;
    @BindView(R.id.chronometer)
    Chronometer chronometer;

    /**
     * Is 0 while a recording runs and 1 when idle. Both the record button and the tick listener
     * read it.
     */
    private int start = 1;
    MP3Recorder mRecorder;
    /**
     * Points to the MP3 being recorded or played. Reset and error set it to an empty string, which
     * resolvePlayRecord treats as no file.
     */
    String filePath;
    AudioPlayer audioPlayer;

    boolean mIsRecord = false;

    /**
     * Is true once playback starts, and reset pauses the player only when it is set.
     */
    boolean mIsPlay = false;
    int curPosition;
    int duration;
    /**
     * Starts at "-1", so audition and release ask for a recording before one exists.
     */
    private String recordState = "-1";
    private String id, test, test_title, other_advise;

    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected boolean isSupportBack() {
        return false;
    }

    @Override
    protected boolean isSupportSwipeback() {
        return false;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_reply_voice, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("给患者回复");
        id = getIntent().getStringExtra("id");
        test = getIntent().getStringExtra("test");
        test_title = getIntent().getStringExtra("test_title");
        other_advise = getIntent().getStringExtra("other_advise");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets up the ring animation of the wave view, which is started in resolveRecordUI and
        // stopped by both the stop and reset paths.
        mWaveView.setDuration(4000);
        mWaveView.setStyle(Paint.Style.STROKE);
        mWaveView.setSpeed(300);
        mWaveView.setInitialRadius(100);
        mWaveView.setColor(Color.WHITE);
        mWaveView.setInterpolator(new AccelerateInterpolator(1.2f));


        audioPlayer = new AudioPlayer(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The player reports through message codes: 1 carries the current position, 2
                // carries the duration, 0 clears mIsPlay, and -28 resets the whole screen through
                // resolveResetPlay.
                switch (msg.what) {
                    case 1:
                        curPosition = (int) msg.obj;
                        break;
                    case 0:
                        mIsPlay = false;
                        break;
                    case -28:
                        resolveResetPlay();
                        break;
                    case 2:
                        duration = (int) msg.obj;
                        break;
                }

            }
        });
    }

    @OnClick({R.id.titlebar_back, R.id.rl_recording, R.id.ll_audition, R.id.ll_new, R.id.ll_release})
    public void Onclick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
            case R.id.rl_recording:
                // The same button both starts and stops recording, and start decides which it
                // does.
                if (start == 0) {
                    resolveStopRecord();
                } else {
                    resolveRecord();
                }
                break;
            case R.id.ll_audition:
                // Audition is refused while recording, and in state "-1" it asks for a recording
                // first.
                if (recordState.equals("1")) {
                    showToast("正在录制");
                } else if (recordState.equals("0")) {
                    resolvePlayRecord();
                } else {
                    showToast("请录制语音");
                }
                break;

            case R.id.ll_new:
                resolveResetPlay();
                break;
            case R.id.ll_release:
                if (recordState.equals("1")) {
                    showToast("正在录制");
                } else if (recordState.equals("0")) {
                    if (filePath != null) {
                        File file = new File(filePath);
                        // 创建 RequestBody，用于封装构建RequestBody
                        RequestBody mediaBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // MultipartBody.Part  和后端约定好Key，这里的partName是用media
                        MultipartBody.Part mediaPart = MultipartBody.Part.createFormData("media", file.getName(), mediaBody);
                        // Sends the file as the "media" form part, together with the chronometer
                        // text, such as "00:42". The second argument "1" and the null third
                        // argument are passed as they are.
                        Call<BaseResponse<JSON>> call = service.reply(id, "1", null, mediaPart, App.token, chronometer.getText().toString(), App.signature);
                        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                            @Override
                            public void onResponse(Response<BaseResponse<JSON>> response) {
                                BaseResponse<JSON> body = response.body();
                                if (body.isOK()) {
                                    showToast(body.msg);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", id);
                                    // This screen's test value is handed on under the key
                                    // "test_id", which ProjectProposalActivity reads as its chosen
                                    // ids.
                                    bundle.putString("test_id", test);
                                    bundle.putString("test_title", test_title);
                                    bundle.putString("other_advise", other_advise);
                                    readyGo(ProjectProposalActivity.class, bundle);
                                    finish();
                                    // AppManager is also asked to finish ReplyPatientActivity, so
                                    // the reply chooser closes together with this screen.
                                    AppManager.finish(ReplyPatientActivity.class);
                                } else {
                                    showToast(body.msg);
                                }
                            }
                        });
                    } else {
                        showToast("文件不存在");
                    }
                } else if (recordState.equals("-1")) {
                    showToast("请录制语音");
                }
                break;
        }
    }

    /**
     * 更新UI
     */
    private void resolveRecordUI() {
        // Setting the base to now makes the chronometer count from 00:00 for each new recording.
        chronometer.setBase(SystemClock.elapsedRealtime());
        mWaveView.start();
        chronometer.start();
        iv_recording.setSelected(true);
        tv_recording.setText("正在录制");
        start = 0;
        recordState = "1";
        // A new listener is set on each start. It stops the recording once 1,800,000 ms, that is
        // 30 minutes, have passed since the base. The start check keeps it from acting when
        // nothing is recording.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer chronometer) {
                if (start == 0) {
                    if ((SystemClock.elapsedRealtime() -
                            chronometer.getBase()) > 1800000) {
                        resolveStopRecord();
                    }
                }
            }
        });
    }

    /**
     * Leaves the chronometer showing the final length, because the base is not reset. It moves to
     * state "0" so the recording can be played or sent.
     */
    private void resolveStopUI() {
        mWaveView.stopImmediately();
        chronometer.stop();
        iv_recording.setSelected(false);
        tv_recording.setText("录制");
        start = 1;
        recordState = "0";
    }

    /**
     * Unlike resolveStopUI, this resets the base so the display goes back to zero, and it moves to
     * state "-1".
     */
    private void resolveNormalUI() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.stop();
        mWaveView.stopImmediately();
        iv_recording.setSelected(false);
        tv_recording.setText("录制");
        start = 1;
        recordState = "-1";
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {

    }

    /**
     * 计时器获取字符串
     */
    protected long convertStrTimeToLong(String strTime) {
        // Turns a chronometer string into a base value. "05:30" gives 5×60000 + 30×1000 = 330000
        // ms, and the result is now minus that, so a chronometer with this base would show 05:30.
        // A string with neither two nor three parts gives 0 and so returns the current time, and a
        // non-numeric part makes Integer.parseInt throw NumberFormatException.
        String[] timeArry = strTime.split(":");
        long longTime = 0;
        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60
                    + Integer.parseInt(timeArry[1]) * 1000;
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60
                    + Integer.parseInt(timeArry[1]) * 1000 * 60
                    + Integer.parseInt(timeArry[2]) * 1000;
        }
        return SystemClock.elapsedRealtime() - longTime;
    }

    private void resolveRecord() {
        // The app directory must exist before the recorder gets a file. If it cannot be created,
        // the method returns without changing any state.
        filePath = FileUtils.getAppPath();
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Every recording uses this same file name in that directory.
        filePath = FileUtils.getAppPath() + "yhdoctor.mp3";

        mRecorder = new MP3Recorder(new File(filePath));

        mRecorder.setErrorHandler(new Handler() {//错误监听
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 22 from the recorder shows the no-microphone toast and resets everything
                // through resolveError.
                if (msg.what == 22) {
                    Toast.makeText(ReplyVoiceActivity.this, "没有麦克风权限", Toast.LENGTH_SHORT).show();
                    resolveError();
                }
            }
        });
        try {
            // If start fails, the method returns before the UI switches, so start and recordState stay in
            // their idle values.
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "录音出现异常，请开启相关权限", Toast.LENGTH_SHORT).show();
            resolveError();
            return;
        }
        // The UI switches to recording only after the recorder has started.
        resolveRecordUI();
        mIsRecord = true;
    }

    private void resolveStopRecord() {
        // The recorder is stopped only if it is recording, but the UI always moves to state "0".
        // Pause is cleared before stop is called.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.setPause(false);
            mRecorder.stop();
        }
        resolveStopUI();
        mIsRecord = false;
    }

    private void resolveError() {
        // The file is deleted and the path cleared before the UI returns to state "-1", so
        // audition afterwards finds no file.
        FileUtils.deleteFile(filePath);
        filePath = "";
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        resolveNormalUI();
    }

    private void resolvePlayRecord() {
        if (TextUtils.isEmpty(filePath) || !(new File(filePath).exists())) {
            Toast.makeText(ReplyVoiceActivity.this, "文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("路径：", filePath);
            mIsPlay = true;
            audioPlayer.playUrl(filePath);
        }
    }

    private void resolveResetPlay() {
        // Unlike resolveError, this keeps the file on disk and only clears the path. Together with
        // state "-1", this means the old recording can no longer be played or sent.
        filePath = "";
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
        if (mIsPlay) {
            mIsPlay = false;
            audioPlayer.pause();
        }
        resolveNormalUI();
    }

    /**
     * Leaving the screen, by back or otherwise, stops a recording still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }

    /**
     * Returns the full width of the default display in pixels, read from its metrics.
     * getScreenHeight does the same for the height.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at density
     * 2.75 is 27.5, and adding 0.5 gives 28.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5F);
    }

}
