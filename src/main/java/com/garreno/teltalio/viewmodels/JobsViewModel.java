/*
 * Two loads share one single-thread executor, so they run one after another in the order they were
 * called, and each hands its result to observers through postValue. loadJobCursor goes through
 * RxJava with the executor as its scheduler, while loadJobList submits a plain task. A failure in
 * either is printed and nothing is posted, so observers keep their last value. onCleared shuts the
 * executor down, so loads should not be started after the ViewModel is cleared.
 */
package com.garreno.teltalio.viewmodels;

import android.app.Application;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.viewmodels.livedata.JobContentLiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.store.DatabaseHelpers;
import app.jobs.JobDateRange;
import app.jobs.JobListQuery;
import app.jobs.JobSortOrder;
import app.jobs3.JobLoader;
import app.metering.EmployeeLookup;
import employee.CurrentEmployeeRepository;
import providers.JobsContract;

/**
 * The jobs of one status tab: a cursor for the list (JobLoader) and a list for the map
 * (JobListQuery), both loaded off the main thread. cursorLiveData fires when the jobs change.
 */
public class JobsViewModel extends AndroidViewModel {

    /**
     * Receives null when the loader's Optional is empty, so observers must handle a null cursor.
     */
    private final MutableLiveData<Cursor> jobCursor = new MutableLiveData<>();
    /**
     * Holds the raw List returned by JobListQuery.execute.
     */
    private final MutableLiveData<List> jobList = new MutableLiveData<>();
    private final JobContentLiveData cursorLiveData;
    /**
     * Single thread: if two tabs load in turn, the second load waits for the first, and the later
     * post is the value observers end with.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public JobsViewModel(@NonNull Application application) {
        super(application);
        // Watches JobsContract.CONTENT_URI; observers can react to its changes by calling the load
        // methods again.
        cursorLiveData = new JobContentLiveData(application, JobsContract.CONTENT_URI);
    }

    public MutableLiveData<Cursor> getJobCursor() {
        return jobCursor;
    }

    public MutableLiveData<List> getJobList() {
        return jobList;
    }

    public JobContentLiveData getCursorLiveData() {
        return cursorLiveData;
    }

    public void loadJobCursor(int jobStatusId) {
        Application context = getApplication();
        // The lookup is rebuilt on each call from the current-employee repository on the default
        // helper.
        EmployeeLookup employeeLookup = new EmployeeLookup(CurrentEmployeeRepository.factory.create(context, DatabaseHelpers.getDefaultHelper()));
        // subscribeOn makes loadJobs run on the shared executor rather than the calling thread.
        new JobLoader(context, employeeLookup).loadJobs(jobStatusId)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(executor))
                .subscribe(cursor -> jobCursor.postValue(cursor.orElse(null)), Throwable::printStackTrace);
    }

    public void loadJobList(int jobStatusId) {
        Application context = getApplication();
        executor.execute(() -> {
            try {
                // Employee, ordering and filtering are read from preferences on every call, so
                // changed settings apply to the next load.
                Employee employee = AppPreferences.getCurrentEmployee(context);
                JobListQuery query = new JobListQuery(context, employee, JobStatus.fromID(jobStatusId),
                        new JobSortOrder(AppPreferences.getJobOrdering(context)),
                        new JobDateRange(AppPreferences.getJobFiltering(context)), null, null, null);
                // postValue is needed because this runs on the executor thread, not the main
                // thread.
                jobList.postValue(query.execute());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onCleared() {
        // shutdown lets queued loads finish but rejects new tasks.
        executor.shutdown();
    }
}
