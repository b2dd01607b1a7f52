// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

/** The default track selector; MediaPlayer plays the file's default tracks. */
public class DefaultTrackSelector extends MappingTrackSelector {

    public DefaultTrackSelector(Handler eventHandler, TrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}
