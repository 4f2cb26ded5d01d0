package app.cache;

import app.hash.FileNameGenerator;

import java.io.File;

/**
 * Default implementation
 * of {@link BaseDiskCache disk cache}. Cache size is unlimited.
 */
public class UnlimitedDiskCache extends BaseDiskCache {

    /** @param cacheDir Directory for cache files
     *  @param reserveCacheDir Reserve directory for cache files if {@code cacheDir} is unavailable. May be {@code null}.
     *  @param fileNameGenerator {@linkplain FileNameGenerator Name generator} for cache files
     */
    public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        // Adds no size limit or eviction; files stay until clear() removes them or they are
        // deleted some other way.
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
