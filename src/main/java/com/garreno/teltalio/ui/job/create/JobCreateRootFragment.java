/*
 * Runs the job creation screen: a ViewPager2 of creation pages with optional tabs, an options menu
 * for sync and settings, and the handlers for events from two view models. onViewCreated copies
 * the goToSteps and isShortcut arguments into a view model shared with the activity, builds the
 * pager and tabs, then observes a fragment-scoped configuration model before asking it to load the
 * configuration for the selected project. Configuration events either store contract and
 * subcontractor ids or navigate to selection screens, and address events start the fine-location
 * permission flow. Step events from the shared model refresh the visible page, show error dialogs,
 * or open the created job and finish the activity.
 */
package com.garreno.teltalio.ui.job.create;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.jobs.fragments.JobCreateFragment;
import com.garreno.teltalio.activities.jobs.fragments.JobCreateSimpleFragment;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.settings.SettingsActivity;
import com.garreno.teltalio.ui.main.JobConfigurationViewModel;
import com.garreno.teltalio.ui.user.session.ContractConfigurationState;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.ViewExtensionsKt;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import adapter.JobCreatePagerAdapter;
import app.databinding.ViewPagerTabsBinding;
import app.dialog.DialogUtils;
import app.job.intents.JobIntents;
import app.sync5.SyncScheduler;

