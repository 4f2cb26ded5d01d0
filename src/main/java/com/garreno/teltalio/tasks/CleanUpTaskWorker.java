/*
 * Runs the local data clean-up for the current company as a WorkManager job. doWork checks the
 * login, loads and refreshes the company, and then either cleans up the one job named by job_id or
 * runs the whole sequence in runCleanUps. Each step in that sequence adds a message to a shared
 * list on failure instead of stopping the run, and the collected messages are logged as one error
 * at the end. A logged-out user, a missing company or an SQLException reaching doWork fails the
 * run; step errors alone do not.
 */
package com.garreno.teltalio.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.assetdata.AssetDao;
import app.assetdata.AssetFieldDao;
import app.assetdata.AssetTriggerDao;
import app.assetdata.JobDao;
import app.cleanup.AssetCleanup;
import app.cleanup.DeletedRecordsPurger;
import app.cleanup.FormCleanup;
import app.cleanup.JobCleanup;
import app.cleanup.ProjectCleanup;
import app.data.store.DatabaseHelpers;
import app.errors.CompanyNotFoundException;
import app.errors.ErrorLog;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TimeZone;

public class CleanUpTaskWorker extends Worker {
    private Context context;

    public CleanUpTaskWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * With KEEP, while work named CleanUpTaskWorker is still pending or running, this new request
     * is dropped rather than queued. The request carries check_for_expiration false and neither
     * clear_down_age nor job_id, so doWork runs every step with a cut-off of 0.
     */
    public static void enqueue(Context ctx) {
        Data.Builder dataToSend = new Data.Builder();
        dataToSend.putBoolean("check_for_expiration", false);
        OneTimeWorkRequest task = new OneTimeWorkRequest.Builder(CleanUpTaskWorker.class)
                .setInputData(dataToSend.build())
                .build();

        WorkManager.getInstance(ctx)
                .beginUniqueWork("CleanUpTaskWorker", ExistingWorkPolicy.KEEP, task)
                .enqueue();
    }


    /**
     * Each step sits in its own try block, so an exception in one still lets the later steps run.
     * The text added to errors names the failed step: the purge reports as cleanUpStores and the
     * record deletion as cleanUpHttpSenders.
     */
    private void runCleanUps(Company company, ArrayList<String> errors,
                             long previousTime, boolean checkForExpiration,
                             JobCleanup jobCleanup) {
        try {
            FormCleanup formCleanup = new FormCleanup(errors);
            formCleanup.cleanUpForms(company, previousTime);
        } catch (Exception e) {
            errors.add("cleanUpForms Failed");
            e.printStackTrace();
        }

        try {
            jobCleanup.cleanUpJobs(company, previousTime);
        } catch (Exception e) {
            errors.add("cleanUpJobs Failed");
            e.printStackTrace();
        }

        try {
            ProjectCleanup projectCleanup = new ProjectCleanup(context, errors);
            projectCleanup.cleanUpProjects(company, checkForExpiration);
        } catch (Exception e) {
            errors.add("cleanUpProjects Failed");
        }

        try {
            TimeZone timeZone = TimeZone.getDefault();
            AssetCleanup assetCleanup = new AssetCleanup(
                    new AssetDao(DatabaseHelpers.getDefaultHelper().getAssetRuntimeDao(),
                            DatabaseHelpers.getDefaultHelper().getAssetCompanyStatusDao(), timeZone),
                    new AssetFieldDao(DatabaseHelpers.getDefaultHelper().getAssetFieldRuntimeDao(),
                            DatabaseHelpers.getDefaultHelper().getAssetCompanyFieldRuntimeDao(), timeZone),
                    new AssetTriggerDao(DatabaseHelpers.getDefaultHelper().getAssetTriggerRuntimeDao(),
                            DatabaseHelpers.getDefaultHelper().getAssetCompanyTriggerDao(), timeZone),
                    new JobDao(DatabaseHelpers.getDefaultHelper().getJobRuntimeDao(),
                            DatabaseHelpers.getDefaultHelper().getContractSubContractorsRuntimeDao()
                    )
            );
            assetCleanup.cleanUpAssets();
        } catch (Exception e) {
            errors.add("cleanUpAssets Failed");
        }

        try {
            DeletedRecordsPurger recordsPurger = new DeletedRecordsPurger();
            recordsPurger.purgeDeletedRecords();
        } catch (Exception e) {
            errors.add("cleanUpStores Failed");
            e.printStackTrace();
        }

        try {
            deleteCleanRecords(company);
        } catch (Exception e) {
            errors.add("cleanUpHttpSenders Failed");
            e.printStackTrace();
        }
    }

    /**
     * Deletes the company's HTTP sender rows whose is_dirty is false and keeps the dirty ones;
     * matching rows are queried first and then deleted as a list. An SQLException goes back to
     * runCleanUps, which records it as a step failure.
     */
    private void deleteCleanRecords(Company company) throws SQLException {
        RuntimeExceptionDao dao = DatabaseHelpers.getDefaultHelper().getHttpSenderRuntimeDao();
        QueryBuilder qb = dao.queryBuilder();
        qb.where().eq("is_dirty", SelectArgUtils.booleanSelectArg(false)).
                and().eq("company_id", SelectArgUtils.objectSelectArg(company.getID()));
        dao.delete(qb.query());
    }

    @Override
    public Result doWork() {
        // In a logged-out state the work fails at once, without touching the database.
        if (!AppPreferences.isLoggedIn(context)) return Result.failure();
        try {
            Company company = AppPreferences.getCurrentCompany(context);
            // refresh reloads the company row and may throw SQLException, which fails the run.
            company.refresh();
            ArrayList<String> errors = new ArrayList<>();
            Data input = getInputData();
            // The cut-off is clear_down_age seconds before this run; with no clear_down_age in the
            // input, 0 is passed on to the form and job clean-ups.
            long clearDownAge = input.getLong("clear_down_age", 0l);
            // With clear_down_age 86400 and a current time of 1,000,000 the cut-off is 913,600; a
            // zero or negative age gives 0.
            long previousCleanUpTime = clearDownAge > 0 ? DateTimeUtils.nowEpochSeconds() - clearDownAge : 0l;
            // Defaults to true when the key is absent; requests built by enqueue set it to false.
            boolean checkForExpiration = input.getBoolean("check_for_expiration", true);

            int jobId = input.getInt("job_id", -1);

            JobCleanup jobCleanup = new JobCleanup(context, errors);

            // A positive job_id limits the run to that one job and skips every other clean-up,
            // while the default of -1 takes the full path.
            if (jobId > 0) {
                jobCleanup.cleanUpJob(company, jobId);
            } else {
                runCleanUps(company, errors, previousCleanUpTime,
                        checkForExpiration, jobCleanup);
            }

            // The collected messages are joined with comma separators into a single exception, so
            // one log entry covers the whole run.
            if (errors.size() > 0) {
                String errorList = StringUtils.joinList(errors, ", ");
                Exception e = new Exception(errorList);
                ErrorLog.getInstance().logError("Clean up task", e);
            }
        } catch (CompanyNotFoundException | SQLException e) {
            e.printStackTrace();
            return Result.failure();
        }
        return Result.success();
    }
}
