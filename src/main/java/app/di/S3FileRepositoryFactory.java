package app.di;

import app.assetdata.S3FileDao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.TimeZone;

public abstract class S3FileRepositoryFactory implements dagger.internal.Factory {
  public static S3FileDao create(DatabaseModule module, RuntimeExceptionDao s3FileRuntimeDao,
      TimeZone timeZone) {
    // Passes the DAO and time zone through in order, then casts the checkNotNullFromProvides result.
    return (S3FileDao) dagger.internal.Preconditions.checkNotNullFromProvides(module.provideS3FileRepository(s3FileRuntimeDao, timeZone));
  }
}
