// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2.trackselection;

/** A track selector that maps tracks to renderers. */
public abstract class MappingTrackSelector extends TrackSelector<MappingTrackSelector.MappedTrackInfo> {

    /** The tracks mapped to each renderer. */
    public static final class MappedTrackInfo {
    }
}
