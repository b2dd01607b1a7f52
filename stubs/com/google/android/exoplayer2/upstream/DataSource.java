// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2.upstream;

/** Reads data. */
public interface DataSource {

    /** Creates data sources. */
    interface Factory {
    }
}
