/*
 * Drives the options menu of a job screen from the job's status code and the permissions in
 * SettingsStore. inflateMenu clears the menu and loads the job menu resource. bindMenu then stores
 * the items in fields and runs configureActionButton, which shows or hides them for the status.
 * Item selections go to onMenuItemSelected and taps on the custom action button go to onClick, and
 * both forward the work to JobActionCallbacks rather than changing the job here. setJob re-runs
 * the configuration, but the item fields stay null until bindMenu has run.
 */
package app.jobmenu;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobSettingsActionButton;
import com.garreno.teltalio.models.JobTemplateSettings;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.query.JobWorkflowQuery;
import com.garreno.teltalio.utils.MessageUtils;

import app.settings.SettingsStore;

import java.sql.SQLException;

/**
 * A handler that provides the ability to configure the action menu for a {@link Job}
 */
public class JobActionMenuHelper implements View.OnClickListener {

    /**
     * Various callbacks to be performed for various actions based on job status.
     */
    public interface JobActionCallbacks {
        void openWorkflow(int workflowId);

        void completeJob();

        void pauseJob();

        void markIncomplete();

        void rejectJob();

        void acceptJob();

        void resumeJob();
    }

    /**
     * Null until bindMenu looks it up; the same holds for the other MenuItem fields below.
     */
    private MenuItem completeItem;

    private Job job;

    /**
     * Read once in the constructor from the job's template settings and never reloaded, not even
     * by setJob; null means no custom action button.
     */
    private JobSettingsActionButton actionButtonSettings;
    private MenuItem jobActionItem;
    private MenuItem incompleteItem;
    private MenuItem pauseItem;
    private MenuItem rejectItem;
    private MenuItem acceptItem;

    /**
     * Supplies the reject, incomplete and complete permissions; when it is null,
     * updateMenuVisibility changes nothing.
     */
    private SettingsStore presenter;

    private JobActionCallbacks callbacks;

    private final Resources resources;

    public JobActionMenuHelper(SettingsStore presenter, JobActionCallbacks callbacks, Job job) {
        this.presenter = presenter;
        this.callbacks = callbacks;
        // Any failure here, including a null job, is swallowed and leaves actionButtonSettings
        // null, which later hides the action button.
        try {
            job.refresh();
            JobTemplateSettings settings = job.getSettings();
            if (settings != null) {
                actionButtonSettings = settings.getActionButtonSettings();
            }
        } catch (Exception e) {
            //Do Nothing
        }
        // Assigned even when the refresh above failed.
        this.job = job;
        resources = Teltalio.getAppContext().getResources();
    }

    /**
     * Runs after updateItemsForStatus, so it has the final say on these three items. For example,
     * with status 1 and no reject permission, updateItemsForStatus shows reject and this method
     * hides it again. Reject needs status 1, incomplete needs status 5 or 6, and complete needs
     * status 5.
     */
    private void updateMenuVisibility(int jobStatus) {
        if (presenter != null) {
            if (rejectItem != null) {
                rejectItem.setVisible(presenter.canRejectJobs() && jobStatus == 1);
            }
            if (incompleteItem != null) {
                incompleteItem.setVisible(presenter.canIncompleteJobs() &&
                        (jobStatus == 6 || jobStatus == 5));
            }
            if (completeItem != null) {
                completeItem.setVisible(presenter.canCompleteJobs() && jobStatus == 5);
            }
        }
    }

