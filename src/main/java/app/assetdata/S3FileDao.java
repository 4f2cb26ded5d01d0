/*
 * Saves S3 file records through an ORMLite runtime DAO, reads them back by server id, and checks
 * whether a record's temporary file exists on disk.
 */
package app.assetdata;

import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import app.errors.ErrorLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class S3FileDao {
    @NotNull
    private final RuntimeExceptionDao s3FileDao;

    @NotNull
    private final TimeZone timeZone;

    public S3FileDao(@NotNull RuntimeExceptionDao s3FileRuntimeDao, @NotNull TimeZone timeZone) {
        Intrinsics.checkNotNullParameter(s3FileRuntimeDao, "s3FileRuntimeDao");
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        this.s3FileDao = s3FileRuntimeDao;
        this.timeZone = timeZone;
    }

    /**
     * Re-reads the record by server id after saving. A null server id throws when unboxed, and the
     * result follows findByServerId's rules for missing rows and errors.
     */
    @Nullable
    public S3File saveAndFetch(@NotNull S3File s3File) {
        Intrinsics.checkNotNullParameter(s3File, "s3File");
        s3FileDao.createOrUpdate(s3File);
        int serverId = s3File.getServerID().intValue();
        return this.findByServerId(serverId);
    }

    public boolean tmpFileExists(@NotNull S3File s3File) {
        Intrinsics.checkNotNullParameter(s3File, "s3File");
        // A relative tmp path is resolved against the process working directory.
        File tmpFile = new File(s3File.getTmpPath());
        return tmpFile.exists();
    }

    /**
     * A missing row gives a new empty S3File. Null comes back only when the query throws, after
     * the error and server id are logged.
     */
    @Nullable
    public S3File findByServerId(int serverId) {
        S3File s3File = null;

        try {
            QueryBuilder queryBuilder = s3FileDao.queryBuilder();
            queryBuilder.where().eq("server_id", SelectArgUtils.intSelectArg(serverId));
            s3File = (S3File) queryBuilder.queryForFirst();
            if (s3File == null) {
                s3File = new S3File();
            }
        } catch (SQLException e) {
            ErrorLog.getInstance().logError("Could not read the S3 file " + serverId, e);
        }

        return s3File;
    }
}
