/*
 * Records up to a minute of microphone audio to a timestamped .mp3 file, plays it back, and saves
 * it as a RecordingManager entry under a typed title. The stop button starts or ends recording,
 * and starting is gated by a three-permission check through EasyPermissions. The play button
 * toggles a MediaPlayer over the last file. A single Handler ticker, recordingCount, drives the
 * seek bar and seconds label for both recording and playback, counting in the shared
 * recordingTimer. Saving, or leaving with an unsaved file, goes through showAlertDialog and
 * writeToDb, which serialise a RecordingModel via Gson into the Database.
 */
package com.fenvotix.personalassistant.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvotix.personalassistant.R;
import com.fenvotix.personalassistant.controller.DialogCallback;
import com.fenvotix.personalassistant.database.AppData;
import com.fenvotix.personalassistant.database.Database;
import com.fenvotix.personalassistant.model.RecordingModel;
import com.fenvotix.personalassistant.util.CategoryType;
import com.fenvotix.personalassistant.util.Constant;
import com.github.lassana.recorder.AudioRecorder;
import com.github.lassana.recorder.AudioRecorderBuilder;
import com.google.gson.Gson;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class AudioRecordingActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    LinearLayout recording_back;
    RippleBackground record_wave;
    TextView txt_done, txt_end_time;
    LinearLayout stop_layout, play_layout;
    ImageView img_stop;
    ImageView img_record_play;
    SeekBar recording_bar;

    /**
     * Request code passed to EasyPermissions so that its result callbacks can be matched to this
     * recording request.
     */
    final int RC_REQ_RECORD = 5001;
    /**
     * Recording length cap in seconds. The ticker stops recording when recordingTimer reaches it,
     * and it is also the seek bar maximum while recording.
     */
    final int MAX_SEC = 60;
    Context mContext;
    Activity activity;
    /**
     * Set true only in the recorder's onStarted callback and false only in its onPaused callback,
     * so it changes after the recorder reports back, not when the button is tapped.
     */
    boolean isRecording = false;
    /**
     * Seconds counted by the ticker. Recording and playback share it, and it is reset to zero when
     * either one stops.
     */
    int recordingTimer = 0;

    Handler handler;
    Runnable recordingCount;
    AudioRecorder recorder;
    /**
     * Assigned by getFilename when a recording starts and null until then, which playRecorder and
     * both save prompts check for. It is cleared again after a successful save.
     */
    File audioPath = null;
    private MediaPlayer mediaPlayer;
    /**
     * Length in ticks of the last stopped recording, copied from recordingTimer. It is -1 until a
     * recording has been stopped and serves as the seek bar maximum during playback.
     */
    int lastRecordedAudioTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recording);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Quick Record");
        setToolbar(CategoryType.RecordingManager, toolbar, null);
        recording_back = findViewById(R.id.recording_back);
        boolean isClassicTheme = AppData.getBoolean(this, "is_classic_theme");
        if (isClassicTheme)
            recording_back.setBackgroundColor(_getColor(R.color.recording_dark_classic));
        else
            recording_back.setBackgroundColor(_getColor(R.color.recording_dark));
        mContext = this;
        activity = this;
        txt_end_time = findViewById(R.id.txt_end_time);
        record_wave = findViewById(R.id.record_wave);
        txt_done = findViewById(R.id.txt_done);
        stop_layout = findViewById(R.id.stop_layout);
        img_stop = findViewById(R.id.img_stop);
        img_stop.setImageResource(R.drawable.recording_start);
        recording_bar = findViewById(R.id.recording_bar);
        play_layout = findViewById(R.id.play_layout);
        img_record_play = findViewById(R.id.img_record_play);
        img_record_play.setImageResource(R.drawable.recording_play);

        recording_bar.setMax(MAX_SEC);
        txt_done.setOnClickListener(this);
        stop_layout.setOnClickListener(this);
        play_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button has two branches chosen by the current state. The stop button starts when
        // idle and stops while recording; the play button plays when nothing is playing and stops
        // otherwise. Done only prompts once a recorded file exists on disk.
        if (stop_layout.getId() == view.getId() && !isRecording) {
            requestPermissions();
        } else if (stop_layout.getId() == view.getId() && isRecording) {
            stopRecording();
        } else if (play_layout.getId() == view.getId() && (mediaPlayer == null || !mediaPlayer.isPlaying())) {
            playRecorder();
        } else if (play_layout.getId() == view.getId() && mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlaying();
        } else if (txt_done.getId() == view.getId()) {
            if (audioPath != null && audioPath.exists()) showAlertDialog();
        }
    }

    public void startRecording() {
        // getFilename also assigns audioPath, so a new recording replaces the file that playback
        // and saving refer to.
        recorder = AudioRecorderBuilder.with(mContext)
                .fileName(getFilename().getAbsolutePath())
                .config(AudioRecorder.MediaRecorderConfig.DEFAULT)
                .loggable()
                .build();
        recorder.start(new AudioRecorder.OnStartListener() {
            @Override
            public void onStarted() {
                // Done and play are disabled while recording and are turned back on by
                // stopRecording.
                txt_done.setEnabled(false);
                play_layout.setEnabled(false);
                img_stop.setImageResource(R.drawable.recording_stop);
                recording_bar.setProgress(0);
                recording_bar.setMax(MAX_SEC);
                toast("Recording Started");
                isRecording = true;
                startSeekBar();
                record_wave.startRippleAnimation();
            }

            @Override
            public void onException(Exception e) {
                // On a start failure only a toast is shown; isRecording stays false and no ticker
                // is started.
                toast(getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a recorded file is present, back asks whether to save instead of closing. After a
        // save audioPath is null, so back closes normally.
        if (audioPath != null && audioPath.exists()) showAlertDialog();
        else super.onBackPressed();
    }

    public void showAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("Do you want to save recording?");

        final EditText input = new EditText(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setHint("Enter Title");
        alertDialog.setView(input);
        // Save button stores the recording under the entered title
        alertDialog.setPositiveButton(getString(R.string.save),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An all-blank title only shows a toast and nothing is stored; a valid
                        // title is trimmed before it is saved.
                        String title = input.getText().toString();
                        if (title.trim().isEmpty()) {
                            toast("Empty Field");
                        } else {
                            dialog.dismiss();
                            writeToDb(title.trim(), audioPath.getAbsolutePath());
                        }
                    }
                });
        // No button closes the screen without saving
        alertDialog.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });
        alertDialog.show();
    }

    private void writeToDb(String title, String path) {
        RecordingModel model = new RecordingModel();
        // The entry id is the current time in milliseconds.
        model.setId(String.valueOf(System.currentTimeMillis()));
        model.setTitle(title);
        model.setPath(path);

        Gson gson = new Gson();
        // The model is turned into JSON by Gson and then parsed back into a JSONObject, the form
        // that Database.addData takes.
        String jsonObject = gson.toJson(model);
        Database database = new Database(this);

        try {
            JSONObject mainObject = new JSONObject(jsonObject);
            database.addData(CategoryType.RecordingManager, mainObject);
            showDefaultDialog(getString(R.string.entry_added_successfully), new DialogCallback() {
                @Override
                public void onDismiss() {
                    // Clearing audioPath stops onBackPressed from prompting again for a file that
                    // is now saved.
                    audioPath = null;
                    finish();
                }
            });

        } catch (JSONException e) {
            // On a JSON parse failure the error is only printed; no entry is added and the screen
            // stays open.
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the ticker and releasing the player here ends any playback in progress when the
        // screen leaves view.
        if (handler != null) handler.removeCallbacks(recordingCount);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The ticker removed in onStop goes on while the recording does.
        if (isRecording) handler.postDelayed(recordingCount, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen closes is ended, which frees the microphone.
        if (isRecording) stopRecording();
    }

    public void stopRecording() {
        txt_done.setEnabled(true);
        play_layout.setEnabled(true);
        img_stop.setImageResource(R.drawable.recording_start);
        // recordingCount and handler are both set in startSeekBar, so a non-null runnable means
        // the handler exists too.
        if (recordingCount != null) {
            handler.removeCallbacks(recordingCount);
        }
        record_wave.stopRippleAnimation();
        // State is reset in the pause callback. For example, stopping after 12 ticks leaves
        // lastRecordedAudioTime at 12, recordingTimer at 0 and the label at "0 sec". The
        // onException branch does nothing, so isRecording stays true if pausing fails.
        recorder.pause(new AudioRecorder.OnPauseListener() {
            @Override
            public void onPaused(String activeRecordFileName) {
                lastRecordedAudioTime = recordingTimer;
                recordingTimer = 0;
                recording_bar.setProgress(0);
                txt_end_time.setText("0 sec");
                toast("Recording stopped.");
                isRecording = false;
            }

            @Override
            public void onException(Exception e) {
            }
        });
    }

    private File getFilename() {
        // The shared storage folder is created on first use.
        File file = Constant.external_path;
        if (!file.exists()) {
            file.mkdirs();
        }
        // Each call names a new file after the current milliseconds, so every recording goes to
        // its own file.
        audioPath = new File(file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp3");
        return audioPath;
    }

    private void startSeekBar() {

        // The same runnable serves recording and playback. Each run adds one second, updates the
        // label and bar, and reposts itself one second later until MAX_SEC is reached, which calls
        // stopRecording.
        recordingCount = new Runnable() {
            @Override
            public void run() {
                recordingTimer = recordingTimer + 1;
                txt_end_time.setText(String.valueOf(recordingTimer).concat(" sec"));
                recording_bar.setProgress(recordingTimer);
                if (recordingTimer == MAX_SEC) {
                    stopRecording();
                } else {
                    handler.postDelayed(this, 1000);
                }

            }
        };
        // A new Handler is made on each call. The first tick comes after half a second and each
        // later tick one second after the one before.
        handler = new Handler();
        handler.postDelayed(recordingCount, 500);

    }

    private void playRecorder() {
        if (audioPath == null) {
            toast("No audio recorded yet.");
        } else {
            // The icon switches to pause before loading, and back to play if loading fails.
            img_record_play.setImageResource(R.drawable.recording_pause);
            // Any previous player is released before a new one is built, so only one MediaPlayer
            // is held at a time.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(audioPath.getAbsolutePath());
                // prepare() loads the file synchronously, so start() can follow straight away.
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        stop_layout.setEnabled(false);
                        txt_done.setEnabled(false);
                        recording_bar.setMax(lastRecordedAudioTime);
                        startSeekBar();
                    }
                });
                // When the file ends, the completion listener resets the buttons, icon and timer
                // through stopPlaying.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        toast("Playing completed.");
                        stopPlaying();
                    }
                });
            } catch (Exception e) {
                // On any failure the half-built player is released and nulled so that the next tap
                // starts from scratch, and the icon goes back to play.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                img_record_play.setImageResource(R.drawable.recording_play);
                toast(getString(R.string.something_went_wrong));
            }
        }
    }

    /**
     * Resets the shared ticker state used during playback. The player is stopped but kept, and is
     * released later by playRecorder or onStop.
     */
    private void stopPlaying() {
        stop_layout.setEnabled(true);
        txt_done.setEnabled(true);
        img_record_play.setImageResource(R.drawable.recording_play);

        if (recordingCount != null) {
            handler.removeCallbacks(recordingCount);
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        recordingTimer = 0;
        recording_bar.setProgress(0);
        txt_end_time.setText("0 sec");
    }

    public void requestPermissions() {
        // All three permissions must be held before recording starts. Otherwise EasyPermissions
        // asks for them with the rationale string and RC_REQ_RECORD.
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startRecording();
        } else EasyPermissions.requestPermissions(this, getString(R.string.audio_record_permission), RC_REQ_RECORD, perms);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e("onPermissionsGranted", "" + perms.size());
        // Recording starts only when the granted list from this request holds three entries; a
        // partial grant does nothing.
        if (perms.size() == 3) startRecording();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every denial shows the same toast, whichever permission was refused.
        toast("Audio record permission required.");
    }
}
