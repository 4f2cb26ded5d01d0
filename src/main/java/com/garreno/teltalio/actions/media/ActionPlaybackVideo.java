/*
 * Plays back a recorded video given as the intent's data URI and lets the user keep or discard it.
 * onResume hands the URI to the VideoView; once it is prepared the completion listener is attached
 * and the play button shown. Play, stop, a touch on the video and completion all go through
 * updatePlaybackControls, which swaps the play button for a running chronometer. The done button
 * returns the URI with RESULT_OK and keeps the file, while back, the back key and delete all
 * remove the file first.
 */
package com.garreno.teltalio.actions.media;


import app.logging.DebugLog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;


import java.io.File;

public class ActionPlaybackVideo extends BaseLoggedInFragmentActivity implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnTouchListener, View.OnClickListener {

    private VideoView videoView;
    private Uri videoUri;
    private ImageButton discardButton;
    private ImageButton doneButton;
    private ImageButton playButton;
    private BitmapDrawable thumbnailDrawable;
    private Chronometer chronometer;
    /**
     * Set only when a video_duration extra exists; each tick then shows the elapsed time, a slash,
     * and that extra's text.
     */
    private String durationSuffix;

    /**
     * The delete result is only toasted and logged, not returned, so every caller finishes or goes
     * back whether or not the file was removed.
     */
    private void deleteVideoFile() {
        if (new File(videoUri.getPath()).delete()) {
            DebugLog.log("VideoPlaybackActivity", "Deleted: " + videoUri);
            MessageUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.video_discarded));
        } else {
            DebugLog.log("VideoPlaybackActivity", "Failed to delete: " + videoUri);
            MessageUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.video_cannot_be_discarded));

        }
    }

    /**
     * Toggle the playback presentation and start or fully stop the duration counter.
     *
     * @param isPlaying
     */
    private void updatePlaybackControls(boolean isPlaying) {
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        chronometer.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        if (isPlaying) {
            // Resetting the base to now makes each playback count from zero, matching the
            // seekTo(0) done whenever playback stops.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        } else {
            chronometer.stop();
        }
        discardButton.setEnabled(!isPlaying);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        DebugLog.log("VideoPlaybackActivity", "Completed playback. Go to beginning.");
        // Rewinds so the next play starts from the beginning.
        videoView.seekTo(0);
        updatePlaybackControls(false);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.doneButton:
                Intent intent = new Intent();
                intent.putExtra("video_uri", videoUri);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_video_playback);
        videoView = super.findViewById(R.id.video);
        videoUri = super.getIntent().getData();
        playButton = super.findViewById(R.id.playButton);
        discardButton = super.findViewById(R.id.discardButton);
        doneButton = super.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);

        // The file's mini thumbnail is set as the view's background until play clears it, so a
        // still image shows before playback starts.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoUri.getPath(),
                Thumbnails.MINI_KIND);
        thumbnailDrawable = new BitmapDrawable(getResources(), thumbnail);
        videoView.setBackgroundDrawable(thumbnailDrawable);
        videoView.setOnTouchListener(this);
        chronometer = super.findViewById(R.id.chronometer);
        chronometer.setFormat("HH:MM:SS");
        Bundle bundle = getIntent().getExtras();
        // getString returns null for a missing key, so the instanceof test is false and
        // durationSuffix stays null.
        if (bundle != null && bundle.getString("video_duration") instanceof String) {
            durationSuffix = "/" + bundle.getString("video_duration");
        }
        // Copied into a final local so the anonymous tick listener can read it.
        final String suffix = durationSuffix;
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometerView) {
                // On every tick the milliseconds since the base, formatted by DateTimeUtils,
                // replace the chronometer's text.
                String elapsedString = DateTimeUtils.formatElapsed(SystemClock.elapsedRealtime()
                        - chronometer.getBase());
                if (suffix instanceof String) {
                    chronometer.setText(elapsedString + suffix);
                } else {
                    chronometer.setText(elapsedString);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped on pause and the URI is set again in onResume, so returning to the
        // screen prepares the video anew.
        videoView.stopPlayback();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        DebugLog.log("VideoPlaybackActivity", "Prepared. Subscribing for completion callback.");
        // The completion listener is attached only once the video is prepared.
        videoView.setOnCompletionListener(this);
        updatePlaybackControls(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.video && videoView.isPlaying()) {
            DebugLog.log("VideoPlaybackActivity", "Stopping");
            videoView.pause();
            videoView.seekTo(0);
            updatePlaybackControls(false);
        }
        // Returning true consumes every touch on the video, whether or not it stopped playback.
        return true;
    }

    /**
     * play, stop, delete and back take a View to fit the click handler signature; the View is
     * never read.
     */
    public void play(View view) {
        DebugLog.log("VideoPlaybackActivity", "Playing");
        videoView.setBackgroundDrawable(null);
        videoView.start();
        updatePlaybackControls(true);
    }

    public void stop(View view) {
        DebugLog.log("VideoPlaybackActivity", "Stopping");
        videoView.pause();
        videoView.seekTo(0);
        updatePlaybackControls(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // The file is removed before the default back handling finishes the activity, so leaving
        // with the back key discards the recording.
        deleteVideoFile();
        super.onBackPressed();
    }

    public void delete(View view) {
        deleteVideoFile();
        DebugLog.log("VideoPlaybackActivity", "Going back");

        Intent intent = new Intent();
        // Marks this cancelled result with the video_finish_calling_activity flag, which back and
        // the back key do not set.
        intent.putExtra("video_finish_calling_activity", true);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    public void back(View view) {
        deleteVideoFile();
        finish();
    }
}
