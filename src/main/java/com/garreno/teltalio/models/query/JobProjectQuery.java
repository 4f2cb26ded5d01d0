/*
 * Queries a company's projects and project statuses through ORMLite. One private builder assembles
 * the filtered project search that both the paged list and the count use. It always limits rows to
 * the inherited company, active and not deleted, then adds an AND clause for each optional filter
 * that is set. getAllProjects adds an offset and a limit, while getCount turns the same builder
 * into a COUNT query. Single-row lookups return null when nothing matches, and every public method
 * passes SQLException to the caller.
 */
package com.garreno.teltalio.models.query;

import androidx.annotation.NonNull;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.ProjectStatus;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class JobProjectQuery extends BaseQuery {

    public JobProjectQuery(Company company) {
        super(company);
    }

    /**
     * A null or empty string, or a number of zero or below, means "no filter", so no column can be
     * filtered for the empty string or 0 here. Filters ending in Like are wrapped in % on both
     * sides: "ab" becomes "%ab%" and matches "cabin". The other filters must match exactly.
     */
    @NonNull
    private QueryBuilder<Project, Integer> getAllProjectsQueryBuilder(
            String filterIdentifier, String filterIdentifierLike,
            String filterName, String filterNameLike,
            long filterTimeWorking, long filterTimePaused, long filterTimeActive,
            String filterIndex1, String filterIndex2, String filterIndex3,
            long filterDateStartFrom, long filterDateStartTo,
            long filterDueFrom, long filterDueTo,
            long filterCreatedOnFrom, long filterCreatedOnTo,
            long filterUpdatedOnFrom, long filterUpdatedOnTo,
            int filterProjectStatusId, int filterAddressId, int filterCustomerId, int filterProjectOwnerId
    ) throws SQLException {

        // A fresh builder is needed each time, because conditions are added to it in place and it
        // is handed back for paging or counting.
        QueryBuilder<Project, Integer> qb = getProjectQb();

        Where<Project, Integer> where = qb.where();

        // mandatory filters
        where
                .eq("company_id", SelectArgUtils.objectSelectArg(mCompany.getID())).and()
                .eq("is_active", SelectArgUtils.booleanSelectArg(true)).and()
                .eq("is_deleted", SelectArgUtils.booleanSelectArg(false));

        if (filterIdentifier != null && !filterIdentifier.equals("")) {
            where.and().eq("identifier", SelectArgUtils.stringSelectArg(filterIdentifier));
        }
        if (filterIdentifierLike != null && !filterIdentifierLike.equals("")) {
            where.and().like("identifier", SelectArgUtils.stringSelectArg("%" + filterIdentifierLike + "%"));
        }
        if (filterName != null && !filterName.equals("")) {
            where.and().eq("name", SelectArgUtils.stringSelectArg(filterName));
        }
        if (filterNameLike != null && !filterNameLike.equals("")) {
            where.and().like("name", SelectArgUtils.stringSelectArg("%" + filterNameLike + "%"));
        }
        // Time filters are exact-equality matches on the stored value, not thresholds.
        if (filterTimeWorking > 0) {
            where.and().eq("time_working", SelectArgUtils.longSelectArg(filterTimeWorking));
        }
        if (filterTimePaused > 0) {
            where.and().eq("time_paused", SelectArgUtils.longSelectArg(filterTimePaused));
        }
        if (filterTimeActive > 0) {
            where.and().eq("time_active", SelectArgUtils.longSelectArg(filterTimeActive));
        }
        if (filterIndex1 != null && !filterIndex1.equals("")) {
            where.and().eq("index1", SelectArgUtils.stringSelectArg(filterIndex1));
        }
        if (filterIndex2 != null && !filterIndex2.equals("")) {
            where.and().eq("index2", SelectArgUtils.stringSelectArg(filterIndex2));
        }
        if (filterIndex3 != null && !filterIndex3.equals("")) {
            where.and().eq("index3", SelectArgUtils.stringSelectArg(filterIndex3));
        }
        if (filterProjectStatusId > 0) {
            where.and().eq("project_company_status_id", SelectArgUtils.intSelectArg(filterProjectStatusId));
        }
        if (filterAddressId > 0) {
            where.and().eq("address_id", SelectArgUtils.intSelectArg(filterAddressId));
        }
        if (filterCustomerId > 0) {
            where.and().eq("customer_id", SelectArgUtils.intSelectArg(filterCustomerId));
        }
        if (filterProjectOwnerId > 0) {
            where.and().eq("project_owner_id", SelectArgUtils.intSelectArg(filterProjectOwnerId));
        }
        // Each range applies only when both bounds are positive, and it uses strict gt and lt,
        // which exclude the bounds. From 100 to 200 keeps date_start 101 to 199, while from 100
        // with to 0 adds no date condition at all.
        if (filterDateStartFrom > 0 && filterDateStartTo > 0) {
            where.and().gt("date_start", SelectArgUtils.longSelectArg(filterDateStartFrom))
                    .and().lt("date_start", SelectArgUtils.longSelectArg(filterDateStartTo));
        }
        if (filterDueFrom > 0 && filterDueTo > 0) {
            where.and().gt("date_due", SelectArgUtils.longSelectArg(filterDueFrom))
                    .and().lt("date_due", SelectArgUtils.longSelectArg(filterDueTo));
        }
        if (filterCreatedOnFrom > 0 && filterCreatedOnTo > 0) {
            where.and().gt("created_on", SelectArgUtils.longSelectArg(filterCreatedOnFrom))
                    .and().lt("created_on", SelectArgUtils.longSelectArg(filterCreatedOnTo));
        }
        if (filterUpdatedOnFrom > 0 && filterUpdatedOnTo > 0) {
            where.and().gt("updated_on", SelectArgUtils.longSelectArg(filterUpdatedOnFrom))
                    .and().lt("updated_on", SelectArgUtils.longSelectArg(filterUpdatedOnTo));
        }

        return qb;
    }

    /**
     * Each helper returns a new builder or DAO reference from getHelper(), so no conditions are
     * shared between calls.
     */
    private QueryBuilder<Project, Integer> getProjectQb() {
        return getHelper().getProjectDao().queryBuilder();
    }

    private RuntimeExceptionDao<Project, Integer> getProjectRuntimeDao() {
        return getHelper().getProjectRuntimeDao();
    }

    private QueryBuilder<ProjectStatus, Integer> getProjectStatusQb() {
        return getHelper().getProjectStatusDao().queryBuilder();
    }

    public List<Project> getAllProjects() throws SQLException {
        // All filters are empty or zero and pageSize is 0, so only the mandatory company, active
        // and not-deleted conditions apply. Every matching project is returned in one list.
        return getAllProjects("", "", "", "", 0, 0, 0, "", "", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public List<Project> getAllProjects(
            String filterIdentifier, String filterIdentifierLike,
            String filterName, String filterNameLike,
            long filterTimeWorking, long filterTimePaused, long filterTimeActive,
            String filterIndex1, String filterIndex2, String filterIndex3,
            long filterDateStartFrom, long filterDateStartTo,
            long filterDueFrom, long filterDueTo,
            long filterCreatedOnFrom, long filterCreatedOnTo,
            long filterUpdatedOnFrom, long filterUpdatedOnTo,
            int filterProjectStatusId, int filterAddressId, int filterCustomerId, int filterProjectOwnerId,
            int pageNumber, long pageSize
    ) throws SQLException {

        QueryBuilder<Project, Integer> qb = getAllProjectsQueryBuilder(
                filterIdentifier, filterIdentifierLike, filterName, filterNameLike,
                filterTimeWorking, filterTimePaused, filterTimeActive,
                filterIndex1, filterIndex2, filterIndex3,
                filterDateStartFrom, filterDateStartTo,
                filterDueFrom, filterDueTo,
                filterCreatedOnFrom, filterCreatedOnTo,
                filterUpdatedOnFrom, filterUpdatedOnTo,
                filterProjectStatusId, filterAddressId, filterCustomerId, filterProjectOwnerId
        );

        // pageNumber counts from 1. Page 3 with pageSize 20 gives offset (3 - 1) * 20 = 40 and
        // limit 20, so rows 41 to 60 are returned. Page 1 or below sets no offset, and the
        // int-times-long product is computed as long.
        if (pageSize > 0 && pageNumber > 1) {
            qb.offset((pageNumber - 1) * pageSize);
        }

        // With pageSize 0 or below the query has no limit, and the offset was skipped above as
        // well.
        if (pageSize > 0) {
            qb.limit(pageSize);
        }

        return qb.query();
    }

    public long getCount(
            String filterIdentifier, String filterIdentifierLike,
            String filterName, String filterNameLike,
            long filterTimeWorking, long filterTimePaused, long filterTimeActive,
            String filterIndex1, String filterIndex2, String filterIndex3,
            long filterDateStartFrom, long filterDateStartTo,
            long filterDueFrom, long filterDueTo,
            long filterCreatedOnFrom, long filterCreatedOnTo,
            long filterUpdatedOnFrom, long filterUpdatedOnTo,
            int filterProjectStatusId, int filterAddressId, int filterCustomerId, int filterProjectOwnerId
    ) throws SQLException {

        QueryBuilder<Project, Integer> qb = getAllProjectsQueryBuilder(
                filterIdentifier, filterIdentifierLike, filterName, filterNameLike,
                filterTimeWorking, filterTimePaused, filterTimeActive,
                filterIndex1, filterIndex2, filterIndex3,
                filterDateStartFrom, filterDateStartTo,
                filterDueFrom, filterDueTo,
                filterCreatedOnFrom, filterCreatedOnTo,
                filterUpdatedOnFrom, filterUpdatedOnTo,
                filterProjectStatusId, filterAddressId, filterCustomerId, filterProjectOwnerId
        );

        // Turns the select into a COUNT over the same conditions, with no offset or limit, so the
        // count covers all pages of getAllProjects.
        qb.setCountOf(true);

        // countOf needs the prepared statement built after setCountOf. This runtime DAO comes from
        // getHelper(), like the builder.
        return getProjectRuntimeDao().countOf(qb.prepare());
    }

    /**
     * The lookup is limited to this company, so an id belonging to another company yields null.
     */
    public Project getProjectById(int id) throws SQLException {
        QueryBuilder<Project, Integer> qb = getProjectQb();

        qb
                .where().eq("company_id", SelectArgUtils.objectSelectArg(mCompany.getID())).and()
                .eq("_id", SelectArgUtils.intSelectArg(id));

        return qb.queryForFirst();
    }

    /**
     * Exact match on identifier; if several rows share it, queryForFirst returns only one of them.
     */
    public Project getProjectByIdentifier(String identifier) throws SQLException {
        QueryBuilder<Project, Integer> qb = getProjectQb();

        qb
                .where().eq("company_id", SelectArgUtils.objectSelectArg(mCompany.getID())).and()
                .eq("identifier", SelectArgUtils.stringSelectArg(identifier));

        return qb.queryForFirst();
    }

    public Project getProjectByName(String name) throws SQLException {
        QueryBuilder<Project, Integer> qb = getProjectQb();

        qb
                .where().eq("company_id", SelectArgUtils.objectSelectArg(mCompany.getID())).and()
                .eq("name", SelectArgUtils.stringSelectArg(name));

        return qb.queryForFirst();
    }

    /**
     * Returns the status only when it belongs to this company; otherwise returns null.
     */
    public ProjectStatus getProjectStatusById(int id) throws SQLException {
        QueryBuilder<ProjectStatus, Integer> qb = getProjectStatusQb();

        qb
                .where().eq("company_id", SelectArgUtils.objectSelectArg(mCompany.getID())).and()
                .eq("_id", SelectArgUtils.intSelectArg(id));

        return qb.queryForFirst();
    }

    /**
     * Only statuses whose deleted_on equals 0 are listed, so a status holding any other value, or
     * null, is left out.
     */
    public List<ProjectStatus> getStatuses() throws SQLException {
        QueryBuilder<ProjectStatus, Integer> qb = getProjectStatusQb();
        qb
                .where().eq("company_id", SelectArgUtils.objectSelectArg(mCompany.getID())).and()
                .eq("deleted_on", SelectArgUtils.intSelectArg(0));

        return qb.query();
    }
}
