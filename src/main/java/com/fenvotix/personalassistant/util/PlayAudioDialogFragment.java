/*
 * Plays one audio URI, passed as the Constant.DATA argument, in a dialog with a play/pause button,
 * a seek bar and elapsed and total seconds. onCreateView builds the view and the ExoPlayer once.
 * The button toggles playWhenReady and starts or cancels a once-a-second Runnable on seekHandler
 * that moves runningTime and the bar. The player listener sets the total length, onStop halts
 * player and ticker, and onDestroy releases the player. runningTime, audioLength and the bar all
 * count whole seconds.
 */
package com.fenvotix.personalassistant.util;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvotix.personalassistant.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

public class PlayAudioDialogFragment extends DialogFragment {

    /**
     * Whether the button is in its playing state; startPlaying sets it and stopMusic clears it.
     */
    boolean isMediaRunning = false;
    Handler seekHandler = new Handler();
    ImageButton music_play;
    SeekBar audio_seekbar;
    TextView txt_start_time, time_end;
    View view;
    /**
     * Total length in whole seconds; it stays 0 until the listener sees a state change with
     * playWhenReady set, and the ticker stops once runningTime passes it.
     */
    int audioLength = 0;
    /**
     * Elapsed seconds counted by the ticker rather than read from the player; a user drag on the
     * bar overwrites it.
     */
    int runningTime = 0;
    String audioUrl = "";
    /**
     * Only serves as the bar's first max before the real length is known.
     */
    private double timeStart = 99;
    private SimpleExoPlayer player;

    /**
     * STYLE_NO_TITLE with theme 0 removes the dialog's title area and keeps the default theme.
     */
    public PlayAudioDialogFragment() {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so a repeated onCreateView returns it without inflating again or
        // creating a second player.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_music_player, container, false);
            time_end = view.findViewById(R.id.time_end);
            txt_start_time = view.findViewById(R.id.txt_start_time);
            getDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            // Arguments must carry Constant.DATA before the dialog is shown; with no arguments
            // this line throws.
            audioUrl = getArguments().getString(Constant.DATA);
            audio_seekbar = view.findViewById(R.id.seekBar);
            music_play = view.findViewById(R.id.btn_Play);
            // The player is prepared here, which only starts buffering; playback waits for the
            // first press.
            playMusic();
            audio_seekbar.setMax((int) timeStart);
            music_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPlaying();

                }
            });
            audio_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The ticker's own setProgress also fires this callback, so only user drags
                    // seek, or each tick would seek the player.
                    if (fromUser) {
                        runningTime = progress;
                        // seekTo takes milliseconds, so a bar value of 12 seeks to 12000 ms.
                        player.seekTo(runningTime * 1000);
                        txt_start_time.setText(runningTime + "sec");

                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


        }

        return view;
    }

    @Override
    public void onStop() {
        // The pending tick is cancelled too, so it stops posting once the dialog leaves the
        // screen.
        super.onStop();
        if (player != null)
            player.stop();

        if (seekHandler != null) {
            seekHandler.removeCallbacks(updateSeekBarTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is made once with the view, so it is freed when the dialog goes for good.
        if (player != null)
            player.release();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Size is set here, after the dialog window exists: full width, and as tall as its
        // content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Wires default load control and extractors, and an adaptive track selector fed by the
     * bandwidth meter. The same meter is passed to the data source as its transfer listener.
     */
    private void playMusic() {
        Handler mainHandler = new Handler();
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        LoadControl loadControl = new DefaultLoadControl();
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        TrackSelection.Factory trackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        TrackSelector<MappingTrackSelector.MappedTrackInfo> trackSelector = new DefaultTrackSelector(mainHandler, trackSelectionFactory);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        // The two nulls leave out an event handler and listener.
        MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(audioUrl), dataSourceFactory, extractorsFactory, null, null);
        player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector, loadControl);
        player.prepare(mediaSource);
        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playWhenReady) {
                    // The int cast applies before the division, and getDuration is in
                    // milliseconds, so 95500 ms shows 95 sec. This runs on every state change
                    // while playWhenReady is true, so the length is refreshed as the player moves
                    // through buffering and ready.
                    audioLength = (int) player.getDuration() / 1000;
                    time_end.setText(audioLength + " sec");
                    audio_seekbar.setMax(audioLength);
                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }
        });
    }

    /**
     * The first press plays and schedules the first tick one second later; the next press goes
     * through stopMusic. runningTime is not reset, so playback and the count resume where they
     * were.
     */
    public void startPlaying() {
        if (!isMediaRunning) {
            isMediaRunning = true;
            music_play.setImageResource(R.drawable.recording_pause);
            player.setPlayWhenReady(true);
            seekHandler.postDelayed(updateSeekBarTime, 1000);
        } else if (isMediaRunning) {
            stopMusic();
        }
    }

    /**
     * Pauses without moving the position; removing the pending tick keeps runningTime from
     * advancing while paused.
     */
    private void stopMusic() {
        music_play.setImageResource(R.drawable.recording_play);
        isMediaRunning = false;
        player.setPlayWhenReady(false);
        if (seekHandler != null) {
            seekHandler.removeCallbacks(updateSeekBarTime);
        }
    }

    /**
     * Posted through seekHandler, so it runs on the looper of the thread that created the
     * fragment. Example with audioLength 3: ticks show 1, 2, 3 sec, the fourth sees 4 > 3, rewinds
     * to 0 and pauses.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {

            runningTime += 1;
            if (runningTime <= audioLength) {
                txt_start_time.setText(runningTime + " sec");
                audio_seekbar.setProgress(runningTime);
                seekHandler.postDelayed(this, 1000);
            } else {
                player.seekTo(0);
                runningTime = 0;
                stopMusic();
            }
        }
    };


}
