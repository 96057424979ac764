/*
 * Tests the reply screen's two ways to answer a consultation and the hand-off to the advice
 * screen. replyPatient() opens the reply screen with test, test_title and other_advise extras, and
 * assertGoesToAdvice checks that these reach the advice screen as test_id and its two fields. The
 * words test checks that blank input is refused and that the text is stored. The voice tests need
 * the RECORD_AUDIO grant; they drive recording with the buttons, a registered media duration and
 * the main looper clock, and read the private mRecorder by reflection to check that re-recording
 * or leaving stops it.
 */
package com.daltalor.yhdoctor.operat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.czt.mp3recorder.MP3Recorder;
import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.R;
import com.daltalor.yhdoctor.ui.activity.operat.ProjectProposalActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ReplyPatientActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ReplyVoiceActivity;
import com.daltalor.yhdoctor.ui.activity.operat.ReplyWordsActivity;
import com.shuyu.waveview.FileUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Replying to a patient (ReplyPatientActivity) in words or by voice, each going on to the advice screen. */
public class ReplyTest extends AppTestSupport {

    /**
     * Set by replyPatient() and used by replies() to look up stored replies by its id.
     */
    private JSONObject consult;

    private ReplyPatientActivity replyPatient() throws Exception {
        consult = consult(newUser("2").id, "", "1", "头痛");
        // These extras are what assertGoesToAdvice expects back, with "test" arriving as test_id.
        return start(ReplyPatientActivity.class, extras("id", consult.getString("id"), "test", "1",
                "test_title", "血常规", "other_advise", "多休息"));
    }

    private static MP3Recorder recorder(ReplyVoiceActivity voice) throws Exception {
        // The recorder is a private field, so it is read by reflection; renaming mRecorder makes
        // getDeclaredField throw NoSuchFieldException.
        Field f = ReplyVoiceActivity.class.getDeclaredField("mRecorder");
        f.setAccessible(true);
        return (MP3Recorder) f.get(voice);
    }

    private List<JSONObject> replies() {
        // Replies are stored against the consultation id under oid.
        return server.store().where("replies", "oid", consult.getString("id"));
    }

    private static void assertGoesToAdvice(ProjectProposalActivity pp) {
        assertEquals("1", pp.getIntent().getStringExtra("test_id"));
        assertEquals("血常规", text(pp, R.id.tv_test));
        assertEquals("多休息", text(pp, R.id.tv_other_advise));
    }

    @Test
    public void replyInWords() throws Exception {
        ReplyPatientActivity rp = replyPatient();
        click(rp, R.id.rl_words);
        ReplyWordsActivity words = next(ReplyWordsActivity.class);
        // Two spaces must count as empty, so the screen has to trim the content before checking
        // it.
        type(words, R.id.ed_content, "  ");
        click(words, R.id.tv_submit);
        assertEquals("请输入回复内容", toast());
        type(words, R.id.ed_content, "建议先查血常规");
        click(words, R.id.tv_submit);
        waitFor(words::isFinishing);
        assertEquals("回复成功", toast());
        assertEquals("建议先查血常规", replies().get(0).getString("content"));
        // A successful reply also finishes the reply chooser and opens the advice screen.
        assertTrue(rp.isFinishing());
        assertGoesToAdvice(next(ProjectProposalActivity.class));
    }

    @Test
    public void replyByVoiceAfterTheMicrophoneIsGranted() throws Exception {
        ReplyPatientActivity rp = replyPatient();
        click(rp, R.id.rl_voice);
        // Robolectric reports permissions as denied until they are granted, and without
        // RECORD_AUDIO the tap starts no screen.
        assertNull(nextIntent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(rp, R.id.rl_voice);
        ReplyVoiceActivity voice = next(ReplyVoiceActivity.class);
        // Registers a 3000 ms duration with no preparation delay for the file the screen plays, so
        // ShadowMediaPlayer knows that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtils.getAppPath() + "yhdoctor.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        // the screen is shown (under Robolectric the chronometer is told nothing of its window)
        voice.findViewById(R.id.chronometer).dispatchWindowVisibilityChanged(View.VISIBLE);
        // Audition and release are both refused before anything has been recorded.
        click(voice, R.id.ll_audition);
        assertEquals("请录制语音", toast());
        click(voice, R.id.ll_release);
        assertEquals("请录制语音", toast());
        // The first rl_recording tap starts recording and selects iv_recording; release during
        // recording only toasts.
        click(voice, R.id.rl_recording);
        assertEquals("正在录制", text(voice, R.id.tv_recording));
        assertTrue(voice.findViewById(R.id.iv_recording).isSelected());
        click(voice, R.id.ll_release);
        assertEquals("正在录制", toast());
        // idleFor advances the paused main looper clock by 3500 ms, which the chronometer shows as
        // "00:03" because seconds are truncated; the next tap stops recording.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        click(voice, R.id.rl_recording);
        assertEquals("录制", text(voice, R.id.tv_recording));
        assertEquals("00:03", text(voice, R.id.chronometer));
        click(voice, R.id.ll_audition);
        click(voice, R.id.ll_release);
        waitFor(voice::isFinishing);
        JSONObject sent = replies().get(0);
        // The stored reply is of type "1", its length is the chronometer text "00:03", and its
        // media is not empty.
        assertEquals("1", sent.getString("type"));
        assertEquals("00:03", sent.getString("length"));
        assertFalse(sent.getString("media").isEmpty());
        assertTrue(rp.isFinishing());
        assertGoesToAdvice(next(ProjectProposalActivity.class));
    }

    @Test
    public void reRecordingWhileRecordingStopsTheRecorder() throws Exception {
        // grantPermissions on the application shadow makes RECORD_AUDIO count as granted for the
        // rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(replyPatient(), R.id.rl_voice);
        ReplyVoiceActivity voice = next(ReplyVoiceActivity.class);
        click(voice, R.id.rl_recording);
        MP3Recorder recorder = recorder(voice);
        assertTrue(recorder.isRecording());
        // ll_new during recording must stop the recorder and reset the label, leaving nothing to
        // send.
        click(voice, R.id.ll_new);
        assertEquals("录制", text(voice, R.id.tv_recording));
        assertFalse(recorder.isRecording());
        click(voice, R.id.ll_release);
        assertEquals("请录制语音", toast());
    }

    @Test
    public void backWhileRecordingStopsTheRecorder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(replyPatient(), R.id.rl_voice);
        ReplyVoiceActivity voice = next(ReplyVoiceActivity.class);
        click(voice, R.id.rl_recording);
        MP3Recorder recorder = recorder(voice);
        // titlebar_back must finish the screen; whether the recorder stopped is checked only after
        // the lifecycle calls below.
        click(voice, R.id.titlebar_back);
        assertTrue(voice.isFinishing());
        // as the system then closes it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(voice);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(voice);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(voice);
        assertFalse(recorder.isRecording());
    }
}
