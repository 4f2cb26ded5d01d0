package app.cache;

import android.graphics.Bitmap;

import app.disk.DiskCache;
import app.hash.FileNameGenerator;
import app.imageloader.StreamUtils;
import app.imageloader.StreamUtils.ProgressCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base disk cache. Implements common functionality for disk cache.
 */
public abstract class BaseDiskCache implements DiskCache {

    /**
     * Default buffer size used when writing cache files. 32 Kb.
     */
    private static final int DEFAULT_BUFFER_SIZE = 32 * 1024; // 32 Kb

    /**
     * Default value for compress format setting for {@linkplain Bitmap#compress(Bitmap.CompressFormat, int, OutputStream) Bitmap.compress(...)} method.
     * Images will be compressed to {@link Bitmap.CompressFormat#PNG PNG} format.
     */
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    protected final File cacheDir;
    protected final File reserveCacheDir;
    protected final FileNameGenerator fileNameGenerator;

    protected int bufferSize = DEFAULT_BUFFER_SIZE;

    protected Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    protected int compressQuality = 100;

    /**
     * @param cacheDir          Directory for cache files
     * @param reserveCacheDir   Reserve directory for cache files if {@code cacheDir} is unavailable. May be {@code null}.
     * @param fileNameGenerator {@linkplain FileNameGenerator Name generator} for cache files
     */
    public BaseDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File getFile(String url) {
        return getCacheFile(url);
    }

    @Override
    public boolean save(String name, Bitmap bitmap) throws FileNotFoundException {

        File targetFile;
        File tempFile;
        boolean savedSuccessfully;
        BufferedOutputStream os;

        targetFile = getCacheFile(name);
        // Writes go to a sibling temp file, e.g. "name" becomes "name.tmp", and are renamed over
        // the target only on success. This way a file found by getFile is never half-written.
        tempFile = new File(targetFile.getAbsolutePath() + ".tmp");

        // Opened outside the try, so a FileNotFoundException propagates before anything needs
        // closing or deleting.
        os = new BufferedOutputStream(new FileOutputStream(tempFile), bufferSize);

        try {
            savedSuccessfully = bitmap.compress(compressFormat, compressQuality, os);
        } catch (Throwable e) {
            StreamUtils.closeQuietly(os);
            tempFile.delete();
            // The temp file is closed and deleted before rethrowing; the bitmap is not recycled on
            // this path.
            throw e;
        }
        StreamUtils.closeQuietly(os);

        // A failed rename counts as a failed save, so the temp file is removed below.
        if (savedSuccessfully && !tempFile.renameTo(targetFile)) {
            savedSuccessfully = false;
        }

        if (!savedSuccessfully) {
            tempFile.delete();
        }

        // Once compress returns, the bitmap is recycled whether or not the save worked, so callers
        // must not use it after save.
        bitmap.recycle();

        return savedSuccessfully;
    }

    @Override
    public boolean saveStream(String url, InputStream imageStream, ProgressCallback progressCallback)
            throws IOException {

        File targetFile;
        File tempFile;
        boolean savedSuccessfully;
        BufferedOutputStream os;

        targetFile = getCacheFile(url);
        tempFile = new File(targetFile.getAbsolutePath() + ".tmp");

        // Starts false so that an exception while opening or copying leaves it false, and the
        // finally block then deletes the temp file.
        savedSuccessfully = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(tempFile), bufferSize);

            try {
                savedSuccessfully = StreamUtils.copyStream(imageStream, os, progressCallback, bufferSize);
            } finally {
                StreamUtils.closeQuietly(os);
            }
        } finally {
            // Runs even when the copy throws; the exception still propagates after this cleanup.
            if (savedSuccessfully && !tempFile.renameTo(targetFile)) {
                savedSuccessfully = false;
            }

            if (!savedSuccessfully) {
                tempFile.delete();
            }
        }


        return savedSuccessfully;
    }

    @Override
    public void clear() {
        // listFiles returns null when cacheDir is missing or is not a directory. Only direct
        // children are deleted, non-empty subdirectories stay, and reserveCacheDir is not touched.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Returns file object (not null) for incoming parameters.
     * Falls back to the reserve directory when the cache directory can't be created.
     */
    protected File getCacheFile(String imageUri) {

        String fileName;
        File dir;
        File cacheFile;

        fileName = fileNameGenerator.generate(imageUri);
        dir = cacheDir;
        // The check runs on every lookup. If cacheDir cannot be created and no reserve is usable,
        // the file is still placed under cacheDir.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }

        cacheFile = new File(dir, fileName);

        return cacheFile;
    }

}
