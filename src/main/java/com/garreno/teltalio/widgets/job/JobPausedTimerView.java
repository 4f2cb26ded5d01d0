/*
 * Shows a running count of how long a job has been paused, along with the time the job's first
 * workflow step was done. All times are epoch seconds: the chronometer's base holds the epoch
 * second the count starts from, and each tick writes now minus base as formatted text. setJob
 * restores a pause already in progress from the job's stored totals. pause writes the accumulated
 * seconds back to the job and clears its last-paused stamp.
 */
package com.garreno.teltalio.widgets.job;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.text.ParseException;

public class JobPausedTimerView extends RelativeLayout
{
    private Context context;
    private Chronometer chronometer;
    private TextView startedAtText;
    private Job job;
    public JobPausedTimerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public JobPausedTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public JobPausedTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Seconds from the given epoch second to now; for example, base 910 at now 1000 gives 90.
     */
    private long elapsedTime(long base) {
        return DateTimeUtils.nowEpochSeconds() - base;
    }

    private void updateStartedAt() {
        // Workflow step 0 supplies the done-at time; on a parse failure the text is left as it
        // was.
        JobWorkflow workflow = job.getJobWorkflowByOrderNumber(0);

        try {
            String startedAt = context.getString(R.string.job_started_at, DateTimeUtils.formatClock(workflow.getDoneAt()));
            startedAtText.setText(
                    startedAt.replace(".", ":")
            );
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    protected void initView() {
        Context context = this.context;
        // Hidden until a pause starts.
        setVisibility(View.GONE);
        inflate(context, R.layout.job_paused_timer_item, this);

        startedAtText = findViewById(R.id.StartedAtTxt);
        chronometer = findViewById(R.id.chronometer);

        chronometer.setFormat("HH:MM:SS");
        setBackgroundResource(R.drawable.filter_box_no_padding);
        setPadding(0, 10, 0, 10);
    }

    public void resume()
    {
        // Moves the base back by the stored total so the count continues from it: 60 seconds
        // paused at now 1000 gives base 940.
        startFrom(elapsedTime(job.getSecondsPaused()));
    }

    public void startFrom(long base)
    {
        setVisibility(View.VISIBLE);
        updateStartedAt();
        chronometer.setBase(base);
        // The listener replaces the chronometer's own text on each tick with seconds counted from
        // the epoch-second base.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer)
            {
                final long elapsedSeconds = elapsedTime(chronometer.getBase());
                String formattedTime = DateTimeUtils.formatElapsed(elapsedSeconds * DateTimeUtils.MILLIS_PER_SECOND);
                JobPausedTimerView.this.chronometer.setText(formattedTime);
            }
        });
        chronometer.start();
        // The stamp is set only when no pause is recorded, so restoring a pause in progress keeps
        // its original start.
        if(job.getLastTimePaused() == 0)
            job.updateLastTimePaused(DateTimeUtils.nowEpochSeconds());
    }
    public void pause()
    {
        // Read before stopping: now minus base is the whole paused total, earlier pauses included,
        // and it replaces the job's stored value.
        final long timeNow = elapsedTime(chronometer.getBase());

        setVisibility(View.GONE);
        chronometer.stop();
        job.updateSecondsPaused(timeNow);
        // Zero marks that no pause is in progress.
        job.updateLastTimePaused(0);
    }

    public void setJob(Job job)
    {
        this.job = job;
        if(job != null)
        {
            final long secondsPaused = job.getSecondsPaused() * DateTimeUtils.MILLIS_PER_SECOND;
            chronometer.setText(DateTimeUtils.formatElapsed(secondsPaused));

            if(job.getLastTimePaused() > 0)
                startFrom(elapsedTime(elapsedTime(job.getLastTimePaused()) + job.getSecondsPaused()));
        }
    }
}
