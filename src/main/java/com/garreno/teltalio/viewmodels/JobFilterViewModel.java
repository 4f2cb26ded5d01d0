/*
 * Keeps the job filter screen's choices in LiveData for the views to observe and set, and writes
 * them to AppPreferences only when asked. The date is handled differently: the constructor reads
 * it from preferences into calendar, and saveDate updates both together. The contract and
 * subcontractor flags are read once, from the current employee's company, at construction. The
 * setters use setValue, so they must be called on the main thread.
 */
package com.garreno.teltalio.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.Calendar;

import app.model2.TripleKey;
import model2.ContractUIModel;

/**
 * State of the job filter screen. The chosen contract and subcontractor are written to preferences
 * only by persistSelectedContract/persistSelectedStatus; searchText and filterRange tell whether
 * the company uses contracts and subcontractors, which shows their rows.
 */
public class JobFilterViewModel extends AndroidViewModel {

    private final MutableLiveData<ContractUIModel> selectedContract = new MutableLiveData<>();
    private final MutableLiveData<TripleKey> selectedStatus = new MutableLiveData<>();
    private final MutableLiveData<Integer> sortOrder = new MutableLiveData<>();
    private final MutableLiveData<Integer> sortField = new MutableLiveData<>();
    private final MutableLiveData<Boolean> searchText = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> filterRange = new MutableLiveData<>(false);
    /**
     * Starts at the current time. Only the date fields are later overwritten, so the time of day
     * stays that of construction.
     */
    private final Calendar calendar = Calendar.getInstance();

    public JobFilterViewModel(@NonNull Application application) {
        super(application);
        // Preferences keep a one-based month while Calendar counts from zero. A stored month 3
        // therefore becomes Calendar.MARCH, which is 2.
        calendar.set(AppPreferences.getFilterYear(application), AppPreferences.getFilterMonth(application) - 1,
                AppPreferences.getFilterDay(application));
        // If the employee or company can't be read, both flags keep their initial false and their
        // rows stay hidden.
        try {
            Company company = AppPreferences.getCurrentEmployee(application).getCompany();
            searchText.setValue(Boolean.TRUE.equals(company.getContractEnabled()));
            filterRange.setValue(Boolean.TRUE.equals(company.getSubcontractorEnabled()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MutableLiveData<ContractUIModel> getSelectedContract() {
        return selectedContract;
    }

    public void setSelectedContract(ContractUIModel contract) {
        selectedContract.setValue(contract);
    }

    public MutableLiveData<TripleKey> getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(TripleKey subcontractor) {
        selectedStatus.setValue(subcontractor);
    }

    public MutableLiveData<Integer> getSortOrder() {
        return sortOrder;
    }

    public void updateSortOrder(int filterBy) {
        sortOrder.setValue(filterBy);
    }

    public MutableLiveData<Integer> getSortField() {
        return sortField;
    }

    public void updateSortField(int orderBy) {
        sortField.setValue(orderBy);
    }

    public MutableLiveData<Boolean> getSearchText() {
        return searchText;
    }

    public MutableLiveData<Boolean> getFilterRange() {
        return filterRange;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /** month is one-based, as the preferences keep it. */
    public void saveDate(int year, int month, int day) {
        // Calendar and preferences change together, so the calendar matches what the next
        // construction reads back.
        calendar.set(year, month - 1, day);
        AppPreferences.setFilterYear(getApplication(), year);
        AppPreferences.setFilterMonth(getApplication(), month);
        AppPreferences.setFilterDay(getApplication(), day);
    }

    /** A missing or cleared contract (code -1) is stored as -1, no contract filter. */
    public void persistSelectedContract() {
        ContractUIModel contract = selectedContract.getValue();
        AppPreferences.setContract(getApplication(), contract == null ? -1 : contract.getCode());
    }

    public void persistSelectedStatus() {
        // Stores the key's value, or -1 when nothing is selected, in the same way
        // persistSelectedContract does.
        TripleKey subcontractor = selectedStatus.getValue();
        AppPreferences.setSubContractor(getApplication(), subcontractor == null ? -1 : subcontractor.getValue());
    }
}
