/*
 * Creates, finds and updates job rows through an ORMLite runtime DAO, by local id, server id or
 * asset id. findIdsByEmployee runs raw SQL that joins jobs to contracts and subcontractors and
 * checks the pair against contract_subcontractors. It returns the local ids of one employee's jobs
 * that meet that condition. updateContractAndSubcontractor rewrites both link columns of one job
 * in a single update.
 */
package app.assetdata;

import kotlin.collections.CollectionsKt;

import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JobDao {
    @NotNull
    private final RuntimeExceptionDao jobDao;

    @NotNull
    private final RuntimeExceptionDao contractSubContractorsDao;


    public JobDao(
            @NotNull RuntimeExceptionDao jobRuntimeDao,
            @NotNull RuntimeExceptionDao contractSubContractorsRuntimeDao
    ) {
        Intrinsics.checkNotNullParameter(jobRuntimeDao, "jobRuntimeDao");
        Intrinsics.checkNotNullParameter(contractSubContractorsRuntimeDao, "contractSubContractorsRuntimeDao");
        this.jobDao = jobRuntimeDao;
        this.contractSubContractorsDao = contractSubContractorsRuntimeDao;
    }

    /**
     * create always inserts, unlike createOrUpdate, so a job whose id already has a row fails with
     * a RuntimeException from the runtime DAO.
     */
    @NotNull
    public Job create(@NotNull Job job) {
        Intrinsics.checkNotNullParameter(job, "job");
        jobDao.create(job);
        return job;
    }

    /**
     * Returns null when no row has this local id.
     */
    @Nullable
    public Job findById(int jobId) {
        return (Job) jobDao.queryForId(jobId);
    }

    /**
     * Returns the first job with this server id, or null when none exists; SQLException reaches
     * the caller.
     */
    @Nullable
    public Job findByServerId(int serverId) throws SQLException {
        QueryBuilder<Job, Integer> queryBuilder = jobDao.queryBuilder();
        queryBuilder.where().eq("server_id", SelectArgUtils.intSelectArg(serverId));
        return queryBuilder.queryForFirst();
    }

    /**
     * The employee id is bound as text to the single ? placeholder rather than joined into the SQL
     * string.
     */
    @NotNull
    public List findIdsByEmployee(int employeeId) throws Exception {
        // Jobs whose contract or subcontractor is deleted, missing or no longer linked to each other
        GenericRawResults rawResults =
                jobDao.queryRaw("SELECT `jobs`.`_id` FROM `jobs` LEFT JOIN `contracts` ON `jobs`.`contract_id` = `contracts`.`id` LEFT JOIN `subcontractors` ON `jobs`.`subcontractor_id` = `subcontractors`.`id` " +
                        "WHERE `jobs`.`employee_id` = ? AND " +
                        "((`contracts`.`is_deleted` = 1 ) OR (`subcontractors`.`is_deleted` = 1 ) OR (`jobs`.`contract_id` IS NULL )OR (`jobs`.`subcontractor_id` IS NULL )" +
                        "OR " +
                        "(`jobs`.`contract_id`, `jobs`.`subcontractor_id`) NOT IN (SELECT " +
                        "`contract_id`,`subcontractor_id` FROM `contract_subcontractors` )" +
                        ")", String.valueOf(employeeId));
        Intrinsics.checkNotNullExpressionValue(rawResults, "rawResults");
        // Raw results are not a Collection, so the list starts at the default capacity of 10 and
        // grows as rows are read.
        List invalidJobs = new ArrayList(CollectionsKt.collectionSizeOrDefault(rawResults, 10));
        Iterator iterator = rawResults.iterator();
        while (iterator.hasNext()) {
            // Each row is a String array of the selected columns; index 0 is jobs._id, parsed to
            // an int, e.g. "42" becomes 42.
            String jobId = ((String[]) iterator.next())[0];
            Intrinsics.checkNotNullExpressionValue(jobId, "it[0]");
            invalidJobs.add(Integer.parseInt(jobId));
        }
        // Closing releases the database cursor behind the raw results once every row has been
        // read.
        rawResults.close();
        return invalidJobs;
    }

    /**
     * Reads at most one row to decide whether any job references the asset.
     */
    public boolean existsByAsset(int assetId) throws SQLException {
        QueryBuilder queryBuilder = jobDao.queryBuilder();
        Intrinsics.checkNotNullExpressionValue(queryBuilder, "jobRuntimeDao.queryBuilder()");
        queryBuilder.where().eq("asset_id", SelectArgUtils.intSelectArg(assetId));
        return (queryBuilder.queryForFirst() != null);
    }

    public void updateContractAndSubcontractor(int jobId, int contractId, int subcontractorId) throws SQLException {
        UpdateBuilder updateBuilder = jobDao.updateBuilder();
        Intrinsics.checkNotNullExpressionValue(updateBuilder, "jobRuntimeDao.updateBuilder()");
        updateBuilder.where().eq("_id", SelectArgUtils.intSelectArg(jobId));
        // updateColumnExpression writes the value into the SQL as an expression rather than a
        // bound argument; the int is passed as its decimal text, e.g. 12 becomes 12, so the column
        // gets a plain number.
        updateBuilder.updateColumnExpression("contract_id", String.valueOf(contractId));
        updateBuilder.updateColumnExpression("subcontractor_id", String.valueOf(subcontractorId));
        // Only the row with the given local _id changes; an unknown id updates nothing.
        updateBuilder.update();
    }

}
