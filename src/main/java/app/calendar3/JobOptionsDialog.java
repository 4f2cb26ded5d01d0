/*
 * Shows a dialog for one job, loaded by the "job_id" argument, with a header and a list of actions
 * chosen from the job's status and the permissions in SettingsStore. onCreateDialog loads the
 * localized labels, fills the header from the "event_details", "event_color" and
 * "event_line_color" arguments, then calls populateOptions, which loads the job and builds the
 * list. onItemClick matches the tapped text against those same labels to pick an action, so the
 * labels must be set before any click arrives. Tapping the header opens the job itself, and
 * onDismiss passes each dismissal on to an optional listener.
 */
package app.calendar3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.api.JobActions;
import util.ColorUtils;
import app.data.store.DatabaseHelpers;
import app.dialog5.BaseDialog;
import app.job.intents.JobIntents;
import app.jobmedia.JobActionTask;
import app.location.LocationUtils;
import app.picker.DateTimeDialog;
import app.settings.SettingsStore;
import app.sync5.SyncScheduler;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.jobs.JobIncompleteNote;
import com.garreno.teltalio.activities.jobs.JobReassignActivity;
import com.garreno.teltalio.activities.jobs.JobRejectNoteActivity;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class JobOptionsDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {


  /**
   * Localized option texts. The list holds these strings, and onItemClick compares the tapped
   * string with each one, so each label also serves as the action key; if two labels were equal,
   * the earlier branch in onItemClick would win.
   */
  private String acceptLabel;
  private String reassignLabel;
  private String rejectLabel;
  private String incompleteLabel;
  private String pauseLabel;
  private String resumeLabel;
  private String assignStartLabel;
  private String setPriorityLabel;
  private String directionsLabel;
  /**
   * Loaded in populateOptions; it stays null when the dialog has no arguments, and then both click
   * handlers do nothing.
   */
  private Job job;
  /**
   * Signed-in employee, cached by getEmployee after the first database lookup.
   */
  private Employee employee;
  private DialogInterface.OnDismissListener dismissListener;

  /**
   * Loads the job by the "job_id" argument, then adds options by status id; a status matched by no
   * case gets no status options but still gets the extras added after the switch.
   */
  private void populateOptions(FragmentActivity _activity, SettingsStore settings, ListView optionsList, Bundle args) {
    ArrayList<String> options = new ArrayList<String>();
    job = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(args.getInt("job_id"));
    int currentStatusId = job.getJobStatus().getID();

    switch(currentStatusId) {
      // Status 1 offers accept, plus reject when allowed.
      case 1:
        options.add(acceptLabel);
        if(settings.canRejectJobs()) {
          options.add(rejectLabel);
        }
        break;

      // Status 15 offers resume and status 5 offers pause; both then add incomplete and reassign
      // when each is allowed.
      case 15:
        options.add(resumeLabel);
        if(settings.canIncompleteJobs()) {
          options.add(incompleteLabel);
        }
        if(settings.canReassignJobs()) {
          options.add(reassignLabel);
        }
        break;

      case 5:
        options.add(pauseLabel);
        if(settings.canIncompleteJobs()) {
          options.add(incompleteLabel);
        }
        if(settings.canReassignJobs()) {
          options.add(reassignLabel);
        }
        break;

      // Status 6 has only the permission-gated incomplete and reassign options, and status 3 below
      // has only reassign.
      case 6:
        if(settings.canIncompleteJobs()) {
          options.add(incompleteLabel);
        }
        if(settings.canReassignJobs()) {
          options.add(reassignLabel);
        }
        break;

      case 3:
        if(settings.canReassignJobs()) {
          options.add(reassignLabel);
        }
        break;
    }

    // add other options depending on items
    if(currentStatusId != 3) {
      if(settings.canChangeJobAssignTime()) {
        options.add(assignStartLabel);
      }
      options.add(directionsLabel);
    }

    // simple_list_item_1 shows each string as is, which is the text onItemClick reads back.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(_activity, android.R.layout.simple_list_item_1, options);
    optionsList.setAdapter(adapter);
  }

  /**
   * Called by the date-time picker on submit. Parses the whole value into startDate, then stores
   * the first yyyy-MM-dd substring as the date and the first HH:mm substring as the time, so the
   * value must contain both. Marks the job dirty, writes it through the job DAO, schedules a sync
   * and closes this dialog. If any step throws, the remaining steps are skipped and the dialog
   * stays open; the result is true either way.
   */
  private boolean saveStartDateTime(String value) {
    try {
      Date startDate = DateTimeUtils.parseDate(value);
      String date = StringUtils.findFirstGroup(value, "(\\d{4}-\\d{2}-\\d{2}).*?");
      job.setStartDate(date);
      String time = StringUtils.findFirstGroup(value, "(\\d{2}:\\d{2}).*?");
      job.setStartTime(time);
      job.setStartDateTime(startDate);
      job.setDirty(true);
      DatabaseHelpers.getDefaultHelper().getJobDao().update(job);
      SyncScheduler.enqueueJobRetriesSync(getActivity());
      dismiss();
    }
    catch(Exception _e) {
    }
    return true;
  }

  /**
   * Lazily reads the employee id from preferences and queries the employee once; later calls reuse
   * the field.
   */
  protected Employee getEmployee() {
    if(employee == null) {
      int id = AppPreferences.getEmployeeId(getActivity());
      employee = DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(id);
    }
    return employee;
  }

  public void setDismissListener(DialogInterface.OnDismissListener _listener) {
    dismissListener = _listener;
  }

  /**
   * Bound to the description text; ignored when no job was loaded.
   */
  @Override
  public void onClick(View _view) {
    if(job != null) {
      dismiss();
      startActivity(JobIntents.jobIntentById(job.getID()));
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    Bundle args = getArguments();

    FragmentActivity activity = getActivity();
    // Fetched up front because the accept branch of onItemClick reads the field directly instead
    // of calling getEmployee.
    employee = getEmployee();

    /* Load localized strings */
    acceptLabel = activity.getString(R.string.Accept_Job);
    rejectLabel = activity.getString(R.string.Reject_Job);
    reassignLabel = activity.getString(R.string.Reassign_Job);
    incompleteLabel = activity.getString(R.string.Job_Incomplete);
    pauseLabel = activity.getString(R.string.pause_job);
    resumeLabel = activity.getString(R.string.resume_job);
    assignStartLabel = activity.getString(R.string.assign_start_date_time);
    setPriorityLabel = activity.getString(R.string.Set_User_Priority);
    directionsLabel = activity.getString(R.string.directions_to_job);

    // The labels are read before populateOptions runs because the option list is built from them.
    SettingsStore settings = new SettingsStore(activity);

    LayoutInflater inflater = activity.getLayoutInflater();
    // Inflated against a throwaway RelativeLayout with attachToRoot false, so the root's layout
    // params are applied without attaching; the builder then hosts the view.
    View view = inflater.inflate(R.layout.dialog_job_options, new RelativeLayout(activity), false);
    TextView descriptionText = (TextView) view.findViewById(R.id.jobDescription);
    descriptionText.setOnClickListener(this);
    View colorView = view.findViewById(R.id.statusColor);
    ListView optionsList = (ListView) view.findViewById(R.id.job_options_list);

    // Without arguments no job is loaded and the list stays empty.
    if(args != null) {
      if(args.containsKey("event_details")) {
        descriptionText.setText(Html.fromHtml(args.getString("event_details")));
      }
      if(args.containsKey("event_color")) {
        // The header fill is passed through ColorUtils.adjustAlpha with 0.3f, while the stripe
        // uses the line color unchanged.
        descriptionText.setBackgroundColor(ColorUtils.adjustAlpha(args.getInt("event_color"), 0.3f));
      }
      if(args.containsKey("event_line_color")) {
        colorView.setBackgroundColor(args.getInt("event_line_color"));
      }

      populateOptions(activity, settings, optionsList, args);
      optionsList.setOnItemClickListener(this);
    }

    builder.setView(view);

    // Cancel only closes the dialog; onDismiss still runs.
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface _dialog, int _which) {
        _dialog.dismiss();
      }
    });

    return builder.create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Runs for every dismissal, including dismiss() from the option handlers; super runs first,
    // then the listener from setDismissListener is told.
    super.onDismiss(dialog);
    if(dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }
  }

  @Override
  public void onItemClick(AdapterView _av, View _view, int _i, long _l) {
    // The item text is compared against each label in turn.
    if(job != null) {
      Intent jobIntent;
      String keyString = (String) _av.getItemAtPosition(_i);
      if(acceptLabel.equals(keyString)) {
        // When isFirstToAccet is true a JobActionTask runs for the job; otherwise the status id is
        // set to 6 before JobActions.completeJob, and the job opens on tab 2.
        if(job.isFirstToAccet()) {
          new JobActionTask(getActivity(), job).execute();
        }
        else {
          job.setJobStatusId(6);
          JobActions.completeJob(getActivity(), employee, job);
          startActivity(JobIntents.jobIntentWithTab(job, 2));
        }
        dismiss();
      }
      else if(rejectLabel.equals(keyString)) {
        jobIntent = new Intent(getActivity(), JobRejectNoteActivity.class);
        jobIntent.putExtra("job_id", job.getID());
        startActivity(jobIntent);
        dismiss();
      }
      else if(reassignLabel.equals(keyString)) {
        jobIntent = new Intent(getActivity(), JobReassignActivity.class);
        jobIntent.putExtra("job_id", job.getID());
        startActivity(jobIntent);
        dismiss();
      }
      else if(incompleteLabel.equals(keyString)) {
        jobIntent = new Intent(getActivity(), JobIncompleteNote.class);
        jobIntent.putExtra("job_id", job.getID());
        jobIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(jobIntent, 0);
        // Dismissed right after launching, as in the other navigation branches.
        dismiss();
      }
      else if(pauseLabel.equals(keyString)) {
        // The job returned by suspendJob replaces the field, and the pause moment is stored in
        // epoch seconds for the resume branch.
        job = JobActions.suspendJob(getActivity(), getEmployee(), job);
        job.updateLastTimePaused(DateTimeUtils.nowEpochSeconds());
        dismiss();
      }
      else if(resumeLabel.equals(keyString)) {
        JobActions.holdJob(getActivity(), getEmployee(), job);
        // Adds the time since the last pause to the total: a total of 120, paused at 1000 and
        // resumed at 1600, gives 120 + 600 = 720; lastTimePaused is then reset to 0.
        job.updateSecondsPaused(job.getSecondsPaused() +
            (DateTimeUtils.nowEpochSeconds() - job.getLastTimePaused()));
        job.updateLastTimePaused(0L);
        dismiss();
      }
      else if(assignStartLabel.equals(keyString)) {
        // The picker starts at the job's current start, copied into a Calendar; submit saves
        // through saveStartDateTime and cancel returns false, and this dialog stays open unless
        // the save reaches dismiss().
        Date currentDateTime = job.getStartDateTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDateTime.getTime());
        new DateTimeDialog(
            getActivity(),
            getEmployee(),
            getActivity().getString(R.string.assign_start_date_time),
            "",
            "",
            calendar,
            new BaseDialog.BaseDialogListener() {
              @Override
              public boolean onSubmit(String _value) {
                return saveStartDateTime(_value);
              }

              @Override
              public boolean onCancel(String _value) {
                return false;
              }
            }).createDialog();
      }
      else if(setPriorityLabel.equals(keyString)) {
        // Setting the priority has no action here.
      }
      else if(directionsLabel.equals(keyString)) {
        Address address = job.getAddress();
        // Without an address a snackbar is shown and nothing opens; this branch leaves the dialog
        // open.
        if(address == null) {
          MessageUtils.showSnackbar(getActivity(), getActivity().getString(R.string.no_gps_set));
          return;
        }

        // getContext is null once the fragment is detached, and then no directions open.
        Context ctx = getContext();
        if(ctx != null) {
          LocationUtils.openDirections(ctx, address);
        }
      }
    }
  }
}
