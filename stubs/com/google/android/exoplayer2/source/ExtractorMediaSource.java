// Small stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served by the registries),
// written from this app's callers (util/PlayAudioDialogFragment).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/** Media at a Uri; the player reads the Uri. */
public final class ExtractorMediaSource implements MediaSource {

    /** Hears load errors of the source. */
    public interface EventListener {

        void onLoadError(IOException error);
    }

    private final Uri mUri;
    private final Handler mEventHandler;
    private final EventListener mEventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        mUri = uri;
        mEventHandler = eventHandler;
        mEventListener = eventListener;
    }

    public Uri getUri() {
        return mUri;
    }

    /** Called by the player when the Uri cannot be read. */
    public void onLoadError(Exception e) {
        if (mEventHandler == null || mEventListener == null) return;
        final IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                mEventListener.onLoadError(error);
            }
        });
    }
}
