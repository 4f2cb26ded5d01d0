/*
 * Lets the user pick a job template for a new job, using a searchable cursor-backed template list,
 * the chosen template, the project, the date and time, and optional contract and subcontractor
 * labels. onViewCreated seeds CreateJobSimpleViewModel from the arguments, binds the views,
 * registers observers and starts loading the current employee. Search, the list, contract
 * visibility and the OK button are wired only once that employee arrives. Six view models are
 * created lazily: five in this fragment's store, and one shared view model in the activity's store
 * that holds contract and subcontractor ids and the contract-configuration step. A local broadcast
 * receiver, active between onResume and onPause, updates the empty-list message.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import app.model2.TripleKey;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.JobTemplateCursorAdapter;
import app.databinding.JobTemplatesBinding;
import app.dialog4.AppProgressDialog;
import app.api.JobTemplateSync;
import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.query.JobTemplateQuery;
import com.garreno.teltalio.ui.job.create.CreateJobSimpleViewModel;
import com.garreno.teltalio.ui.job.create.JobCreateSharedViewModel;
import com.garreno.teltalio.ui.user.session.ContractConfigurationState;
import com.garreno.teltalio.ui.user.session.UserViewModel;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.ViewExtensionsKt;
import com.garreno.teltalio.viewmodels.ContractViewModel;
import com.garreno.teltalio.viewmodels.SubcontractorViewModel;

import contractconfig.ContractConfigStatus;

import job.create.JobCreateRootFragmentDirections;

import kotlin.jvm.functions.Function1;
import viewmodels2.JobTemplateSearchViewModel;
import viewmodels2.ProcessState;

import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;
import java.util.Calendar;
import java.util.Objects;

/**
 * Fragment for job creation using templates.
 */
public final class JobCreateSimpleFragment extends Hilt_JobCreateSimpleFragment implements View.OnFocusChangeListener {
  /**
   * Built from the employee's company when the employee loads, in setupSearchAndList.
   */
  private JobTemplateQuery templateQuery;

  /**
   * Set in onViewCreated and cleared in onDestroy. The receiver and the content-loader callback
   * read it through this field and check it for null, while the observers use the binding captured
   * when they were registered.
   */
  private JobTemplatesBinding binding;

  /**
   * Created in setupSearchAndList after the employee loads. It holds the current template cursor,
   * which observeCursor closes before swapping in a new one.
   */
  private JobTemplateCursorAdapter adapter;

  /**
   * Created in onViewCreated. onPause and onDestroy dismiss it when it is showing, so it does not
   * stay on screen after the fragment stops.
   */
  private AppProgressDialog progressDialog;

  /**
   * Each Lazy field resolves its view model on the first getValue, through the store, extras and
   * factory lambdas that the constructor chose for it.
   */
  private final kotlin.Lazy userViewModel;

  private final kotlin.Lazy contractViewModel;

  private final kotlin.Lazy subcontractorViewModel;

  private final kotlin.Lazy searchViewModel;

  private final kotlin.Lazy createJobViewModel;

  /**
   * Kept in the activity's store, so its contract id, subcontractor id and configuration step are
   * visible to other fragments of the same activity.
   */
  private final kotlin.Lazy sharedViewModel;