import job.create.JobCreateEvent;
import job.create.JobCreateRootFragmentDirections;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class JobCreateRootFragment extends JobCreateBaseFragment {
    /**
     * Tab positions index this array: position 0 shows standard, 1 advanced and 2 forms.
     */
    private final int[] tabTitles = {R.string.standard, R.string.advanced, R.string.forms};

    // Shared with the hosting activity
    private final Lazy<JobCreateSharedViewModel> sharedViewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(JobCreateSharedViewModel.class),
            () -> {
                // The store comes from the activity, so every fragment of that activity asking for
                // this class gets one instance; requireActivity throws if the lazy is first read
                // before the fragment is attached.
                ViewModelStore store = requireActivity().getViewModelStore();
                return store;
            },
            () -> requireActivity().getDefaultViewModelCreationExtras(),
            () -> {
                ViewModelProvider.Factory factory = requireActivity().getDefaultViewModelProviderFactory();
                return factory;
            });

    // Scoped to this fragment
    private final Lazy<JobConfigurationViewModel> configViewModel;

    /**
     * Assigned in onViewCreated; handleJobState reads the pager through it to find the visible
     * page.
     */
    private ViewPagerTabsBinding binding;

    public JobCreateRootFragment() {
        super(R.layout.frag_job_create_root);
        Function0<Fragment> ownerProducer = () -> this;
        // Resolves the fragment itself as the store owner on first read, which keeps the
        // configuration model scoped to this fragment; NONE mode does no locking, so it must be
        // read from a single thread.
        Lazy<ViewModelStoreOwner> owner = LazyKt.lazy(LazyThreadSafetyMode.NONE,
                () -> (ViewModelStoreOwner) ownerProducer.invoke());
        configViewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(JobConfigurationViewModel.class),
                () -> owner.getValue().getViewModelStore(),
                () -> {
                    ViewModelStoreOwner storeOwner = owner.getValue();
                    HasDefaultViewModelProviderFactory factory;
                    if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
                        factory = (HasDefaultViewModelProviderFactory) storeOwner;
                    } else {
                        factory = null;
                    }
                    // Extras come from the owner when it supplies defaults, and fall back to the
                    // empty extras when it does not or returns null.
                    CreationExtras extras;
                    if (factory != null) {
                        extras = factory.getDefaultViewModelCreationExtras();
                    } else {
                        extras = null;
                    }
                    if (extras == null) {
                        extras = CreationExtras.Empty.INSTANCE;
                    }
                    return extras;
                },
                () -> {
                    ViewModelStoreOwner storeOwner = owner.getValue();
                    HasDefaultViewModelProviderFactory factory;
                    if (storeOwner instanceof HasDefaultViewModelProviderFactory) {
                        factory = (HasDefaultViewModelProviderFactory) storeOwner;
                    } else {
                        factory = null;
                    }
                    ViewModelProvider.Factory providerFactory;
                    // When the owner gives no default factory, the fragment's own default factory
                    // is used instead.
                    if (factory == null || (providerFactory = factory.getDefaultViewModelProviderFactory()) == null) {
                        providerFactory = getDefaultViewModelProviderFactory();
                    }
                    return providerFactory;
                });
    }

    private JobCreateSharedViewModel getSharedViewModel() {
        return sharedViewModel.getValue();
    }

    private JobConfigurationViewModel getConfigViewModel() {
        return configViewModel.getValue();
    }

    /**
     * Does nothing when fine location is already granted; otherwise shows a rationale dialog first
     * if the platform asks for one, or requests the permission at once.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(requireContext())
                        .setTitle(R.string.permissions)
                        .setMessage(R.string.permissions_message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> onLocationRationaleConfirmed(JobCreateRootFragment.this, dialog, which))
                        .create()
                        .show();
            } else {
                requestFineLocation();
            }
        }
    }

    /**
     * The dialog and button index are not used; pressing OK simply starts the permission request.
     */
    private static void onLocationRationaleConfirmed(final JobCreateRootFragment fragment, final DialogInterface dialog, final int which) {
        fragment.requestFineLocation();
    }

    private void observeStepState() {
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed and
        // is added again on the next onViewCreated.
        getSharedViewModel().getNavigationResult().observe(getViewLifecycleOwner(), event -> handleJobState(JobCreateRootFragment.this, event));
    }

    private static void handleJobState(final JobCreateRootFragment fragment, final Event<JobCreateEvent> event) {
        // A null result skips every branch, so an event reaches this handler's actions at most
        // once through this path.
        Object content = event.getContentIfNotHandled();
        JobCreateEvent jobEvent = (JobCreateEvent) content;
        if (jobEvent != null) {
            if (jobEvent instanceof JobCreateEvent.CloseEvent) {
                // ViewPager2 tags its page fragments with "f" + position
                Fragment visibleFragment = fragment.getChildFragmentManager().findFragmentByTag("f" + fragment.binding.pager.getCurrentItem());

                // Only these two page types react to a close; any other visible page, or none
                // found for the tag, is left as is.
                if (visibleFragment instanceof JobCreateSimpleFragment) {
                    ((JobCreateSimpleFragment) visibleFragment).applySelectedIds();
                } else if (visibleFragment instanceof JobCreateFragment) {
                    ((JobCreateFragment) visibleFragment).refreshCreateState();
                }
            } else if (jobEvent instanceof JobCreateEvent.SkipEvent) {
                DialogUtils.createErrorDialog(fragment.getActivity(),
                        fragment.getString(R.string.please_select_contract)).show();
            } else if (jobEvent instanceof JobCreateEvent.BackEvent) {
                DialogUtils.createErrorDialog(fragment.getActivity(),
                        fragment.getString(R.string.please_select_job_template)).show();
            } else if (jobEvent instanceof JobCreateEvent.NavigateToJobEvent) {
                // The job id arrives as a Number and is narrowed to int for the intent.
                Number jobId = ((JobCreateEvent.NavigateToJobEvent) jobEvent).getJob().getID();
                fragment.startActivity(JobIntents.jobIntentByIdWithAccept(jobId.intValue(), 0, false));
                // Finishing removes the creation activity, so back from the job screen does not
                // return here.
                fragment.requireActivity().finish();
            } else if (jobEvent instanceof JobCreateEvent.ConfirmEvent) {
                MessageUtils.showToast(fragment.requireActivity(), fragment.requireActivity().getString(R.string.job_created));
                // After the toast the activity closes, with no further navigation.
                fragment.requireActivity().finish();
            } else if (jobEvent instanceof JobCreateEvent.RetryEvent) {
                DialogUtils.createErrorDialog(fragment.getActivity(),
                        fragment.getString(R.string.error_occured)).show();
            }
        }
    }

    private static void handleContractConfiguration(final JobCreateRootFragment fragment, final Event<ContractConfigurationState> event) {
        ContractConfigurationState state = event.getContentIfNotHandled();
        if (state != null) {
            switch (state.getState()) {
                case SelectContract:
                    // Navigates to contract selection only while no contract id is set; the state
                    // is stored first so the selection screen can read the pending action.
                    if (fragment.getSharedViewModel().getContractId().getValue() == null) {
                        fragment.getSharedViewModel().setConfigurationNavAction(state);
                        NavDirections directions = JobCreateRootFragmentDirections.toSelectContract();
                        NavHostFragment.Companion.findNavController(fragment).navigate(directions);
                    }
                    break;
                case SelectSubContractor:
                    if (fragment.getSharedViewModel().getSubcontractorId().getValue() == null) {
                        fragment.getSharedViewModel().setConfigurationNavAction(state);
                        // The contract id from the state is stored before navigating and is also
                        // passed to the subcontractor selection screen.
                        fragment.getSharedViewModel().setContractId(state.getContractId());
                        JobCreateRootFragmentDirections.ActionToSelectSubcontractor directions =
                                JobCreateRootFragmentDirections.toSelectSubcontractor(state.getContractId());
                        NavHostFragment.Companion.findNavController(fragment).navigate(directions);
                    }
                    break;
                // Both ids are taken straight from the state, with no navigation.
                case DefaultContractSubcontractor:
                    fragment.getSharedViewModel().setContractId(state.getContractId());
                    fragment.getSharedViewModel().setSubcontractorId(state.getSubcontractorId());
                    break;
                case ShowWarning:
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                    builder.setTitle(R.string.warning);
                    builder.setMessage(fragment.getString(R.string.missing_configuration));
                    // A null listener means OK only dismisses the warning.
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                    break;
            }
        }
    }

    private static void handleLocationPermissionState(final JobCreateRootFragment fragment, final Event<Boolean> event) {
        Boolean shouldRequest = event.getContentIfNotHandled();
        if (shouldRequest != null) {
            // The Boolean is read but its value does not decide anything; any non-null content,
            // true or false, leads to the permission check.
            shouldRequest.booleanValue();
            fragment.requestLocationPermission();
        }
    }

    private void requestFineLocation() {
        // Asks the activity for fine location with request code 1.
        ActivityCompat.requestPermissions(requireActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    private void setupTabs(TabLayout tabs, ViewPager2 pager, boolean isShortcut) {
        // Tabs appear only in shortcut mode, stretched to fill the width with titles bound by
        // position; otherwise they are hidden and no mediator is attached.
        if (isShortcut) {
            tabs.setTabMode(TabLayout.MODE_FIXED);
            tabs.setTabGravity(TabLayout.GRAVITY_FILL);
            new TabLayoutMediator(tabs, pager, (tab, position) -> bindTabTitle(JobCreateRootFragment.this, tab, position)).attach();
            tabs.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.GONE);
        }
    }

    private static void bindTabTitle(final JobCreateRootFragment fragment, final com.google.android.material.tabs.TabLayout.Tab tab, final int position) {
        // For example, position 1 looks up R.string.advanced and shows its text.
        tab.setText(fragment.getString(fragment.tabTitles[position]));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.activity_job_create, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Returning true marks the item as handled so it is not passed on.
        if (itemId == R.id.job_templates_sync) {
            SyncScheduler.enqueueReferenceJobsAndFormsSync(requireContext());
            return true;
        }
        if (itemId == R.id.settings) {
            startActivity(new Intent(requireContext(), SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
        // Both flags default to true only when there are no arguments; with a bundle that lacks a
        // key, getBoolean returns false for it.
        boolean goToSteps = true;
        boolean isShortcut = true;
        if (getArguments() != null) {
            goToSteps = getArguments().getBoolean("goToSteps");
        }
        if (getArguments() != null) {
            isShortcut = getArguments().getBoolean("isShortcut");
        }
        getSharedViewModel().setGoToSteps(goToSteps);
        getSharedViewModel().setShortcut(isShortcut);

        final ViewPagerTabsBinding viewBinding = ViewPagerTabsBinding.bind(view);
        binding = viewBinding;
        // Read back from the shared model, which was set just above, so the adapter and tabs use
        // the stored value.
        isShortcut = getSharedViewModel().isShortcut();
        // The adapter also receives the raw arguments together with the shortcut flag.
        viewBinding.pager.setAdapter(new JobCreatePagerAdapter(JobCreateRootFragment.this, getArguments(), isShortcut));
        TabLayout tabs = viewBinding.tabs;
        ViewPager2 pager = viewBinding.pager;
        setupTabs(tabs, pager, isShortcut);

        MutableLiveData<Event<ContractConfigurationState>> configurationState = getConfigViewModel().getConfigurationState();
        LifecycleOwner configurationOwner = getViewLifecycleOwner();
        // Both observers are attached before loadConfiguration is called below.
        ViewExtensionsKt.observeOnce(configurationState, configurationOwner, event -> handleContractConfiguration(JobCreateRootFragment.this, event));
        MutableLiveData<Event<Boolean>> currentAddressState = getConfigViewModel().getCanUseCurrentAddressState();
        LifecycleOwner currentAddressOwner = getViewLifecycleOwner();
        ViewExtensionsKt.observeOnce(currentAddressState, currentAddressOwner, event -> handleLocationPermissionState(JobCreateRootFragment.this, event));
        // With no arguments the configuration loads with a null project.
        getConfigViewModel().loadConfiguration(
                getArguments() != null ? (Project) getArguments().getParcelable("selectedProject") : null
        );
        // The preference key is per employee: an id of 42 gives "42pref_use_current_address"; a
        // missing preference counts as false, so the address check is skipped.
        if (AppPreferences.getBooleanPref(getContext(), AppPreferences.getEmployeeId(getContext()) + "pref_use_current_address", false)) {
            getConfigViewModel().checkCurrentAddress();
        }
        // Called last, after binding is assigned, since the close handling reads the pager from
        // it.
        observeStepState();
    }
}
