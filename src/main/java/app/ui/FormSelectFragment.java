/*
 * Lets an employee pick a form template from a single-choice list and, on the OK button, create a
 * form from it in a background task. onViewCreated captures the activity and context, creates the
 * first task and the adapter, and enables single selection; list clicks store the chosen template.
 * OK with no selection shows an error dialog. Otherwise a finished task is replaced by a fresh
 * one, and only a pending task is executed. The options menu adds an action that enqueues a
 * forms-only sync.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.adapters.FormTemplateSpinnerAdapter;
import app.dialog.DialogUtils;
import app.inject.EmployeeSessionFragment;
import app.sync5.SyncScheduler;
import app.task.BackgroundTask;
import app.task.CreateFormFromTemplateTask;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.FormTemplate;

public class FormSelectFragment extends EmployeeSessionFragment implements View.OnClickListener {

  private Context context;
  private FragmentActivity activity;

  private FormTemplateSpinnerAdapter adapter;
  private FormTemplate selectedTemplate = null;
  /**
   * Created in onViewCreated, so it must exist before OK is pressed; it is replaced after each
   * finished run.
   */
  private BackgroundTask<FormTemplate, Integer, Integer> syncTask;

  /**
   * Replaces the adapter and rebinds the list, dropping the old adapter's items.
   */
  public void setupAdapter() {
    adapter = new FormTemplateSpinnerAdapter(activity, R.layout.simple_list_item_single);
    getListView().setAdapter(adapter);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btnOK) {
      if (selectedTemplate == null) {
        DialogUtils.createErrorDialog(activity, context.getString(R.string.please_select_form_template)).show();
      } else {
        // A task that is still running is neither replaced nor re-run, so a second tap during a
        // run does nothing.
        if (syncTask.getStatus() == BackgroundTask.TaskStatus.FINISHED) {
          syncTask = new CreateFormFromTemplateTask(activity, getEmployee());
        }
        if (syncTask.getStatus() == BackgroundTask.TaskStatus.PENDING) {
          // execute returns the task, which is stored so its status can be checked on the next
          // tap.
          syncTask = syncTask.execute(selectedTemplate);
        }
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.activity_form_create, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.activity_form_select, container, false);
    Button btnOK = (Button) v.findViewById(R.id.btnOK);
    btnOK.setOnClickListener(this);
    return v;
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    // The selection persists until another row is clicked, so OK always uses the last row tapped.
    selectedTemplate = adapter.getItem(position);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.form_templates_sync) {
      SyncScheduler.enqueueFormsOnlySync(activity);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setHasOptionsMenu(true);
    // The base context is used only to look up the error message string.
    context = getActivity().getBaseContext();
    activity = getActivity();
    syncTask = new CreateFormFromTemplateTask(activity, getEmployee());
    adapter = new FormTemplateSpinnerAdapter(activity, R.layout.simple_list_item_single);
    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    getListView().setAdapter(adapter);
  }
}
