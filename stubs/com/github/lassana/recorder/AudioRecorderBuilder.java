// Small stand-in for lassana's continuous audio recorder (com.github.lassana.recorder) (not served by the registries),
// written from this app's callers (AudioRecordingActivity).
package com.github.lassana.recorder;

import android.content.Context;

/** Builds an AudioRecorder. */
public final class AudioRecorderBuilder {

    private final Context mContext;
    private String mFileName;
    private AudioRecorder.MediaRecorderConfig mConfig = AudioRecorder.MediaRecorderConfig.DEFAULT;
    private boolean mLoggable;

    private AudioRecorderBuilder(Context context) {
        mContext = context;
    }

    public static AudioRecorderBuilder with(Context context) {
        return new AudioRecorderBuilder(context);
    }

    public AudioRecorderBuilder fileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public AudioRecorderBuilder config(AudioRecorder.MediaRecorderConfig config) {
        mConfig = config;
        return this;
    }

    /** Logs starts and failures to logcat. */
    public AudioRecorderBuilder loggable() {
        mLoggable = true;
        return this;
    }

    public AudioRecorder build() {
        return new AudioRecorder(mContext, mFileName, mConfig, mLoggable);
    }
}
