/*
 * Turns an asset scan into a new job built from a fixed template, but only when the asset's last
 * check was not today. handleScanResult reads the scanned identifier, looks up the template and
 * the asset in the employee's company, and checks the asset's "Last Checked" field; each failed
 * step ends in a toast. createJobFromTemplate fills a hand-built view model, observes its process
 * state and created-job event on the activity's lifecycle, then asks it to create the job. The
 * state observer drives a progress dialog and finishes the activity on completion, while the job
 * observer opens the new job if settings allow it.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.SavedStateHandle;

import app.dialog4.AppProgressDialog;
import app.job.intents.JobIntents;
import app.jobs3.CreateJobUseCase;
import app.settings.SettingsStore;
import app.sync5.SyncScheduler;
import dagger.hilt.android.EntryPointAccessors;
import providers3.SchedulerProvider;
import viewmodels2.ProcessState;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.models.query.AssetQuery;
import com.garreno.teltalio.models.query.JobTemplateQuery;
import com.garreno.teltalio.ui.job.create.CreateJobAdvancedViewModel;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;

import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public final class AdvancedJobCreator {

  private final Employee employee;
  private final Address address;
  private final AppCompatActivity activity;
  private final CreateJobAdvancedViewModel viewModel;
  /**
   * Set only in the PROCESSING state and dismissed by every other state, so at most one progress
   * dialog is tracked at a time.
   */
  private AppProgressDialog progressDialog;

  /**
   * The JobDependencies interface defines the dependencies required by the AdvancedJobCreator class.
   * It specifies the methods that need to be implemented to provide the necessary dependencies.
   */
  public interface JobDependencies {
    CreateJobUseCase getCreateJobUseCase();

    SchedulerProvider getSchedulerProvider();

    TimeZone getTimeZone();
  }

  public AdvancedJobCreator(Employee mEmployee, Address mAddress, AppCompatActivity activity) {
    this.employee = mEmployee;
    this.address = mAddress;
    this.activity = activity;
    // Dependencies come from the application-level Hilt entry point, and the view model is
    // constructed directly, so it lives exactly as long as this object.
    JobDependencies dependencies = EntryPointAccessors.fromApplication(activity.getApplicationContext(), JobDependencies.class);
    // requireNonNull makes construction fail at once with a NullPointerException if any provided
    // dependency is null.
    viewModel = new CreateJobAdvancedViewModel(new SavedStateHandle(), Objects.requireNonNull(dependencies.getCreateJobUseCase()),
        Objects.requireNonNull(dependencies.getSchedulerProvider()), Objects.requireNonNull(dependencies.getTimeZone()));
  }

  /**
   * Handles the result carrying the asset identifier
   *
   * @param data intent with the asset identifier extras
   */
  public void handleScanResult(Intent data) {
    final Bundle b = data.getExtras();
    if (b != null) {
      // A missing key gives a null list; the get(0) call below then throws, and the outer catch
      // shows the generic error toast.
      final List<String> identifiers = b.getStringArrayList("asset_identifier");
      try {
        JobTemplate template = new JobTemplateQuery(employee.getCompany()).getTemplateByID(23179);
        if (template != null) {
          // Only the first scanned identifier is used; an empty list or an unknown asset throws
          // into the outer catch.
          Asset mAsset = new AssetQuery(employee.getCompany()).getAssetByIdentifier(identifiers.get(0));
          final AssetField aField = mAsset.getAssetFieldByAssetCompanyFieldName("Last Checked");
          if (aField != null) {
            boolean lastVerifiedIsToday = false;
            try {
              // The field value is read as epoch milliseconds; a non-numeric value such as "abc"
              // throws, leaves lastVerifiedIsToday false, and so still leads to a new job.
              Long time = Long.valueOf(aField.getActionValueEntered());
              lastVerifiedIsToday = DateUtils.isToday(time);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            if (!lastVerifiedIsToday) {
              createJobFromTemplate(template, mAsset);
            } else {
              MessageUtils.showToast(activity, R.string.custom_shift_vehicle_checked_today);
            }
          } else {
            MessageUtils.showToast(activity, activity.getString(R.string.asset_field_not_found));
          }
        } else {
          MessageUtils.showToast(activity, activity.getString(R.string.custom_shift_template_not_found));
        }
      } catch (Exception ex) {
        MessageUtils.showToast(activity, activity.getString(R.string.an_error_occurred));
      }
    }
  }

  /**
   * Order matters: the view model is fully populated and both observers are attached before
   * reverseGeocode and createJob run, so the first state changes are seen.
   */
  private void createJobFromTemplate(JobTemplate template, Asset mAsset) {
    viewModel.setTemplate(template);
    viewModel.setTimeInMillis(System.currentTimeMillis());
    viewModel.onAddressResolved(address);
    // Customer and person are cleared and the color is emptied, so the job carries only the
    // template, time, address, asset and employee.
    viewModel.setCustomer(null);
    viewModel.setPerson(null);
    viewModel.setColor("");
    viewModel.setAssetId(mAsset.getId());
    viewModel.setEmployeeId(employee.getID());
    viewModel.getStateData().observe(activity, state -> onJobStatusChanged((ProcessState) state));
    viewModel.getJobCreated().observe(activity, event -> onJobLoaded((Event<Job>) event));
    viewModel.reverseGeocode();
    Contract contract = mAsset.getContract();
    // Contract and subcontractor IDs stay null when the asset has none, and createJob receives
    // those nulls.
    Integer contractId = null;
    if (contract != null) {
      contractId = contract.getId();
    }
    Subcontractor subcontractor = mAsset.getSubcontractor();
    Integer subcontractorId = null;
    if (subcontractor != null) {
      subcontractorId = subcontractor.getId();
    }
    viewModel.createJob(contractId, subcontractorId);
  }


  /**
   * Every state except PROCESSING dismisses any tracked progress dialog; a null state is ignored.
   */
  private void onJobStatusChanged(ProcessState processState) {
    if (processState == null) {
      return;
    }
    switch (processState) {
      case COMPLETED:
        // Skipped if the activity is already finishing, so the sync, finish and toast happen only
        // once per live activity.
        if (activity != null && !activity.isFinishing()) {
          SyncScheduler.enqueueRetriesSync(activity);
          activity.finish();
          MessageUtils.showToast(activity, R.string.job_created);
        }
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        break;
      case READY:
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        break;
      case ERROR:
        // The failure dialog is shown only while the activity is still active.
        if (activity != null && !activity.isFinishing()) {
          MessageUtils.showDialog(activity, activity.getString(R.string.FailedToCreate));
        }
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        break;
      case PROCESSING:
        if (activity != null) {
          // Each PROCESSING state dismisses any earlier dialog, shows a new one and replaces the stored reference.
          if (progressDialog != null) {
            progressDialog.dismiss();
          }
          progressDialog = AppProgressDialog.factory.show(activity, activity.getString(R.string.please_wait), activity.getString(R.string.getting_job), true);
        }
        break;
    }
  }

  /**
   * A null from getContentIfNotHandled skips everything, so nothing is opened for it.
   */
  private void onJobLoaded(Event<Job> event) {
    Job job = event.getContentIfNotHandled();
    if (job != null) {
      SettingsStore settings = new SettingsStore(activity);
      // The job screen opens only when the stored settings allow viewing jobs; otherwise the job
      // is created but not shown.
      if (!settings.canViewJobs()) {
        return;
      }
      final Intent mIntent = JobIntents.jobIntentWithAccept(job, 0, true);
      activity.startActivity(mIntent);
    }
  }

}
