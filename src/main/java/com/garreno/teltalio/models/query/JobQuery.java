/*
 * Finds jobs of the inherited company whose job_status_id is in a fixed set, by local id,
 * identifier or server id. It also prepares a search query for jobs by identifier. Each lookup
 * pushes an AND chain and an OR chain of statuses onto the Where and then joins them with
 * where.and(n). The order in which clauses are pushed therefore decides how they are grouped.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;

public class JobQuery extends BaseQuery {

    public JobQuery() {
        super();
    }

    public JobQuery(Company company) {
        super(company);
    }

    private QueryBuilder<Job, Integer> getJobQb() {
        return getHelper().getJobDao().queryBuilder();
    }

    public Job getEditableJobById(int id) throws SQLException {
        QueryBuilder<Job, Integer> qb = getJobQb();
        // The first chain forms one clause (company AND id), and the four ORed statuses form a
        // second. The closing where.and(2) ANDs the two, giving company AND id AND (status 1 OR 6
        // OR 5 OR 15). The result is null when the job exists but has another status.
        Where<Job, Integer> where = qb.where();
        where
                .eq("company_id", SelectArgUtils.objectSelectArg(mCompany)).and()
                .eq("_id", SelectArgUtils.intSelectArg(id));
        where
                .eq("job_status_id", SelectArgUtils.intSelectArg(1))
                .or()
                .eq("job_status_id", SelectArgUtils.intSelectArg(6))
                .or()
                .eq("job_status_id", SelectArgUtils.intSelectArg(5))
                .or()
                .eq("job_status_id", SelectArgUtils.intSelectArg(15));
        where.and(2);
        return qb.queryForFirst();
    }

    public Job getEditableJobByIdentifier(String identifier) throws SQLException {
        QueryBuilder<Job, Integer> qb = getJobQb();
        Where<Job, Integer> where = qb.where();
        where
                .eq("company_id", SelectArgUtils.objectSelectArg(mCompany)).and()
                .eq("identifier", SelectArgUtils.stringSelectArg(identifier));
        where
                .eq("job_status_id", SelectArgUtils.intSelectArg(1))
                .or()
                .eq("job_status_id", SelectArgUtils.intSelectArg(6))
                .or()
                .eq("job_status_id", SelectArgUtils.intSelectArg(5))
                .or()
                .eq("job_status_id", SelectArgUtils.intSelectArg(15));
        where.and(2);
        return qb.queryForFirst();
    }

    public Job getEditableJobByServerId(int id) throws SQLException {
        QueryBuilder<Job, Integer> qb = getJobQb();
        Where<Job, Integer> where = qb.where();
        where
                .eq("company_id", SelectArgUtils.objectSelectArg(mCompany)).and()
                .eq("server_id", SelectArgUtils.intSelectArg(id));
        where
                .eq("job_status_id", SelectArgUtils.intSelectArg(1))
                .or()
                .eq("job_status_id", SelectArgUtils.intSelectArg(6))
                .or()
                .eq("job_status_id", SelectArgUtils.intSelectArg(5))
                .or()
                .eq("job_status_id", SelectArgUtils.intSelectArg(15));
        where.and(2);
        return qb.queryForFirst();
    }

    /**
     * Builds a reusable prepared query on the default helper's job DAO, which also admits status
     * 3. The identifier is matched with LIKE between % signs, and an empty string drops that
     * condition. Any exception gives null, including a null identifier, which fails at
     * identifier.equals inside the try.
     */
    public PreparedQuery<Job> getJobsPreparedQuery(String identifier) {
        QueryBuilder queryBuilder = DatabaseHelpers.getDefaultHelper().getJobDao().queryBuilder();
        SelectArg identifierArg = new SelectArg();
        identifierArg.setValue("%" + identifier + "%");
        try {
            Where where = queryBuilder.where();
            where
                    .eq("viewable", true);
            where
                    .eq("job_status_id", 1)
                    .or()
                    .eq("job_status_id", 6)
                    .or()
                    .eq("job_status_id", 5)
                    .or()
                    .eq("job_status_id", 15)
                    .or()
                    .eq("job_status_id", 3);
            // Counts the clauses pushed before company_id: viewable, the ORed status group and the
            // identifier LIKE make 3, or 2 without the identifier. where.and(wherePosition + 1)
            // then ANDs them with company_id, e.g. 3 + 1 = 4 clauses when an identifier is given.
            int wherePosition = 3;
            if (!identifier.equals("")) {
                where
                        .like("identifier", identifierArg);
            } else {
                wherePosition = 2;
            }
            where
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany));
            if (wherePosition > 0) {
                where.and(wherePosition + 1);
            }

            return queryBuilder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