    /**
     * Both branches end with the same two status updates and differ only in how the action button
     * and pause are placed. Any exception here, such as from a color string that Color.parseColor
     * cannot read, is caught by bindMenu or setJob.
     */
    private void configureActionButton(int jobStatus) {
        // A template id of 0 counts as no workflow, so the button stays hidden even when settings
        // exist.
        if (actionButtonSettings != null && actionButtonSettings.getJobWorkflowTemplateId() != 0) {
            // This flag carries neither ALWAYS nor IF_ROOM, so pause is kept out of the app bar
            // while the action button shows; the else branch gives it IF_ROOM back.
            pauseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            jobActionItem.setVisible(true);
            ConstraintLayout layout = (ConstraintLayout) jobActionItem.getActionView();
            Button jobActionButton = layout.findViewById(R.id.jobActionButton);
            ImageButton jobActionIcon = layout.findViewById(R.id.jobActionIconButton);
            // Both the text button and the icon button lead to onClick, so either one opens the
            // workflow.
            jobActionButton.setOnClickListener(this);
            jobActionIcon.setOnClickListener(this);
            // Non-null text shows the labeled button; otherwise only the icon button is visible.
            if (actionButtonSettings.getButtonText() != null) {
                jobActionIcon.setVisibility(View.GONE);
                jobActionButton.setVisibility(View.VISIBLE);
                jobActionButton.setText(actionButtonSettings.getButtonText());
            } else {
                jobActionButton.setVisibility(View.GONE);
                jobActionIcon.setVisibility(View.VISIBLE);
            }
            if (actionButtonSettings.getButtonColor() != null) {
                // Both buttons get the same tint, so whichever one is visible matches the
                // configured color.
                ViewCompat.setBackgroundTintList(jobActionButton, ColorStateList.valueOf(Color.parseColor(actionButtonSettings.getButtonColor())));
                ViewCompat.setBackgroundTintList(jobActionIcon, ColorStateList.valueOf(Color.parseColor(actionButtonSettings.getButtonColor())));
            }
            updateItemsForStatus(jobStatus);
            updateMenuVisibility(jobStatus);
        } else {
            pauseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            jobActionItem.setVisible(false);
            updateItemsForStatus(jobStatus);
            updateMenuVisibility(jobStatus);
        }
    }

    /**
     * Only the items named for a status are changed; all others keep the visibility they already
     * had from the inflated resource or an earlier call. The icon variant follows job.isBright on
     * the job's color code: black icons when it is true, white icons when it is false.
     */
    private void updateItemsForStatus(int jobStatus) {
        switch (jobStatus) {
            case 1:
                // Accept and reject are shown only when both items were found.
                if (acceptItem != null && rejectItem != null) {
                    acceptItem.setVisible(true);
                    rejectItem.setVisible(true);
                }
                break;
            // For status 15, pause becomes a resume item with a play icon, and both completion
            // items are hidden.
            case 15:
                if (pauseItem != null) {
                    if (job.isBright(resources, job.getColorCode(resources))) {
                        pauseItem.setIcon(R.drawable.ic_play_circle_outline_black_24dp);
                    } else {
                        pauseItem.setIcon(R.drawable.ic_play_circle_outline_white_24dp);
                    }
                    pauseItem.setTitle(R.string.resume_job);
                    pauseItem.setVisible(true);
                }
                if (incompleteItem != null) {
                    incompleteItem.setVisible(false);
                }
                if (completeItem != null) {
                    completeItem.setVisible(false);
                }
                break;
            // Status 3 hides the custom action button even when configureActionButton has just
            // shown it.
            case 3:
                if (completeItem != null) {
                    completeItem.setVisible(false);
                }
                if (jobActionItem != null) {
                    jobActionItem.setVisible(false);
                }
                break;
            // Status 5 shows pause with a pause icon but leaves its title as it is, unlike case
            // 15.
            case 5:
                if (completeItem != null) {
                    if (presenter.canCompleteJobs()) {
                        completeItem.setVisible(true);
                    }
                }
                if (pauseItem != null) {
                    if (job.isBright(resources, job.getColorCode(resources))) {
                        pauseItem.setIcon(R.drawable.ic_pause_circle_outline_black_24dp);
                    } else {
                        pauseItem.setIcon(R.drawable.ic_pause_circle_outline_white_24dp);
                    }
                    pauseItem.setVisible(true);
                }
                break;
            // Any other status, for example 6, hides pause.
            default:
                if (pauseItem != null) {
                    pauseItem.setVisible(false);
                }
                break;
        }
    }

    /**
     * Sets the menu that should be displayed to the user. This menu should
     * be dynamic depending on the status of the Job.
     *
     * @param menu          The menu object to be inflated with the menu.
     * @param inflater      Inflater used to inflate the menu resource.
     * @param jobStatusCode The current status of the job.
     */
    public void inflateMenu(Menu menu, MenuInflater inflater, int jobStatusCode) {
        // Clearing first keeps a repeated call from stacking items left by an earlier inflate.
        if (menu != null) {
            menu.clear();
        }
        // A status of zero or less leaves the menu empty, and bindMenu does nothing for the same
        // values.
        if (jobStatusCode > 0) {
            inflater.inflate(R.menu.job_view_action_menu, menu);
        }
    }

