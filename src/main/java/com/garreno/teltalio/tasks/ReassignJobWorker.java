/*
 * Reassigns a stored job to another employee as a WorkManager job. It uses job_id,
 * employee_assign_to and the optional start_date and start_time strings from its input.
 */
package com.garreno.teltalio.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.data.store.DatabaseHelpers;
import app.api.JobActions;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;

public class ReassignJobWorker extends Worker {
    private Context context;

    public ReassignJobWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        int jobId = input.getInt("job_id", -1);
        int employeeId = input.getInt("employee_assign_to", -1);
        // The work fails when the job row or the employee row is missing, or when
        // JobActions.reassignJob returns false; only a true result counts as success.
        Job job = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(jobId);
        if (job != null) {
            Employee employee = DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(employeeId);
            if (employee != null) {
                // A missing date or time key yields a null string, which is passed on unchanged.
                String startDate = input.getString("start_date");
                String startTime = input.getString("start_time");
                if (JobActions.reassignJob(context, job, employee, startDate, startTime)) {
                    return Result.success();
                }
            }
        }
        return Result.failure();
    }
}
