/*
 * Shows one job's details: customer, contact, address, project, asset, notes, attachment fields,
 * and optional contract and subcontract sections. onCreateView binds the views and registers this
 * fragment as their listener. onViewCreated loads the job for the "job_id" argument, refreshes it,
 * binds it through bindJob, and registers ViewModel observers. Attachment rows come from
 * AttachmentsViewModel's cursor; taps on them come back through onFieldEdit for dialog-based
 * fields and through onFieldOpen for the rest, which uses JobFieldActions. jobFieldActions is
 * created in bindJob, and onActivityResult and onFieldOpen rely on it. Popup menu items start
 * editor activities, directions, a project picker, or calls and messages to the contact.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import app.adapters.JobFieldCursorAdapter;
import app.api.JobActions;
import app.databinding.JobDetailsBinding;
import app.dialog.DateTimeDialog;
import app.dialog.EditTextDialog;
import app.dialog.JobFieldChoiceDialog;
import app.dialog.JobProjectListDialog;
import app.filter.ProjectSelectListener;
import app.jobfield.JobFieldViewHolder;
import app.location.LocationUtils;
import app.model2.TripleKey;
import app.settings.SettingsStore;
import model2.ContractUIModel;
import viewmodels.AttachmentsViewModel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.activities.jobs.JobChangeAddressActivity;
import com.garreno.teltalio.activities.jobs.JobChangeCustomerActivity;
import com.garreno.teltalio.activities.jobs.JobChangePersonActivity;
import com.garreno.teltalio.assets.activities.AssetViewerActivity;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.projects.fragments.ProjectsActivity;
import com.garreno.teltalio.ui.job.detail.JobDetailsViewModel;
import com.garreno.teltalio.ui.user.session.UserViewModel;
import com.garreno.teltalio.utils.ViewExtensionsKt;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.widgets.job.AssetView;
import com.garreno.teltalio.widgets.job.CompanyView;
import com.garreno.teltalio.widgets.job.ContactView;
import com.garreno.teltalio.widgets.job.JobAddressView;
import com.garreno.teltalio.widgets.job.ProjectView;

import java.sql.SQLException;

public class JobDetailFragment extends HiltBaseFragmentPlain implements PopupMenu.OnMenuItemClickListener,
        AssetView.AssetSectionSelectedListener,
        JobFieldViewHolder.OnJobFieldActionListener,
        ProjectSelectListener, View.OnClickListener {

    /**
     * Application context, set in onViewCreated; used for intents, toasts and attachment loads.
     */
    private Context context;
    private CompanyView companyView;
    private ContactView contactView;
    private JobAddressView addressView;
    private AssetView assetView;
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * Recreated by each bindJob; its current cursor is closed by onCursorChanged when a new one
     * arrives.
     */
    private JobFieldCursorAdapter attachmentAdapter;
    /**
     * Only exists once bindJob has run with a loaded job.
     */
    private JobFieldActions jobFieldActions;
    private TextView notesView;
    private EditTextDialog editTextDialog;
    private DateTimeDialog dateTimeDialog;
    private JobFieldChoiceDialog listDialog;
    private ProjectView projectView;
    private TextView contractArticleView;
    private TextView contractConstructionView;

    /**
     * Loaded in onViewCreated and replaced by onProjectSelected with the job that JobActions
     * returns.
     */
    private Job job = null;
    /**
     * The last field passed to onFieldOpen, handed back to jobFieldActions when an activity result
     * arrives.
     */
    private JobField selectedField = null;
    private AttachmentsViewModel attachmentsViewModel;
    private JobDetailsBinding binding;

    public JobDetailFragment() {
    }

    /**
     * Dismisses the open field dialogs unless the hosting activity is already destroyed.
     */
    private void dismissDialogs() {
        final FragmentActivity activity = getActivity();
        // The dismissal is skipped only when the host activity is destroyed; with no activity at
        // all, the dialogs are still dismissed.
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        // Each field holds the most recently created dialog of its kind, or null if none was shown
        // yet.
        if (editTextDialog != null) {
            editTextDialog.dismiss();
        }
        if (dateTimeDialog != null) {
            dateTimeDialog.dismiss();
        }
        if (listDialog != null) {
            listDialog.dismiss();
        }
    }

    private void updateContractArticle(ContractUIModel snapshot) {
        this.contractArticleView.setText(snapshot.getLabel());
    }

    private void updateConstructionText(TripleKey tripleKey) {
        this.contractConstructionView.setText(tripleKey.getLabel());
    }

    /**
     * Runs each time the current-employee LiveData emits. The company is refreshed first so the
     * contract flag reflects the database; if the refresh fails, the error is logged and the
     * loaded value is used. When contracts are enabled, both sections are shown with marker icons,
     * and the view model loads the subcontractor and the contract for the job id. The results
     * arrive through the observers registered in onViewCreated. Otherwise, both sections are
     * hidden.
     */
    private void updateContractSections(JobDetailsViewModel viewModel, int jobId, Employee currentEmployee) {
        try {
            currentEmployee.getCompany().refresh();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        if (currentEmployee.getCompany().getContractEnabled()) {
            binding.contractExternalView.getRoot().setVisibility(View.VISIBLE);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_article_black_24dp, null);
            if (drawable != null) {
                ViewExtensionsKt.setMarkerIcon(contractArticleView, drawable);
            }

            binding.subcontractExternalView.getRoot().setVisibility(View.VISIBLE);
            Drawable constructionIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_construction_black_24dp, null);
            if (constructionIcon != null) {
                ViewExtensionsKt.setMarkerIcon(contractConstructionView, constructionIcon);
            }

            viewModel.loadSubcontractor(jobId);
            viewModel.loadContract(jobId);
        } else {
            binding.contractExternalView.getRoot().setVisibility(View.GONE);
            binding.subcontractExternalView.getRoot().setVisibility(View.GONE);
        }
    }

    private void onAttachmentsChanged(Boolean changed) {
        // The flag's value is ignored: every emission reloads the attachments, and the new cursor
        // arrives through onCursorChanged.
        attachmentsViewModel.loadAttachments(this.context, this.job);
    }

    private void onCursorChanged(Cursor cursor) {
        // Null or closed cursors are ignored, so the adapter keeps showing its previous rows.
        if (cursor != null && !cursor.isClosed()) {
            // Closes the previous cursor before it is swapped out, so replaced cursors are not
            // left open.
            if (attachmentAdapter.getCursor() != null) {
                attachmentAdapter.getCursor().close();
            }

            attachmentAdapter.changeCursor(cursor);

            // For example, a cursor with 0 rows shows the empty-state view, and one with 3 rows
            // hides it.
            if (cursor.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleContactMenuItem(MenuItem item) {
        Intent intent;
        Person person = this.job.getPerson();
        try {
            // Refreshes the person so that numbers edited elsewhere are used; on failure, the
            // already loaded values are dialled.
            person.refresh();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        String mobileNumber = person.getMobileNumber();
        // Each item builds an ACTION_VIEW intent from a URI scheme plus the value; for example, a
        // mobile number 555 becomes "tel:555" for calling and "sms:555" for texting. Unknown ids
        // do nothing.
        switch (item.getItemId()) {
            case R.id.call_phone:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + person.getPhoneNumber()));
                startActivity(intent);
                break;
            case R.id.call_mobile:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mobileNumber));
                startActivity(intent);
                break;
            case R.id.call_alt:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + person.getPhoneNumberAlt()));
                startActivity(intent);
                break;
            case R.id.send_sms:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mobileNumber));
                startActivity(intent);
                break;
            case R.id.send_email:
                String email = person.getEmail();
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + email));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void bindJob(FragmentActivity activity, SettingsStore settings) {
        if (job != null) {

            // Editing is allowed only for a job whose status is not final and a user whose
            // settings permit it; a finished job is read-only whatever the settings.
            boolean changeable = !job.getJobStatus().isFinalStatus() && settings.canEditJobDetails();

            // show the contact information for the customer
            companyView.setCustomer(job.getCustomer(), changeable);
            contactView.setContact(job.getPerson(), changeable);
            addressView.setAddress(job.getAddress(), changeable);

            if (settings.canViewProjects()) {
                projectView.setProjectEditable(job.getProject(), changeable);
                projectView.setVisibility(View.VISIBLE);
            } else {
                projectView.setVisibility(View.GONE);
            }

            // The asset section shows when the user may view asset management, or when the job
            // already has an asset, so an existing link stays visible.
            if (settings.canViewAssetManagement() || job.getAsset() != null) {
                assetView.setAsset(job.getAsset());
                assetView.setVisibility(View.VISIBLE);
            } else {
                assetView.setVisibility(View.GONE);
            }

            // set the adapter that will display attachments to the job
            // setup the recyclerview for job details and attachments
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            // Starts with no cursor; rows appear once the attachments view model publishes one.
            attachmentAdapter = new JobFieldCursorAdapter(activity, null, this, changeable);
            recyclerView.setAdapter(attachmentAdapter);

            // The view model is scoped to the fragment, while the observers use the view
            // lifecycle, so they are dropped when the view is destroyed.
            attachmentsViewModel = new ViewModelProvider(this).get(AttachmentsViewModel.class);
            attachmentsViewModel.getAttachmentsChanged().observe(getViewLifecycleOwner(), changed -> onAttachmentsChanged((Boolean) changed));
            attachmentsViewModel.getCursor().observe(getViewLifecycleOwner(), this::onCursorChanged);
            attachmentsViewModel.loadAttachments(context, this.job);

            // Must run after the job is loaded; field opens and activity results are forwarded to
            // this object.
            jobFieldActions = new JobFieldActions((DatabaseHelper) getHelper(), this, activity, job, getEmployee());

            bindNotes();
        }
    }

    private void bindNotes() {
        String notes = job.getNotes();

        // Non-empty notes are shown as plain left-aligned text with the placeholder icon cleared;
        // empty notes show a bold centred placeholder message with an icon above it.
        if (!"".equals(notes)) {
            notesView.setText(notes);
            notesView.setTypeface(notesView.getTypeface(), Typeface.NORMAL);
            // otherwise we'd end up with compound drawables
            notesView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            notesView.setGravity(Gravity.START);
        } else {
            notesView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_action_paste_holo_light, 0, 0);
            notesView.setText(R.string.no_notes_found);
            notesView.setTypeface(notesView.getTypeface(), Typeface.BOLD);
            notesView.setGravity(Gravity.CENTER);
        }
    }

    private void openAsset(String assetIdentifier, int tabIndex) {
        // The tab index is passed through unchanged from the AssetView section that was clicked.
        Intent intent = AssetViewerActivity.createIntentForTab(
                context,
                assetIdentifier,
                tabIndex
        );
        startActivity(intent);
    }

    private void showDateTimeDialog(JobField jobField, FragmentManager manager) {
        String valueEntered = jobField.getActionValueEntered();
        String dates = "";
        // Pre-fills the dialog with the value already entered, or with the field's action values
        // when nothing has been entered yet.
        if (valueEntered.equals("")) {
            dates = jobField.getActionValuesWithJobFields();
        } else {
            dates = valueEntered;
        }

        // A new dialog instance is built on each call and shown under the tag
        // "fragment_date_time".
        dateTimeDialog = DateTimeDialog.newInstance(jobField,
                jobField.getName(),
                jobField.getAction(),
                dates);
        if (!dateTimeDialog.isAdded() && (dateTimeDialog.getDialog() == null || !dateTimeDialog.getDialog().isShowing())) {
            dateTimeDialog.show(manager, "fragment_date_time");
        }
    }

    private void showEditTextDialog(JobField jobField, FragmentManager manager) {
        // Unlike the other two dialogs, this one returns early when a text editor with the same
        // tag is already added, so a second editor is never stacked.
        Fragment fragment = manager.findFragmentByTag("fragment_editText");
        if (fragment != null && fragment.isAdded()) {
            return;
        }
        String valueEntered = jobField.getActionValueEntered();
        String notes = "";
        if (valueEntered.equals("")) {
            notes = jobField.getActionValuesWithJobFields();
        } else {
            notes = valueEntered;
        }

        editTextDialog = EditTextDialog.newInstance(jobField, jobField.getName(), notes);
        if (!editTextDialog.isAdded() && (editTextDialog.getDialog() == null || !editTextDialog.getDialog().isShowing())) {
            editTextDialog.show(manager, "fragment_editText");
        }
    }

    private void showListDialog(JobField jobField, FragmentManager manager) {
        // 1 for a single choice list, 2 for multiple choice
        int actionType = jobField.getAction().equals("list") ? 1 : 2;
        // open the list dialog
        listDialog = JobFieldChoiceDialog.newInstance(jobField,
                jobField.getName(),
                jobField.getActionValuesWithJobFields(),
                jobField.getActionValueEntered(),
                actionType);


        if (!listDialog.isAdded() && (listDialog.getDialog() == null || !listDialog.getDialog().isShowing())) {
            listDialog.show(manager, "fragment_list");
        }
    }

    @Override
    public synchronized void onFieldEdit(JobField jobField) {
        dismissDialogs();
        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        switch (jobField.getAction()) {
            case "list":
            case "listmultiple":
                showListDialog(jobField, fragmentManager);
                break;
            case "date":
            case "time":
            case "datetime":
                showDateTimeDialog(jobField, fragmentManager);
                break;
            case "text":
                showEditTextDialog(jobField, fragmentManager);
                break;
            default:
                break;
        }
    }


    @Override
    public void onProjectSelected(Project project) {
        // Keeps the job instance returned by JobActions so that later menu actions use the updated
        // project link.
        this.job = JobActions.setJobProject(this.context, this.job, project);
        projectView.setProject(project);
    }

    // callback from AssetView if a section is clicked
    @Override
    public void onSectionSelected(int section, Asset asset) {
        openAsset(asset.getIdentifier(), section);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The boolean argument is whether the request code is at least 500; for example, 501 gives
        // true and 42 gives false. selectedField is the field from the last onFieldOpen call.
        jobFieldActions.onFieldActivityResult(requestCode, resultCode, data, requestCode >= 500, selectedField);
    }

    @Override
    public void onClick(View view) {
        // Registered on the project view and its two text views; without a project, clicks do
        // nothing. Otherwise, it opens ProjectsActivity for the project's id and brings an
        // existing instance to the front.
        final Project project = projectView.getProject();
        if (project != null) {
            Intent projectsIntent = new Intent(getContext(), ProjectsActivity.class);
            projectsIntent.putExtra("project_id", project.getId());
            projectsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.startActivity(projectsIntent);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = JobDetailsBinding.inflate(inflater, container, false);
        companyView = binding.companyView;
        companyView.setListener(this);

        contactView = binding.contactView;
        contactView.setListener(this);

        // The contract and subcontract sections share one layout, so each exposes its own
        // contractName view.
        contractArticleView = binding.contractExternalView.contractName;
        contractConstructionView = binding.subcontractExternalView.contractName;

        addressView = binding.addressView;
        addressView.setListener(this);

        projectView = binding.projectView;
        projectView.setListener(this);

        assetView = binding.assetView;
        assetView.setAssetSectionSelectedListener(this);

        emptyView = binding.emptyTextView;
        recyclerView = binding.recyclerView;
        notesView = binding.jobNotesTextView;

        return binding.getRoot();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Item ids are checked in order, and any unmatched id falls through to the contact
        // handler.
        if (item.getItemId() == R.id.edit_company) {
            Intent intent = new Intent(context, JobChangeCustomerActivity.class);
            intent.putExtra("job_id", job.getID());
            startActivity(intent);
        } else if (item.getItemId() == R.id.edit_contact) {
            Intent intent = new Intent(context, JobChangePersonActivity.class);
            intent.putExtra("job_id", job.getID());
            startActivity(intent);
        } else if (item.getItemId() == R.id.edit_address) {
            Intent intent = new Intent(context, JobChangeAddressActivity.class);
            intent.putExtra("job_id", job.getID());
            startActivity(intent);
        } else if (item.getItemId() == R.id.get_directions) {
            LocationUtils.openDirections(context, job.getAddress());
        } else if (item.getItemId() == R.id.edit_project) {
            // The project picker is shown in the child fragment manager.
            JobProjectListDialog dialog = JobProjectListDialog.newInstance(false);
            if (getFragmentManager() != null) {
                dialog.show(getChildFragmentManager(), "fragment_job_project");
            }
        } else if (item.getItemId() == R.id.set_company) {
            // The set_company and set_address items pre-select the customer or address of the
            // job's project when one exists.
            Intent intent = new Intent(context, JobChangeCustomerActivity.class);
            intent.putExtra("job_id", job.getID());
            Customer customer = job.getProject().getCustomer();
            if (customer != null) {
                intent.putExtra("customer", customer.getID());
            }
            startActivity(intent);
        } else if (item.getItemId() == R.id.set_address) {
            Intent intent = new Intent(context, JobChangeAddressActivity.class);
            intent.putExtra("job_id", job.getID());
            Address address = job.getProject().getAddress();
            if (address != null) {
                intent.putExtra("address", address.getID());
            }
            startActivity(intent);
        } else {
            // Failures from contact actions, such as a refresh error, are logged so that the menu
            // click does not fail.
            try {
                handleContactMenuItem(item);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Always returns false, whichever item was clicked.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes field dialogs when the screen pauses, so they do not remain over a paused screen.
        dismissDialogs();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            this.context = activity.getApplicationContext();
            final SettingsStore settings = new SettingsStore(activity);
            // get the arguments provided to the fragment
            Bundle args = getArguments();
            if (args != null) {
                // obtain the job using the id provided in args
                job = (Job) ((DatabaseHelper) getHelper()).getJobRuntimeDao().queryForId(args.getInt("job_id", 0));
                if (job != null) {
                    try {
                        job.refresh();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    bindJob(activity, settings);

                    projectView.setClickable(true);
                    // On API 26 and later, the int focusable constant is set; the boolean form
                    // below then applies on all versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        projectView.setFocusable(View.FOCUSABLE);
                    }
                    projectView.setFocusable(true);
                    projectView.findViewById(R.id.projectNameTextView).setOnClickListener(this);
                    projectView.findViewById(R.id.projectIdentifierTextView).setOnClickListener(this);
                    projectView.setOnClickListener(this);
                } else {
                    // If no job exists for the id, a toast is shown and the host activity is
                    // finished.
                    MessageUtils.showToast(context, context.getString(R.string.job_not_found));
                    getActivity().finish();
                }
            }
        }
        // These observers are registered even when no activity or arguments were present; data
        // only arrives after updateContractSections requests it.
        final JobDetailsViewModel detailsViewModel = new ViewModelProvider(this).get(JobDetailsViewModel.class);
        detailsViewModel.getContract().observe(getViewLifecycleOwner(), contract -> updateContractArticle((ContractUIModel) contract));
        detailsViewModel.getSubcontractor().observe(getViewLifecycleOwner(), subcontractor -> updateConstructionText((TripleKey) subcontractor));
        Bundle args = getArguments();
        if (args != null) {
            int jobId = args.getInt("job_id", 0);

            final UserViewModel mViewModel = new ViewModelProvider(this).get(UserViewModel.class);
            // Every emission of the current employee re-runs updateContractSections with the same
            // job id.
            mViewModel.getCurrentEmployeeResult().observe(getViewLifecycleOwner(), employee -> updateContractSections(detailsViewModel, jobId, employee));
        }
    }

    @Override
    public void onFieldOpen(JobField jobField) {
        // Stored before dispatch so that a later onActivityResult can pass this field back to
        // jobFieldActions.
        selectedField = jobField;
        try {
            // Refreshed so that the action and values reflect the database; if the refresh fails,
            // the loaded field is used as is.
            selectedField.refresh();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        // Only these actions are handled here; list, date, time and text fields go through
        // onFieldEdit, and anything else is ignored.
        switch (selectedField.getAction()) {
            case "longnote":
                jobFieldActions.openNoteEditor(selectedField);
                break;
            case "gpscoordinates":
                jobFieldActions.showGpsDialog(selectedField);
                break;
            case "uploadedfile":
                jobFieldActions.openJobFieldFile(selectedField);
                break;
            case "companyfileupload":
                jobFieldActions.openCompanyUpload(selectedField);
                break;
            default:
                break;
        }

    }
}
