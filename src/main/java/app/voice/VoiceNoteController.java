/*
 * Handles a voice-note workflow step. A step that is not done starts a recording straight away,
 * while a done step offers a dialog to play the saved recording or record again. Playback looks up
 * the step's stored file in the database, then resets and prepares one shared MediaPlayer, and
 * this class's onPrepared callback starts it. A lifecycle callback on the application ties the
 * player to the given activity and releases it when that activity is destroyed.
 */
package app.voice;


import app.logging.DebugLog;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Application;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.net.URI;

import app.workflow.JobWorkflowScreen;
import app.workflow.WorkflowStep;

import audio.AudioSource;
import audio.ChannelConfig;
import audio.SampleRate;

import q0.AudioRecorder;

public class VoiceNoteController implements MediaPlayer.OnPreparedListener {

    private Activity activity;
    private DatabaseHelper dbHelper;
    private JobWorkflowScreen stepRepository;
    private MediaPlayer player;

    public VoiceNoteController(Activity activity, DatabaseHelper dbHelper, JobWorkflowScreen stepRepository) {
        this.activity = activity;
        this.dbHelper = dbHelper;
        this.stepRepository = stepRepository;

        // One player is created per controller and reused for every playback, so each playback
        // resets it first. It is released when the activity is destroyed.
        player = new MediaPlayer();
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The callbacks fire for every activity in the application, so only the
                // destruction of the activity passed in releases the player. Unregistering then
                // drops the application's reference to this listener and, through it, to the
                // controller.
                if (destroyed == VoiceNoteController.this.activity) {
                    player.release();
                    destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(Activity started) { }

            @Override
            public void onActivityResumed(Activity resumed) { }

            @Override
            public void onActivityPaused(Activity paused) { }

            @Override
            public void onActivityStopped(Activity stopped) { }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) { }
        });
    }

    /**
     * Playback is looked up and prepared before the dialog is dismissed.
     */
    private void onPlayConfirmed(WorkflowStep workflowStep, DialogInterface dialog, int which) {
        playRecording(workflowStep);
        dialog.dismiss();
    }

    private void onRecordAgainConfirmed(WorkflowStep workflowStep, DialogInterface dialog, int which) {
        startRecording(workflowStep);
        dialog.dismiss();
    }

    private void startRecording(WorkflowStep workflowStep) {
        // The file name is fixed and sits in the step's own photo directory, so recording again
        // for a step writes to the same path.
        File tempFile = new File(workflowStep.getPhotoDir().getAbsolutePath(), "voicenote.amr");

        int colorPrimaryDark = androidx.core.content.ContextCompat.getColor(activity, R.color.primary_dark);

        AudioRecorder.with(activity)
                .setFilePath(tempFile.getPath())
                .setColor(colorPrimaryDark)
                .setRequestCode(5)
                .setSource(AudioSource.MIC)                     // Sets a source to record from.
                .setChannel(ChannelConfig.STEREO)               // Sets a channel count for recording. (Mono, Stereo)
                .setSampleRate(SampleRate.HZ_8000)              // Sets the sample rate.
                .setAutoStart(true)
                .setKeepDisplayOn(true)
                .record();                                      // Start with parameters.
    }

    private void playRecording(WorkflowStep workflowStep) {
        try {
            QueryBuilder<JobWorkflowFile, Integer> queryBuilder =
                    dbHelper.getJobWorkflowFileDao().queryBuilder();

            // Takes the first file row whose job_workflows column equals the step's ID. If no row
            // matches, the method returns without playing anything or telling the user.
            queryBuilder.where().eq("job_workflows", SelectArgUtils.objectSelectArg(workflowStep.getID()));

            JobWorkflowFile voiceNote = dbHelper.getJobWorkflowFileDao().queryForFirst(queryBuilder.prepare());

            if(voiceNote != null) {
                // The stored path is parsed as a URI, so it must be an absolute file URI. Any
                // other form throws, and the outer catch only prints the stack trace.
                File voiceNoteFile = new File(new URI(voiceNote.getPath()));

                // Returning false leaves the error marked as not handled under MediaPlayer's
                // contract, and the details are only logged.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        DebugLog.error(getClass().getName(), "Error in MediaPlayer: (" +what +") with extra ("+extra+")");
                        return false;
                    }
                });

                try {
                    // setDataSource is only allowed on an idle player, and the shared player may
                    // still hold an earlier recording, so it is reset first.
                    player.reset();
                } catch(Exception exc) {
                    // reset failures are ignored
                }

                player.setDataSource(voiceNoteFile.getAbsolutePath());

                try {
                    // The listener is set before prepare so that onPrepared below starts the
                    // audio. If prepare fails, the error is printed and nothing plays.
                    player.setOnPreparedListener(this);
                    player.prepare();
                } catch(Exception exc) {
                    exc.printStackTrace();
                }
            }
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }

    public void handleVoiceStep(WorkflowStep workflowStep) {
        // A step not yet done records at once, and a failure to start shows a toast instead of
        // propagating.
        if (!workflowStep.getDone()) {
            try {
                startRecording(workflowStep);
            } catch (Exception exc) {
                MessageUtils.showToast(activity, activity.getString(R.string.cannot_record_step_error));
            }
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.voice_note))
                    .setMessage(workflowStep.getName())
                    .setPositiveButton(activity.getString(R.string.play_recording), (dialog, which) -> {
                        onPlayConfirmed(workflowStep, dialog, which);
                    })
                    .setNegativeButton(activity.getString(R.string.record_again), (dialog, which) -> {
                        onRecordAgainConfirmed(workflowStep, dialog, which);
                    })
                    .show();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            // If the player is already playing, a snackbar tells the user instead of restarting
            // it. An IllegalStateException from the player shows the cannot-record error toast.
            if (!player.isPlaying()) {
                // Logs the flag just checked, which is false on this branch.
                DebugLog.debug("RW", "" + player.isPlaying());

                player.start();
            } else {
                MessageUtils.showSnackbar(activity, activity.getString(R.string.recording_playing));
            }
        } catch(IllegalStateException exc) {
            MessageUtils.showToast(activity, activity.getString(R.string.cannot_record_step_error));
        }
    }
}
