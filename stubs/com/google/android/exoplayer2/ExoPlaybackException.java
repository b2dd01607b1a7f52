// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2;

/** Thrown when a non-recoverable playback failure occurs. */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
