/*
 * Shows a job filter screen where the user picks a filter mode, an ordering, a contract, a
 * subcontractor entry and a date. onCreateView inflates the layout and wires the buttons.
 * onViewCreated gets a fragment-scoped JobFilterViewModel and an activity-scoped
 * SelectionViewModel, restores spinner positions from AppPreferences and observes LiveData to keep
 * labels and visibility in step. Contract and subcontractor choices arrive as Event values on the
 * shared view model and are copied into the local view model. The confirm button runs
 * applyFilters, which writes preferences, persists the selections and pops the fragment.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.adapters.JobOrderingSpinnerAdapter;
import app.calendar.DateSelectListener;
import model2.ContractUIModel;
import app.databinding.JobFilterBinding;
import app.calendar2.CalendarFragment;
import app.logging.DebugLog;
import viewmodels2.SelectionViewModel;
import app.model2.TripleKey;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.viewmodels.JobFilterViewModel;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Listens to the filter spinner itself, so every filter position change, whether from the user or
 * from setSelection with a new position, goes to viewModel.updateSortOrder.
 */
public final class JobFilterFragment extends Hilt_JobFilterFragment implements AdapterView.OnItemSelectedListener {

    public static final Companion Companion = new Companion(null);

    /**
     * Assigned in onViewCreated, so click handlers wired in onCreateView can use it because clicks
     * only happen after that.
     */
    private JobFilterViewModel viewModel;

    private JobFilterBinding binding;

    private FragmentManager fragmentManager;

    /**
     * Kept so showDatePicker can skip opening a second picker while one is showing, and so
     * dismissDatePicker can close it.
     */
    private CalendarFragment datePickerDialog;

    private SelectionViewModel sharedViewModel;

    /**
     * Maps between spinner positions and stored ordering ordinals, through getOrdinal on save and
     * findPosition on restore.
     */
    private JobOrderingSpinnerAdapter orderingAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = JobFilterBinding.inflate(inflater, container, false);
        fragmentManager = getParentFragmentManager();
        orderingAdapter = new JobOrderingSpinnerAdapter(requireActivity(), R.array.array_of_job_orderings);
        binding.orderBySpinner.setAdapter(orderingAdapter);
        // Contract and subcontractor rows start hidden; the boolean observers in onViewCreated
        // make them visible.
        binding.contract.setVisibility(View.GONE);
        binding.contractFiltered.setVisibility(View.GONE);
        binding.contractFiltered.setOnClickListener(view -> openContractList(view));
        binding.subcontractor.setVisibility(View.GONE);
        binding.subcontractorFiltered.setVisibility(View.GONE);
        binding.subcontractorFiltered.setOnClickListener(view -> openJobStatus(view));

