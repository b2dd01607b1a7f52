// Small stand-in for lassana's continuous audio recorder (com.github.lassana.recorder) (not served by the registries),
// written from this app's callers (AudioRecordingActivity).
package com.github.lassana.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * Records from the microphone into fileName through android.media.MediaRecorder. pause() ends the
 * take, so the file is then complete. Listeners are called before start() or pause() returns.
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";

    /** How the recorder records. */
    public static final class MediaRecorderConfig {

        /** Microphone, MPEG-4 container, AAC. */
        public static final MediaRecorderConfig DEFAULT = new MediaRecorderConfig(
                MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC);

        final int audioSource;
        final int outputFormat;
        final int audioEncoder;

        public MediaRecorderConfig(int audioSource, int outputFormat, int audioEncoder) {
            this.audioSource = audioSource;
            this.outputFormat = outputFormat;
            this.audioEncoder = audioEncoder;
        }
    }

    public interface OnStartListener {

        void onStarted();

        void onException(Exception e);
    }

    public interface OnPauseListener {

        void onPaused(String activeRecordFileName);

        void onException(Exception e);
    }

    private final Context mContext;
    private final String mFileName;
    private final MediaRecorderConfig mConfig;
    private final boolean mLoggable;
    private MediaRecorder mRecorder;

    AudioRecorder(Context context, String fileName, MediaRecorderConfig config, boolean loggable) {
        mContext = context;
        mFileName = fileName;
        mConfig = config;
        mLoggable = loggable;
    }

    public void start(OnStartListener listener) {
        try {
            mRecorder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new MediaRecorder(mContext) : new MediaRecorder();
            mRecorder.setAudioSource(mConfig.audioSource);
            mRecorder.setOutputFormat(mConfig.outputFormat);
            mRecorder.setAudioEncoder(mConfig.audioEncoder);
            mRecorder.setOutputFile(mFileName);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            log("start failed", e);
            listener.onException(e);
            return;
        }
        log("recording to " + mFileName, null);
        listener.onStarted();
    }

    /**
     * Unlike the library, where start() after pause() resumes into the same recording, this pause
     * stops and releases the MediaRecorder. A later start() begins a new recording into the same
     * fileName.
     */
    public void pause(OnPauseListener listener) {
        if (mRecorder == null) {
            listener.onException(new IllegalStateException("Not recording"));
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            release();
            log("stop failed", e);
            listener.onException(e);
            return;
        }
        release();
        listener.onPaused(mFileName);
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void log(String message, Exception e) {
        if (mLoggable) Log.d(TAG, message, e);
    }
}
