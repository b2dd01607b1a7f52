// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the media source's Uri through android.media.MediaPlayer. A Uri without a scheme or with
 * the file scheme is played by its path, any other Uri through the Context.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mMediaPlayer;
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;

    SimpleExoPlayer(Context context) {
        mContext = context;
    }

    @Override
    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    /** Prepares the source at once; a failure reaches the listeners (posted, so those added just after hear it). */
    @Override
    public void prepare(MediaSource mediaSource) {
        release();
        Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        try {
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                mMediaPlayer.setDataSource(uri.getPath());
            } else {
                mMediaPlayer.setDataSource(mContext, uri);
            }
            mMediaPlayer.prepare();
            if (mPlayWhenReady) mMediaPlayer.start();
            setState(STATE_READY);
        } catch (IOException | RuntimeException e) {
            release();
            ((ExtractorMediaSource) mediaSource).onLoadError(e);
            final ExoPlaybackException error = new ExoPlaybackException(e);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : mListeners) {
                        listener.onPlayerError(error);
                    }
                }
            });
        }
    }

    /** Starts or pauses playback when prepared and tells the listeners. */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
        if (mMediaPlayer != null) {
            if (playWhenReady) {
                if (mState == STATE_ENDED) mState = STATE_READY;
                mMediaPlayer.start();
            } else if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
        setState(mState);
    }

    @Override
    public void seekTo(long positionMs) {
        if (mMediaPlayer != null) mMediaPlayer.seekTo((int) positionMs);
    }

    /** Stops playback and releases the MediaPlayer; prepare must be called again to play. */
    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            release();
            setState(STATE_IDLE);
        }
    }

    /** Duration in milliseconds, 0 while nothing is prepared. */
    @Override
    public long getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    private void setState(int state) {
        mState = state;
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, state);
        }
    }

    /** Frees the MediaPlayer; prepare must be called again to play. */
    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mState = STATE_IDLE;
    }
}
