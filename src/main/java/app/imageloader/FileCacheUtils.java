package app.imageloader;

import java.io.File;

import naming.FileNameGenerator;

/**
 * Helpers for removing files that the disk cache keeps under names made by a FileNameGenerator.
 */
public abstract class FileCacheUtils {

    /**
     * Deletes persisted file from disk cache.
     *
     * @param uri Key of image
     * @return <b>true</b> - if the file existed and was deleted, <b>false</b> - otherwise.
     */
    public static boolean deleteCacheFile(String uri, FileNameGenerator fileNameGenerator)
    {
        File file = fileNameGenerator.getFile(uri);
        // Returns false without touching the disk when no file is mapped or the file is absent.
        return file != null && file.exists() && file.delete();
    }
}
