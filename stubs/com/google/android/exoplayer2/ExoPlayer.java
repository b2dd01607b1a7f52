// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/** A player of media sources. */
public interface ExoPlayer {

    /** Nothing is prepared. */
    int STATE_IDLE = 1;
    /** Prepared, but not able to play yet. */
    int STATE_BUFFERING = 2;
    /** Able to play from the current position. */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    /** Listener of player events. */
    interface EventListener {

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();
    }

    void addListener(EventListener listener);

    void prepare(MediaSource mediaSource);

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);

    void stop();

    void release();

    long getDuration();
}
