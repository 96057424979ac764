// Stand-in for the MP3Recorder library (a microphone and an MP3 encoder, a device): records silence. On
// stop it writes to the file as many silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) as fill
// the time spent recording, paused stretches left out.
package com.czt.mp3recorder;

import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    private final File file;
    private FileOutputStream out;
    private boolean recording;
    private boolean paused;
    private long recordedMs;
    private long runningSince;

    public MP3Recorder(File file) {
        this.file = file;
    }

    // A stand-in microphone has no device errors to report.
    public void setErrorHandler(Handler errorHandler) {
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        out = new FileOutputStream(file);
        recording = true;
        paused = false;
        recordedMs = 0;
        runningSince = SystemClock.elapsedRealtime();
    }

    public boolean isRecording() {
        return recording;
    }

    public void setPause(boolean pause) {
        if (!recording || pause == paused) {
            return;
        }
        if (pause) {
            recordedMs += SystemClock.elapsedRealtime() - runningSince;
        } else {
            runningSince = SystemClock.elapsedRealtime();
        }
        paused = pause;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        setPause(true);
        recording = false;
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        long frames = Math.round(recordedMs / FRAME_MS);
        try {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }
}
