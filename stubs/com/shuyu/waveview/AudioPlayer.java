// Stand-in for the shuyu RecordWave library (not served on Maven Central): plays a file or URL through
// MediaPlayer and reports to the handler: what 2 = prepared (obj: duration ms), 1 = position while playing
// (obj: ms), 0 = finished, -28 = error.
package com.shuyu.waveview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final int HANDLER_CUR_TIME = 1;
    private static final int HANDLER_COMPLETE = 0;
    private static final int HANDLER_PREPARED = 2;
    private static final int HANDLER_ERROR = -28;

    private static final long TICK_MS = 500;

    private final Handler handler;
    private MediaPlayer mediaPlayer;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                send(HANDLER_CUR_TIME, mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public AudioPlayer(Context context, Handler handler) {
        this.handler = handler;
    }

    /** Starts playing from the beginning; 0 when under way, -1 when the source cannot be opened. */
    public int playUrl(String url) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            send(HANDLER_ERROR, null);
            return -1;
        }
        return 0;
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        send(HANDLER_PREPARED, mp.getDuration());
        handler.post(tick);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        send(HANDLER_COMPLETE, null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        send(HANDLER_ERROR, null);
        return true;
    }

    private void release() {
        handler.removeCallbacks(tick);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void send(int what, Object obj) {
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }
}
