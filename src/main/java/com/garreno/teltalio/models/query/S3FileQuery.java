/*
 * Finds an S3File row by server_id alone and reports whether such a row exists.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class S3FileQuery extends BaseQuery {

    private QueryBuilder<S3File, Integer> getQb() {
        return getHelper().getS3FileDao().queryBuilder();
    }

    /**
     * A SQLException is caught and gives null, the same result as no matching row, so both cases
     * look alike to hasS3FileByServerId.
     */
    public S3File getS3FileByServerId(int serverId) {
        QueryBuilder<S3File, Integer> qb = getQb();
        S3File s3File = null;
        try {
            qb.where().eq("server_id", SelectArgUtils.intSelectArg(serverId));
            s3File = qb.queryForFirst();
        } catch (SQLException e) {
        }
        return s3File;
    }

    public boolean hasS3FileByServerId(int serverId) {
        return getS3FileByServerId(serverId) instanceof S3File;
    }
}