    /**
     * Call this method whenever a menu item is selected for a Job. Allow the job action handler to
     * receive the event and perform the assigned action.
     *
     * @param item          The selected menu item.
     * @param jobStatusCode The current status of the job.
     * @return True if the menu item was actually handled by the action handler.
     */
    public boolean onMenuItemSelected(MenuItem item, int jobStatusCode) {
        // Ids not listed fall through to false, so the caller can handle them itself.
        switch (item.getItemId()) {
            case R.id.accept: {
                callbacks.acceptJob();
                return true;
            }
            case R.id.reject: {
                callbacks.rejectJob();
                return true;
            }
            // The icon is set on pauseItem, which bindMenu must already have filled, while the
            // title goes on the selected item. Status 5 leads to resumeJob with a play icon and
            // the resume title. Any other status leads to pauseJob with a pause icon and the pause
            // title.
            case R.id.pause: {
                if (jobStatusCode == 5) {
                    if (job.isBright(resources, job.getColorCode(resources))) {
                        pauseItem.setIcon(R.drawable.ic_play_circle_outline_black_24dp);
                    } else {
                        pauseItem.setIcon(R.drawable.ic_play_circle_outline_white_24dp);
                    }
                    item.setTitle(R.string.resume_job);
                    callbacks.resumeJob();
                } else {
                    if (job.isBright(resources, job.getColorCode(resources))) {
                        pauseItem.setIcon(R.drawable.ic_pause_circle_outline_black_24dp);
                    } else {
                        pauseItem.setIcon(R.drawable.ic_pause_circle_outline_white_24dp);
                    }
                    item.setTitle(R.string.pause_job);
                    callbacks.pauseJob();
                }
                return true;
            }
            case R.id.complete: {
                callbacks.completeJob();
                return true;
            }
            case R.id.incomplete: {
                callbacks.markIncomplete();
                return true;
            }
        }
        return false;
    }

    /**
     * Call this method to assign all the buttons to their respective menu items.
     *
     * @param menu      Menu object to retrieve the item object from.
     * @param jobStatus The current status of the job.
     */
    public void bindMenu(Menu menu, int jobStatus) {
        // Lookup and configuration happen only for positive statuses, matching inflateMenu; any
        // exception, such as an unreadable button color, ends binding without a message.
        if (jobStatus > 0) {
            try {
                jobActionItem = menu.findItem(R.id.job_action_menu_item);
                acceptItem = menu.findItem(R.id.accept);
                rejectItem = menu.findItem(R.id.reject);
                pauseItem = menu.findItem(R.id.pause);
                completeItem = menu.findItem(R.id.complete);
                incompleteItem = menu.findItem(R.id.incomplete);
                configureActionButton(jobStatus);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * The status layout is re-applied from the new job's status ID, but actionButtonSettings still
     * comes from the constructor's job. Before bindMenu runs, the item fields are null and the
     * resulting exception is swallowed, so only the job changes.
     */
    public void setJob(Job job) {
        try {
            this.job = job;
            configureActionButton(job.getJobStatus().getID());
        } catch (Exception e) {
            //Do Nothing
        }
    }

    @Override
    public void onClick(View v) {
        // Without settings a click does nothing.
        if (actionButtonSettings != null) {
            try {
                // Looks up this job's workflow for the configured template id. A match is opened
                // through the callback by its ID, no match shows a step-not-found toast, and a
                // database error is only printed.
                JobWorkflow jobWorkflow = new JobWorkflowQuery(job.getCompany(), job)
                        .getJobWorkflowByTempaleId(actionButtonSettings.getJobWorkflowTemplateId());
                if (jobWorkflow != null) {
                    callbacks.openWorkflow(jobWorkflow.getID());
                } else {
                    MessageUtils.showToast(Teltalio.getAppContext(), Teltalio.getAppContext().getString(R.string.step_not_found));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