        binding.cancelFilter.setOnClickListener(view -> popBackStack(view));
        binding.resetFilter.setOnClickListener(view -> clearFilters(view));
        binding.confirmFilter.setOnClickListener(view -> applyFilters(view));
        binding.calendarButton.setOnClickListener(view -> onDatePickClick(view));
        return binding.getRoot();
    }

    /**
     * A contract code of -1 is passed when no contract is selected. The list replaces the job
     * status container and is added to the back stack, so Back returns to this screen.
     */
    private void openJobStatus(View view) {
        int contractId = -1;

        ContractUIModel snapshot = viewModel.getSelectedContract().getValue();
        if (snapshot != null) {
            contractId = snapshot.getCode();
        }

        SubcontractListFragment costCenterListFragment = SubcontractListFragment.factory.create(contractId);

        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container_job_status, costCenterListFragment)
                .addToBackStack("contract_list_fragment")
                .commit();
    }


    private void popBackStack(View view) {
        fragmentManager.popBackStack();
    }

    /**
     * -1 codes with empty strings are the "nothing selected" values. Both view models are reset so
     * the shared one does not later push an old choice back in, and both spinners return to
     * position 0.
     */
    private void clearFilters(View view) {
        viewModel.setSelectedContract(new ContractUIModel(-1, "", "", CollectionsKt.emptyList()));
        viewModel.setSelectedStatus(new TripleKey(-1, "", -1));
        sharedViewModel.setContractModel(new Event<>(new ContractUIModel(-1, "", "", CollectionsKt.emptyList())));
        sharedViewModel.setSubcontractorModel(new Event<>(new TripleKey(-1, "", -1)));
        binding.filterBySpinner.setSelection(0);
        binding.orderBySpinner.setSelection(0);
    }

    /**
     * Filter position and ordering ordinal are each written to preferences, the local view model
     * and the shared view model, in that order. The selections are persisted before the pop so
     * they are kept after this fragment leaves.
     */
    private void applyFilters(View view) {
        int filterBy = binding.filterBySpinner.getSelectedItemPosition();
        AppPreferences.setJobFiltering(requireActivity(), binding.filterBySpinner.getSelectedItemPosition());
        viewModel.updateSortOrder(filterBy);
        sharedViewModel.setContractId(filterBy);

        binding.filterBySpinner.setSelection(binding.filterBySpinner.getSelectedItemPosition());

        // The ordinal, not the raw spinner position, is stored. For example, position 2 is saved
        // as getOrdinal(2) and later mapped back by findPosition in selectOrdering.
        int orderBy = orderingAdapter.getOrdinal(binding.orderBySpinner.getSelectedItemPosition());
        AppPreferences.setJobOrdering(requireActivity(), orderBy);

        viewModel.updateSortField(orderBy);
        sharedViewModel.setSubcontractorId(orderBy);

        viewModel.persistSelectedContract();
        viewModel.persistSelectedStatus();
        fragmentManager.popBackStack();
    }

    private void openContractList(View view) {
        ContractListFragment contractListFragment = new ContractListFragment();

        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container_job_status, contractListFragment)
                .addToBackStack("contract_list_fragment")
                .commit();
    }

    private void onDatePickClick(View view) {
        showDatePicker();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider(this) scopes filter state to this fragment, while requireActivity()
        // below gives a SelectionViewModel shared with other fragments of the same activity.
        viewModel = new ViewModelProvider(this).get(JobFilterViewModel.class);
        viewModel.getSearchText().observe(getViewLifecycleOwner(), this::setContractVisible);
        viewModel.getFilterRange().observe(getViewLifecycleOwner(), this::setLoadingVisible);

        sharedViewModel = new ViewModelProvider(requireActivity()).get(SelectionViewModel.class);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                requireActivity(),
                R.array.job_filterings,
                R.layout.custom_spinner_text
        );

        binding.filterBySpinner.setAdapter(adapter);
        // The listener is attached before the saved position is applied, so restoring the
        // preference also reaches updateSortOrder and refreshes the title observed just below.
        binding.filterBySpinner.setOnItemSelectedListener(this);

        viewModel.getSortOrder().observe(getViewLifecycleOwner(), this::updateFilterTitle);

        int filterBy = AppPreferences.getJobFiltering(getActivity());
        binding.filterBySpinner.setSelection(filterBy);

        viewModel.getSortField().observe(getViewLifecycleOwner(), this::selectOrdering);

        int orderBy = AppPreferences.getJobOrdering(requireActivity());
        // Applied directly as well as through the observer, so the saved ordering shows even
        // before getSortField emits.
        selectOrdering(orderBy);

        viewModel.getSelectedStatus().observe(getViewLifecycleOwner(), this::showSubcontractorName);

        sharedViewModel.getContractModel().observe(getViewLifecycleOwner(), event -> onContractEvent((Event<ContractUIModel>) event));
        viewModel.getSelectedContract().observe(getViewLifecycleOwner(), this::showContractName);
        sharedViewModel.getSubcontractorModel().observe(getViewLifecycleOwner(), event -> onSubcontractorEvent((Event<TripleKey>) event));
    }


    /**
     * Values of 200 or above leave the ordering spinner unchanged; smaller ordinals are turned
     * into a spinner position with findPosition.
     */
    private void selectOrdering(int position) {
        if (position < 200) {
            binding.orderBySpinner.setSelection(orderingAdapter.findPosition(position));
        }
    }

    private void showDatePicker() {
        DateSelectListener listener = new DateSelectListener() {
            @Override
            public void onDateSelected(Date date, View v) {
                try {
                    DebugLog.debug("RW", "date selected " + DateTimeUtils.formatDate(DateTimeUtils.toEpochSeconds(date)));
                    Calendar cal = DateTimeUtils.toCalendar(date);
                    // Calendar months are zero-based, so one is added. A March date (MONTH 2) is
                    // saved as month 3, matching the month - 1 used when the saved date is read
                    // back below.
                    viewModel.saveDate(cal.get(Calendar.YEAR), 1 + cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                    // 5 is the filter-by-date position
                    AppPreferences.setJobFiltering(requireActivity(), 5);
                    dismissDatePicker();
                } catch (ParseException e) {
                    // On a ParseException dismissDatePicker is never reached, so the picker stays
                    // open and the filtering preference is left as it was.
                    e.printStackTrace();
                }
            }
        };
        int day = AppPreferences.getFilterDay(requireActivity());
        int month = AppPreferences.getFilterMonth(requireActivity());
        int year = AppPreferences.getFilterYear(requireActivity());

        Calendar calende1r = Calendar.getInstance();
        // Preferences hold a one-based month. A stored month 3 sets Calendar month 2, so startDate
        // is the saved day in March.
        calende1r.set(year, month - 1, day);
        Date startDate = DateTimeUtils.toDate(calende1r);

        Bundle bundle = new Bundle();
        bundle.putInt("month", month);
        bundle.putInt("year", year);

        String dialogTitle = null;
        bundle.putString("dialogTitle", dialogTitle);

        // Returns early while a picker dialog is showing, so repeated taps open only one.
        if (datePickerDialog != null && datePickerDialog.getDialog() != null && datePickerDialog.getDialog().isShowing()) {
            return;
        }

        datePickerDialog = new CalendarFragment();
        datePickerDialog.setDateSelectListener(listener);
        datePickerDialog.setArguments(bundle);
        Drawable blueDot = ContextCompat.getDrawable(Teltalio.getAppContext(), R.color.selected_blue);
        Drawable accentDot = ContextCompat.getDrawable(Teltalio.getAppContext(), R.color.accent);
        // The blue dot marks the current date and time and the accent dot marks the previously
        // saved filter date.
        datePickerDialog.setDateDecoration(blueDot, DateTimeUtils.parseDateTime(DateTimeUtils.nowDateTime()));
        datePickerDialog.setDateDecoration(accentDot, startDate);
        datePickerDialog.show(requireActivity().getSupportFragmentManager(), "TAG");
    }

    /**
     * After a date is chosen the filtering preference is 5. If the spinner is at another position,
     * setSelection changes it and onItemSelected updates the sort order. If it is already there,
     * setSelection to the same position does not call the listener, so updateSortOrder is called
     * directly to refresh the date title.
     */
    public void dismissDatePicker() {
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            int filterBy = AppPreferences.getJobFiltering(requireActivity());

            if (binding.filterBySpinner.getSelectedItemPosition() != filterBy) {
                binding.filterBySpinner.setSelection(filterBy);
            } else {
                viewModel.updateSortOrder(filterBy);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {

    }

    @Override
    public void onItemSelected(AdapterView adapterView, @NonNull View view, int i, long l) {
        viewModel.updateSortOrder(i);
    }

    private void updateFilterTitle(int sortOrder) {
        String title = "";

        // 5 is the filter-by-date position
        if (sortOrder == 5) {
            // Only the date filter position adds text: the view model's calendar formatted with
            // the UK locale. Other positions insert an empty string into the title format.
            title = DateTimeUtils.formatDateOnly(viewModel.getCalendar().getTimeInMillis(), Locale.UK);
        }

        binding.filterBy.setText(getString(R.string.filter_by_title, title));
    }

    /**
     * Driven by the boolean from getSearchText; shows or hides both contract views together.
     */
    private void setContractVisible(boolean visible) {

        if (visible) {
            binding.contractFiltered.setVisibility(View.VISIBLE);
            binding.contract.setVisibility(View.VISIBLE);
        } else {
            binding.contractFiltered.setVisibility(View.GONE);
            binding.contract.setVisibility(View.GONE);
        }
    }

    /**
     * Driven by the boolean from getFilterRange; shows or hides both subcontractor views together.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            binding.subcontractorFiltered.setVisibility(View.VISIBLE);
            binding.subcontractor.setVisibility(View.VISIBLE);
        } else {
            binding.subcontractorFiltered.setVisibility(View.GONE);
            binding.subcontractor.setVisibility(View.GONE);
        }
    }

    /**
     * A null status clears the label. onContractEvent sets a null status whenever a new contract
     * arrives.
     */
    private void showSubcontractorName(TripleKey model) {

        if (model == null) {
            binding.subcontractorFiltered.setText("");
        } else {
            binding.subcontractorFiltered.setText(model.getLabel());
        }
    }

    private void showContractName(ContractUIModel model) {
        if (model == null) {
            binding.contractFiltered.setText("");
        } else {
            binding.contractFiltered.setText(model.getName());
        }
    }

    /**
     * Proceeds only when getContentIfNotHandled returns non-null, then reads the same content with
     * peekContent. The copy drops the contract's list, and clearing the status means a
     * subcontractor picked for an earlier contract does not stay shown.
     */
    private void onContractEvent(Event<ContractUIModel> contractUIModelEvent) {
        if (contractUIModelEvent.getContentIfNotHandled() != null) {
            ContractUIModel model = contractUIModelEvent.peekContent();
            int id = model.getCode();
            String name = model.getName();
            String label = model.getLabel();

            viewModel.setSelectedContract(new ContractUIModel(id, name, label, CollectionsKt.emptyList()));
            viewModel.setSelectedStatus(null);
        }
    }

    /**
     * The new key keeps the incoming value and label and fixes the third field at -1, as
     * clearFilters does.
     */
    private void onSubcontractorEvent(Event<TripleKey> subcontractorUIModelEvent) {
        if (subcontractorUIModelEvent.getContentIfNotHandled() != null) {
            int id = subcontractorUIModelEvent.peekContent().getValue();
            String name = subcontractorUIModelEvent.peekContent().getLabel();
            viewModel.setSelectedStatus(new TripleKey(id, name, -1));
        }
    }

    public static final class Companion {
        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
