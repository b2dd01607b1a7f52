// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2;

/** Default buffering configuration; the MediaPlayer-based player buffers by itself. */
public final class DefaultLoadControl implements LoadControl {
}
