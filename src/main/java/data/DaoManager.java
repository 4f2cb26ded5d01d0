/*
 * Gives out the job, job field and job workflow tables, all resolved from
 * DatabaseHelpers.getDefaultHelper() at the moment each getter is called rather than cached. The
 * single instance is created lazily under a class lock. getJobStore is the same Dao as getJobDao,
 * and getJobWorkflowStore wraps a new JobWorkflowStore around the Dao on every call.
 */
package data;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobWorkflow;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import app.data.store.DatabaseHelpers;
import store.JobWorkflowStore;

/**
 * The tables that creating a job writes to, all on the app's default DatabaseHelper.
 */
public class DaoManager {

    private static DaoManager instance;

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    private DatabaseHelper helper() {
        return DatabaseHelpers.getDefaultHelper();
    }

    public Dao<Job, Integer> getJobDao() {
        return helper().getJobDao();
    }

    public Dao<Job, Integer> getJobStore() {
        return getJobDao();
    }

    /**
     * Throws SQLException if the helper cannot create the Dao.
     */
    public Dao<JobField, Integer> getJobFieldStore() throws SQLException {
        return helper().getDao(JobField.class);
    }

    public JobWorkflowStore getJobWorkflowStore() throws SQLException {
        Dao<JobWorkflow, Integer> dao = helper().getDao(JobWorkflow.class);
        return new JobWorkflowStore(dao);
    }
}