  /**
   * Acts only on the first action in the onResume filter and only when action_type equals the
   * success type. While JobTemplateSync.syncing is set it passes action_data to showNotFound;
   * otherwise it passes an empty string.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (!"com.garreno.teltalio.wakefulintents.broadcast".equals(intent.getAction()))
        return; 
      Bundle extras = intent.getExtras();
      // The empty default lets a missing action_type fall through without matching.
      String type = extras.getString("action_type", "");
      if ("com.garreno.teltalio.wakefulintents.geopalsync.msg_good".equals(type)) {
        if (JobTemplateSync.syncing) {
          String by;
          Bundle actionExtras = intent.getExtras();
          if (actionExtras != null) {
            by = actionExtras.getString("action_data");
          } else {
            by = null;
          } 
          showNotFound(Objects.requireNonNull(by));
        } else {
          showNotFound("");
        }  
      }
    }
  };

  /**
   * Passes the layout to the superclass and builds the six Lazy view models; no view model is
   * created until a getter reads it. Each fragment-scoped model gets its own supplier and owner
   * Lazy.
   */
  public JobCreateSimpleFragment() {
    super(R.layout.fragment_job_create_simple);
    FirstFragmentSupplier userOwnerSupplier = new FirstFragmentSupplier(this);
    // NONE skips locking, so these Lazy values must only be read from one thread, here the main
    // thread on which fragment callbacks run.
    kotlin.LazyThreadSafetyMode mode = kotlin.LazyThreadSafetyMode.NONE;
    kotlin.Lazy userOwner = LazyKt.lazy(mode, new OwnerCastProviderE(userOwnerSupplier));
    // The owner Lazy feeds the store, extras and factory lambdas, so all three come from the same
    // owner, this fragment. The null producer makes the owner's default extras apply.
    this.userViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(UserViewModel.class), new OwnerStoreE(userOwner), new OwnerExtrasE(null, userOwner), new OwnerFactoryE(this, userOwner));
    FragmentOwnerSupplier contractOwnerSupplier = new FragmentOwnerSupplier(this);
    kotlin.Lazy contractOwner = LazyKt.lazy(mode, new OwnerCastProviderA(contractOwnerSupplier));
    this.contractViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ContractViewModel.class), new OwnerStoreA(contractOwner), new OwnerExtrasA(null, contractOwner), new OwnerFactoryB(this, contractOwner));
    HostFragmentSupplier subcontractorOwnerSupplier = new HostFragmentSupplier(this);
    kotlin.Lazy subcontractorOwner = LazyKt.lazy(mode, new OwnerCastProviderB(subcontractorOwnerSupplier));
    this.subcontractorViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SubcontractorViewModel.class), new OwnerStoreB(subcontractorOwner), new OwnerExtrasB(null, subcontractorOwner), new OwnerFactoryC(this, subcontractorOwner));
    ViewFragmentSupplier searchOwnerSupplier = new ViewFragmentSupplier(this);
    kotlin.Lazy searchOwner = LazyKt.lazy(mode, new OwnerCastProviderC(searchOwnerSupplier));
    this.searchViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(JobTemplateSearchViewModel.class), new OwnerStoreC(searchOwner), new OwnerExtrasC(null, searchOwner), new OwnerFactoryD(this, searchOwner));
    SecondFragmentSupplier createJobOwnerSupplier = new SecondFragmentSupplier(this);
    kotlin.Lazy createJobOwner = LazyKt.lazy(mode, new OwnerCastProviderD(createJobOwnerSupplier));
    this.createJobViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(CreateJobSimpleViewModel.class), new OwnerStoreD(createJobOwner), new OwnerExtrasD(null, createJobOwner), new OwnerFactoryA(this, createJobOwner));
    // The shared model takes its store, extras and factory from the hosting activity, so it may
    // only be read while the fragment is attached.
    this.sharedViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(JobCreateSharedViewModel.class), new ActivityStoreProvider(this), new ActivityExtrasProvider(null, this), new ActivityFactoryProvider(this));
  }

  /**
   * Each getter casts its Lazy value; the first call creates the view model or fetches it from its
   * store.
   */
  private final ContractViewModel getContractViewModel() {
    return (ContractViewModel)this.contractViewModel.getValue();
  }

  private final CreateJobSimpleViewModel getCreateJobViewModel() {
    return (CreateJobSimpleViewModel)this.createJobViewModel.getValue();
  }

  private final JobCreateSharedViewModel getSharedViewModel() {
    return (JobCreateSharedViewModel)this.sharedViewModel.getValue();
  }

  private final JobTemplateSearchViewModel getSearchViewModel() {
    return (JobTemplateSearchViewModel)this.searchViewModel.getValue();
  }

  private final SubcontractorViewModel getSubcontractorViewModel() {
    return (SubcontractorViewModel)this.subcontractorViewModel.getValue();
  }

  /**
   * Reads the current configuration step from the shared view model and navigates to contract or
   * subcontractor selection. A missing state, a null status or any other status does nothing.
   */
  private final void navigateToContractSelection() {
    ContractConfigurationState configState = (ContractConfigurationState)getSharedViewModel().getConfigurationNavAction().getValue();
    ContractConfigStatus contractConfigStatus = (configState != null) ? configState.getState() : null;
    if (contractConfigStatus == null)
      return; 
    switch (contractConfigStatus) {
      case SelectContract: {
        NavDirections action = JobCreateRootFragmentDirections.toSelectContract();
        NavHostFragment.findNavController(this).navigate(action);
        break;
      }
      case SelectSubContractor: {
        // The subcontractor step carries the state's contract id as its navigation argument.
        JobCreateRootFragmentDirections.ActionToSelectSubcontractor action = JobCreateRootFragmentDirections.toSelectSubcontractor(configState.getContractId());
        NavHostFragment.findNavController(this).navigate(action);
        break;
      }
      default:
        break;
    } 
  }

  /**
   * Keeps the contract and subcontractor labels in step with their view models. When the shared
   * ids change, it asks those view models to load the matching records. Null ids are ignored, so a
   * cleared id leaves the last label on screen.
   */
  private final void observeViewModels(final JobTemplatesBinding binding) {
    getContractViewModel().getContract().observe(getViewLifecycleOwner(), snapshot -> {
          // A code above zero counts as a real contract. A code of 0 or less shows the n/a text at
          // half opacity, so code 0 gives a dimmed n/a.
          if (snapshot.getCode() > 0) {
            binding.contractTextView.setText(snapshot.getLabel());
            binding.contractTextView.setAlpha(1.0F);
          } else {
            TextView contractTextView = binding.contractTextView;
            Context context = getContext();
            // getContext is null when detached; in that case the label is set to null instead of
            // calling getString on a missing context.
            contractTextView.setText((context != null) ? context.getString(R.string.n_a) : null);
            binding.contractTextView.setAlpha(0.5F);
          } 
        });
    getSubcontractorViewModel().getSubcontractorLiveData().observe(getViewLifecycleOwner(), (Observer<TripleKey>) triple -> {
          // Subcontractors follow the same rule, keyed on the triple's value instead of a code.
          if (triple.getValue() > 0) {
            binding.subcontractorTextView.setText(triple.getLabel());
            binding.subcontractorTextView.setAlpha(1.0F);
          } else {
            TextView subcontractorTextView = binding.subcontractorTextView;
            Context context = getContext();
            subcontractorTextView.setText((context != null) ? context.getString(R.string.n_a) : null);
            binding.subcontractorTextView.setAlpha(0.5F);
          } 
        });
    getSharedViewModel().getContractId().observe(getViewLifecycleOwner(), contractId -> {
          if (contractId != null)
            getContractViewModel().loadContract(contractId.intValue()); 
        });
    getSharedViewModel().getSubcontractorId().observe(getViewLifecycleOwner(), subcontractorId -> {
          if (subcontractorId != null)
            getSubcontractorViewModel().loadSubcontractor(subcontractorId.intValue()); 
        });
  }

  /**
   * Each job that the create-job view model emits is passed to the shared view model to validate
   * its employee.
   */
  private final void observeSelectedJob() {
    getCreateJobViewModel().getJobCreated().observe(getViewLifecycleOwner(), job -> getSharedViewModel().validateJobEmployee(job));
  }

  /**
   * Switches to the single-template card only when the arguments carry selectedTemplate. A
   * template picked from the list does not hide the list, because that path has no such argument.
   */
  private final void observeTemplate(final JobTemplatesBinding binding) {
    getCreateJobViewModel().getTemplate().observe(getViewLifecycleOwner(), (Observer<JobTemplate>) template -> {
          // requireArguments is reached only after getArguments was found non-null, so it cannot
          // throw here.
          if (template == null || getArguments() == null || !requireArguments().containsKey("selectedTemplate"))
            return; 
          binding.searchTemplatesEditText.setVisibility(View.GONE);
          binding.templatesLabel.setVisibility(View.GONE);
          binding.recyclerView.setVisibility(View.GONE);
          binding.emptyTextView.setVisibility(View.GONE);
          binding.templateCardView.setVisibility(View.VISIBLE);
          binding.templateTextView.setText(template.getName());
        });
  }

  /**
   * Swaps each new open cursor into the adapter and sets the empty text by its row count. A null
   * or closed cursor leaves the adapter unchanged but still shows the empty text.
   */
  private final void observeCursor(final JobTemplatesBinding binding) {
    getSearchViewModel().getCursorData().observe(getViewLifecycleOwner(), (Observer<Cursor>) cursor -> {
          binding.emptyTextView.setVisibility(View.VISIBLE);
          if (cursor != null && !cursor.isClosed()) {
            // Close the previous cursor before handing the new one to the adapter.
            if (adapter.getCursor() != null)
              adapter.getCursor().close(); 
            // With zero rows the empty view stays visible, and that is the state in which
            // showNotFound may write into it.
            adapter.swapCursor(cursor);
            if (cursor.getCount() > 0) {
              binding.emptyTextView.setVisibility(View.GONE);
            } else {
              binding.emptyTextView.setVisibility(View.VISIBLE);
            } 
          } 
        });
  }

  /**
   * Shows the project card with the project's name, or hides it when no project came through the
   * selectedProject argument. It is registered through ViewExtensionsKt.observeOnce rather than
   * observe.
   */
  private final void observeProject(final JobTemplatesBinding binding) {
    MutableLiveData liveData = getCreateJobViewModel().getProject();
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    ViewExtensionsKt.observeOnce(liveData, lifecycleOwner, (Observer<Project>) project -> {
          if (project != null) {
            binding.projectTextView.setText(project.getName());
            binding.projectCardView.setVisibility(View.VISIBLE);
          } else {
            binding.projectCardView.setVisibility(View.GONE);
          } 
        });
  }

  /**
   * The date and time row is only ever made visible, never hidden again, and only for a positive
   * time. Null formatted strings leave the old text in place.
   */
  private final void observeCreateFields(final JobTemplatesBinding binding) {
    getCreateJobViewModel().getTimeInMillis().observe(getViewLifecycleOwner(), (Observer<Long>) duration -> {
          if (duration != null && duration.longValue() > 0L)
            binding.dateTimeFlow.setVisibility(View.VISIBLE); 
        });
    getCreateJobViewModel().getFormattedDate().observe(getViewLifecycleOwner(), description -> {
          if (description != null)
            binding.dateValue.setText((CharSequence) description); 
        });
    getCreateJobViewModel().getFormattedTime().observe(getViewLifecycleOwner(), reference -> {
          if (reference != null)
            binding.timeValue.setText((CharSequence) reference); 
        });
  }

  /**
   * Drives the OK button from the create state. PROCESSING disables it with the wait text. ERROR
   * re-enables it with the create-job text and shows a failure dialog, unless the activity is gone
   * or finishing, in which case the wait text stays. Any other state, including null, shows Create
   * and enables the button.
   */
  private final void observeCreateState(final JobTemplatesBinding binding) {
    getCreateJobViewModel().getStateData().observe(getViewLifecycleOwner(), processState -> {
          Context context = getActivity();
          // getActivity is null once the fragment is detached, so state changes that arrive after
          // that are dropped.
          if (context == null)
            return; 
          if (processState == ProcessState.PROCESSING) {
            binding.okButton.setText(context.getString(R.string.please_wait));
            binding.okButton.setEnabled(false);
          } else if (processState == ProcessState.ERROR) {
            binding.okButton.setText(context.getString(R.string.please_wait));
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing())
              return; 
            binding.okButton.setText(context.getString(R.string.create_job));
            binding.okButton.setEnabled(true);
            FragmentActivity dialogActivity = getActivity();
            Context messageContext = getActivity();
            MessageUtils.showDialog(dialogActivity, (messageContext != null) ? messageContext.getString(R.string.FailedToCreate) : null);
          } else {
            binding.okButton.setText(context.getString(R.string.Create));
            binding.okButton.setEnabled(true);
          } 
        });
  }

  /**
   * Runs a template search with the given text, limited to the employee's company id. The company
   * and its ID must be non-null, because intValue unboxes the ID.
   */
  private final void searchTemplatesFor(Employee employee, String query) {
    JobTemplateSearchViewModel templateSearchViewModel = getSearchViewModel();
    int companyId = employee.getCompany().getID().intValue();
    templateSearchViewModel.submitQuery(companyId, query, employee);
  }

  /**
   * Shows the more button with a popup menu only when the shared view model reports that contract
   * selection applies; otherwise the button is hidden.
   */
  private final void setupOptionsMenu(final JobTemplatesBinding binding) {
    if (getSharedViewModel().isContractSelectionAction()) {
      binding.moreButton.setVisibility(View.VISIBLE);
      final PopupMenu popupMenu = new PopupMenu(getContext(), binding.moreButton);
      MenuInflater menuInflater = popupMenu.getMenuInflater();
      menuInflater.inflate(R.menu.contract_subcontractor_view_options_menu, popupMenu.getMenu());
      binding.moreButton.setOnClickListener(view -> {
            // The item listener is set again on every click. Any item in the menu leads to the
            // same navigateToContractSelection, which picks the screen from the current
            // configuration state.
            popupMenu.setOnMenuItemClickListener(item -> {
                  navigateToContractSelection();
                  return true;
                });
            popupMenu.setGravity(Gravity.END);
            popupMenu.show();
          });
    } else {
      binding.moreButton.setVisibility(View.GONE);
    } 
  }

  /**
   * Writes the not-found message followed by a newline and the given text, but only while the
   * empty view is visible, so a list that has rows is never covered. For "x" the view reads the
   * message, a line break, then x. A null binding after onDestroy makes this a no-op.
   */
  private final void showNotFound(String by) {
    boolean visible = false;
    JobTemplatesBinding jobTemplatesBinding = this.binding;
    if (jobTemplatesBinding != null) {
      View emptyView = jobTemplatesBinding.emptyTextView;
      if (emptyView != null && emptyView.getVisibility() == View.VISIBLE)
        visible = true; 
    } 
    if (visible) {
      TextView textView = null;
      if (jobTemplatesBinding != null)
        textView = jobTemplatesBinding.emptyTextView; 
      if (textView != null)
        textView.setText(getString(R.string.fragment_job_create_simple_not_found) + '\n' + by); 
    } 
  }

  /**
   * Refreshes the employee's company from the database before reading getContractEnabled, so the
   * flag reflects the stored row. The flag must be non-null, because it is unboxed.
   */
  private final void applyContractVisibility(Employee employee, JobTemplatesBinding binding) {
    DatabaseHelpers.getDefaultHelper().getCompanyDao().refresh(employee.getCompany());
    Boolean bool = employee.getCompany().getContractEnabled();
    if (bool.booleanValue()) {
      binding.contractCardView.setVisibility(View.VISIBLE);
      setupOptionsMenu(binding);
    } else {
      binding.contractCardView.setVisibility(View.GONE);
    } 
  }

  /**
   * With a selectedTemplate argument, it hides the search field, label, list and empty text and
   * stores the template in the view model; observeTemplate then shows the template card. Without
   * that argument it hides the card.
   */
  private final void applyTemplateArguments(JobTemplatesBinding binding) {
    if (getArguments() == null || !requireArguments().containsKey("selectedTemplate")) {
      binding.templateCardView.setVisibility(View.GONE);
      return;
    } 
    binding.searchTemplatesEditText.setVisibility(View.GONE);
    binding.templatesLabel.setVisibility(View.GONE);
    binding.recyclerView.setVisibility(View.GONE);
    binding.emptyTextView.setVisibility(View.GONE);
    getCreateJobViewModel().setTemplate((JobTemplate)requireArguments().getParcelable("selectedTemplate"));
  }

  /**
   * Wires the search field and the list. Every text change clears the selection and the chosen
   * template and runs the search again. A row click stores a JobTemplate that holds only that
   * row's _id. A content-loader signal repeats the search with the current text. One initial
   * search runs with the text already in the field.
   */
  private final void setupSearchAndList(final JobTemplatesBinding binding, final Employee employee) {
    EditText editText = binding.searchTemplatesEditText;
    ViewExtensionsKt.addAfterTextChanged(editText, new Function1() {
          @Override
          public Object invoke(Object text) {
            String it = (String)text;
            adapter.setSelectedPosition(-1);
            getCreateJobViewModel().setTemplate(null);
            searchTemplatesFor(employee, it);
            return kotlin.Unit.INSTANCE;
          }
        });
    binding.searchTemplatesEditText.setOnFocusChangeListener(this);
    this.templateQuery = new JobTemplateQuery(employee.getCompany());
    LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    binding.recyclerView.setLayoutManager(manager);
    // A change duration of zero turns off the crossfade when a row is rebound, for example after
    // the selected position changes.
    if (binding.recyclerView.getItemAnimator() != null) {
      RecyclerView.ItemAnimator itemAnimator = binding.recyclerView.getItemAnimator();
      itemAnimator.setChangeDuration(0L);
    } 
    // Starts with no cursor; observeCursor supplies one when the search produces it.
    this.adapter = new JobTemplateCursorAdapter(getActivity(), (Cursor)null, 0);
    this.adapter.setOnItemClickListener((parent, view, position, id) -> {
          // Clearing focus from the search field triggers onFocusChange, which hides the keyboard.
          binding.searchTemplatesEditText.clearFocus();
          binding.recyclerView.requestFocus();
          Cursor cursor = adapter.getCursor();
          // The adapter's cursor is moved to the clicked position before _id is read; the new
          // JobTemplate gets only that id.
          cursor.moveToPosition(position);
          int templateId = cursor.getInt(cursor.getColumnIndex("_id"));
          CreateJobSimpleViewModel viewModel = getCreateJobViewModel();
          JobTemplate jobTemplate = new JobTemplate();
          jobTemplate.setID(templateId);
          viewModel.setTemplate(jobTemplate);
        });
    binding.recyclerView.setAdapter(this.adapter);
    // Reads the query through the binding field rather than the captured binding, so after
    // onDestroy the search is sent with a null query.
    getSearchViewModel().getContentLoader().observe(getViewLifecycleOwner(), changed -> {
          String currentQuery = null;
          JobTemplatesBinding jobTemplatesBinding = this.binding;
          EditText searchEditText;
          Editable editable;
          if (jobTemplatesBinding != null && (searchEditText = jobTemplatesBinding.searchTemplatesEditText) != null && (editable = searchEditText.getText()) != null)
            currentQuery = editable.toString(); 
          JobTemplateSearchViewModel templateSearchViewModel = getSearchViewModel();
          int companyId = employee.getCompany().getID().intValue();
          templateSearchViewModel.submitQuery(companyId, currentQuery, employee);
        });
    String query = binding.searchTemplatesEditText.getText().toString();
    JobTemplateSearchViewModel templateSearchViewModel = getSearchViewModel();
    int companyId = employee.getCompany().getID().intValue();
    templateSearchViewModel.submitQuery(companyId, query, employee);
  }

  /**
   * Runs on every emission of the current-employee result, so each emission builds a new adapter
   * and registers the listeners and the content-loader observer again. The employee's ID must be
   * non-null, because it is unboxed.
   */
  private final void onEmployeeLoaded(JobTemplatesBinding binding, Employee employee) {
    CreateJobSimpleViewModel viewModel = getCreateJobViewModel();
    Number number = employee.getID();
    viewModel.setEmployeeId(number.intValue());
    applyContractVisibility(employee, binding);
    setupSearchAndList(binding, employee);
    applyTemplateArguments(binding);
    binding.okButton.setOnClickListener(view -> onOkButtonClicked());
  }

  /**
   * Does not create the job itself. It loads the contract configuration for the chosen template
   * id, or null when none is chosen, with the shared view model's current contract id.
   */
  private final void onOkButtonClicked() {
    JobCreateSharedViewModel viewModel = getSharedViewModel();
    // This is whatever template is current, from the arguments or a list click. It is null after
    // any text change in the search field.
    JobTemplate jobTemplate = (JobTemplate)getCreateJobViewModel().getTemplate().getValue();
    viewModel.loadContractConfig((jobTemplate != null) ? jobTemplate.getID() : null);
  }

  /**
   * Creates the job with the shared view model's current contract and subcontractor ids; either
   * may be null if it has not been chosen.
   */
  public final void applySelectedIds() {
    getCreateJobViewModel().createJob((Integer)getSharedViewModel().getContractId().getValue(), (Integer)getSharedViewModel().getSubcontractorId().getValue());
  }

  public final UserViewModel getUserViewModel() {
    return (UserViewModel)this.userViewModel.getValue();
  }

  /**
   * Returns early when the activity is already destroyed, which skips the steps below. Otherwise
   * it dismisses a showing dialog, unregisters the receiver while ignoring any exception, and
   * drops the binding so that showNotFound and the loader callback see null.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (requireActivity().isDestroyed())
      return; 
    AppProgressDialog dialog = this.progressDialog;
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    } 
    try {
      androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(Teltalio.getAppContext()).unregisterReceiver(this.receiver);
    } catch (Exception exception) {}
    try {
      this.binding = null;
    } catch (Exception exception) {}
  }

  /**
   * Registered only on the search field in setupSearchAndList; the id check keeps other views out.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Hide the keyboard once the template search field loses focus.
    if (v.getId() == R.id.searchTemplatesEditText && !hasFocus) {
      Context context = getContext();
      if (context != null)
        ViewExtensionsKt.hideSoftInput(context, v); 
    } 
  }

  /**
   * Dismisses a showing dialog and unregisters the receiver before super.onPause, so broadcasts
   * reach the fragment only while it is resumed. The check skips all of this when the activity is
   * already destroyed.
   */
  @Override
  public void onPause() {
    if (getActivity() != null && requireActivity().isDestroyed())
      return; 
    AppProgressDialog dialog = this.progressDialog;
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    } 
    try {
      androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(Teltalio.getAppContext()).unregisterReceiver(this.receiver);
    } catch (Exception exception) {}
    super.onPause();
  }

  /**
   * Registers the receiver on the application context's LocalBroadcastManager, and onPause removes
   * it. The receiver acts only on the first action, so intents that match through the second
   * action are ignored.
   */
  @Override
  public void onResume() {
    super.onResume();
    IntentFilter filter = new IntentFilter("com.garreno.teltalio.wakefulintents.broadcast");
    filter.addAction("com.garreno.teltalio.wakefulintents.geopalsync.msg_good");
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(Teltalio.getAppContext()).registerReceiver(this.receiver, filter);
  }

  /**
   * Seeds the create-job view model from the arguments before any observer is attached. It then
   * binds the views, starts loading the current employee and registers the observers. The setup
   * that needs the employee happens later, in onEmployeeLoaded.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    BaseBundle baseBundle = getArguments();
    long t;
    if (baseBundle != null) {
      // A missing startTime reads as 0, so the next check replaces it with the current time; no
      // argument, 0 and -5 all become now.
      t = baseBundle.getLong("startTime");
    } else {
      t = Calendar.getInstance().getTimeInMillis();
    } 
    if (t <= 0L)
      t = Calendar.getInstance().getTimeInMillis(); 
    Bundle templateArgs = getArguments();
    JobTemplate template = (templateArgs != null) ? (JobTemplate)templateArgs.getParcelable("selectedTemplate") : null;
    Bundle args = getArguments();
    Project project = (args != null) ? (Project)args.getParcelable("selectedProject") : null;
    getCreateJobViewModel().setTimeInMillis(t);
    getCreateJobViewModel().setTemplate(template);
    getCreateJobViewModel().setProject(project);
    Context context = requireContext();
    this.progressDialog = new AppProgressDialog(context);
    // The binding is kept in the field for callbacks and also passed directly to each observer.
    final JobTemplatesBinding jobTemplatesBinding = JobTemplatesBinding.bind(view);
    this.binding = jobTemplatesBinding;
    getUserViewModel().getCurrentEmployeeResult().observe(getViewLifecycleOwner(), employee -> onEmployeeLoaded(jobTemplatesBinding, employee));
    getUserViewModel().loadCurrentEmployee();
    observeCreateFields(jobTemplatesBinding);
    observeTemplate(jobTemplatesBinding);
    observeCursor(jobTemplatesBinding);
    observeProject(jobTemplatesBinding);
    observeViewModels(jobTemplatesBinding);
    observeSelectedJob();
    observeCreateState(jobTemplatesBinding);
  }
}
