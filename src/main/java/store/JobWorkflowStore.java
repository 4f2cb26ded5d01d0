package store;

import com.garreno.teltalio.models.JobWorkflow;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * The job workflow table: creates rows, and runs a batch of writes in one database transaction,
 * so that either all of them are stored or none.
 */
public class JobWorkflowStore {

    private final Dao<JobWorkflow, Integer> dao;

    public JobWorkflowStore(Dao<JobWorkflow, Integer> dao) {
        this.dao = dao;
    }

    public int create(JobWorkflow workflow) throws SQLException {
        return dao.create(workflow);
    }

    public <T> T runInTransaction(Callable<T> work) throws SQLException {
        return TransactionManager.callInTransaction(dao.getConnectionSource(), work);
    }
}
