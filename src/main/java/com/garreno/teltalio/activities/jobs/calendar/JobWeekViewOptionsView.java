/*
 * A panel that lists job statuses in a multi-choice ListView backed by JobStatusAdapter and lets
 * the user check or uncheck them. A row tap flips the row's check box and the adapter's checked
 * state together, then reports the change to the registered callback. getSelectedStatuses reads
 * the checked set back from the adapter. Taps are ignored until a callback is set, and unchecking
 * the last checked status is refused with a toast.
 */
package com.garreno.teltalio.activities.jobs.calendar;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garreno.geocalendar.navigation.CalendarDrawerLayout;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.utils.MessageUtils;

import app.calendar3.JobStatusAdapter;

import java.util.List;

public class JobWeekViewOptionsView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{

    private Context context;
    /**
     * Created in initView and set as the list's adapter; it holds the checked set that
     * getSelectedStatuses returns and onItemClick updates.
     */
    private JobStatusAdapter statusAdapter;
    /**
     * Receives status toggles; while it is null, onItemClick and onClick do nothing.
     */
    private CalendarDrawerLayout.OnChildClickedCallback childClickedCallback;

    /**
     * Returns null only if statusAdapter was never created; every constructor runs initView, so
     * after construction this returns the adapter's checked statuses.
     */
    public List<Integer> getSelectedStatuses()
    {
        List<Integer> selectedStatuses = null;
        if (statusAdapter != null)
            selectedStatuses = statusAdapter.getCheckedStatuses();
        return selectedStatuses;
    }

    public JobWeekViewOptionsView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public JobWeekViewOptionsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @TargetApi(11)
    public JobWeekViewOptionsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    /**
     * Inflates the status layout into this view itself, then sets multi-choice mode, a new
     * JobStatusAdapter and this view as item click listener. Each constructor calls it after
     * storing context, which inflation and the adapter both need.
     */
    protected void initView()
    {
        inflate(context, R.layout.view_job_statuses, this);
        ListView optionsList = (ListView) findViewById(R.id.job_status_options_list);
        optionsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        statusAdapter = new JobStatusAdapter(context);
        optionsList.setAdapter(statusAdapter);
        optionsList.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View view)
    {
        if (childClickedCallback != null)
            childClickedCallback.onChildClicked(view, view.getId());
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (childClickedCallback != null)
        {
            if (parent.getId() == R.id.job_status_options_list)
            {
                // Rows without a keyBox check box are ignored.
                CheckedTextView checkBox = (CheckedTextView) view.findViewById(R.id.keyBox);
                if(checkBox!=null)
                {
                    int statusId = statusAdapter.getItem(position);

                    // At least one status must stay checked
                    if (statusAdapter.getCheckedStatuses().size() > 1 || !checkBox.isChecked())
                    {
                        // Worked case: with two statuses checked, unchecking one passes because
                        // the size 2 is above 1; tapping an unchecked row always passes. The box
                        // and the adapter are flipped together so the row and getCheckedStatuses
                        // stay in step, and the callback gets the sStatusNames entry for the
                        // status id as its action.
                        checkBox.setChecked(!checkBox.isChecked());
                        statusAdapter.toggleStatus(position);
                        childClickedCallback.onChildClicked(view, JobStatus.sStatusNames.get(statusId));
                    }
                    else
                    {
                        // Reached when the tapped box is the only checked status, for example one
                        // checked status tapped a second time.
                        MessageUtils.showToast(context, context.getString(R.string.job_status_adapter_warning_message));
                    }
                }
            }
        }
    }

    public void setOnChildClickedCallback(CalendarDrawerLayout.OnChildClickedCallback childClickedCallback)
    {
        this.childClickedCallback = childClickedCallback;
    }
}
