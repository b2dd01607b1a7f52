// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/** Creates players. */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector<?> trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer(context);
    }
}
