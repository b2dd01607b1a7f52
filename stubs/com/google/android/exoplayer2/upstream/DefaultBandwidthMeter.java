// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2.upstream;

/** Bandwidth meter that also listens to transfers (callers pass it as a TransferListener). */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
