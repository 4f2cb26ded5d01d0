/*
 * Looks up a company's uploaded file records by id, by exact name, or by name and category
 * patterns with paging. One DAO and one QueryBuilder are created per instance and reused across
 * calls. The builder-based methods therefore rebuild the where clause and reset offset and limit
 * themselves. A failure returns null or an empty list.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class CompanyFileQuery extends BaseQuery {

    private final RuntimeExceptionDao<CompanyFileUpload, Integer>  mCompanyFileUploadRuntimeExceptionDao;
    private final QueryBuilder<CompanyFileUpload, Integer> mCompanyFileUploadQueryBuilder;

    public CompanyFileQuery(Company company) {
        mCompany = company;
        mCompanyFileUploadRuntimeExceptionDao = getHelper().getCompanyFileUploadRuntimeDao();
        mCompanyFileUploadQueryBuilder = mCompanyFileUploadRuntimeExceptionDao.queryBuilder();
    }

    public CompanyFileUpload getCompanyUploadById(int id) {
        try {
            // queryForId does not check mCompany, so a record belonging to another company is
            // still returned. The result is null when the id is missing or anything throws.
            return mCompanyFileUploadRuntimeExceptionDao.queryForId(id);
        } catch (Exception e) {
            return null;
        }
    }

    public CompanyFileUpload getCompanyUploadByName(String name) {
        try {
            mCompanyFileUploadQueryBuilder.where()
                    .eq("company_id", mCompany)
                    .and()
                    .eq("name", SelectArgUtils.stringSelectArg(name));
            // Offset and limit can remain on the shared builder from an earlier
            // searchCompanyUploads call, so they are cleared before taking the first match.
            mCompanyFileUploadQueryBuilder.offset((Long) null);
            mCompanyFileUploadQueryBuilder.limit((Long) null);

            return mCompanyFileUploadRuntimeExceptionDao.queryForFirst(mCompanyFileUploadQueryBuilder.prepare());
        } catch (Exception e) {
            return null;
        }
    }

    public List<CompanyFileUpload> searchCompanyUploads(String name, String category, long offset, long limit) {
        try {
            Where<CompanyFileUpload, Integer> companyFileUploadWhere = mCompanyFileUploadQueryBuilder.where();
            int companyUploadStatements = 0;

            // An empty name or category skips that filter. The values go to LIKE unchanged, so a
            // partial match needs the caller's own % wildcards.
            if (!name.equals("")){
                companyFileUploadWhere.like("name", SelectArgUtils.stringSelectArg(name));
                companyUploadStatements++;
            }

            if (!category.equals("")){
                companyFileUploadWhere.like("category", SelectArgUtils.stringSelectArg(category));
                companyUploadStatements++;
            }

            companyFileUploadWhere.eq("company_id", mCompany);

            if (companyUploadStatements > 0) {
                // Example: a name with an empty category gives one counted clause, so and(2) joins
                // it with the company condition.
                companyFileUploadWhere.and(companyUploadStatements + 1);
            }

            if (offset > 0) {
                mCompanyFileUploadQueryBuilder.offset(offset);
            } else {
                mCompanyFileUploadQueryBuilder.offset((Long) null);
            }

            if (limit > 0) {
                mCompanyFileUploadQueryBuilder.limit(limit);
            } else {
                mCompanyFileUploadQueryBuilder.limit((Long) null);
            }

            return mCompanyFileUploadRuntimeExceptionDao.query(mCompanyFileUploadQueryBuilder.prepare());

        } catch (Exception e) {
            // A null name or category, like any other failure, ends here and returns an empty
            // list.
            return new ArrayList<>();
        }
    }

}
