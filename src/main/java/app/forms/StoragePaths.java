/*
 * Builds the absolute directory paths for two storage areas taken from SystemUtils, one kept in
 * the internal fields and one in the external fields. The paths are computed once, when the class
 * is initialized. Each area gets a root folder named after the sanitized version name, so each
 * version name gets its own tree, and the jobs, assets, forms and other folders sit under that
 * root. The fields are initialized in declaration order, so each one can only build on those
 * declared above it.
 */
package app.forms;

import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.utils.FileUtils;

import java.io.File;

/**
 * Used to hold commonly accessed local file system paths
 */
public abstract class StoragePaths {

    /**
     * Ends with a separator, so the root paths below append their own name without adding one.
     */
    public static final String appInternalDir = SystemUtils.getExternalFilesDirectory().getAbsolutePath() + File.separator + "fieldwork" + File.separator;

    public static final String appExternalDir = SystemUtils.getStorageDirectory().getAbsolutePath() + File.separator + "fieldwork" + File.separator;

    /**
     * For a base of /x/fieldwork/ and a sanitized version V this gives /x/fieldwork/fieldworkV
     * with no trailing separator, which is why every subfolder below adds File.separator first.
     */
    public static final String internalRootDir = appInternalDir + "fieldwork" + FileUtils.sanitizeFileName(SystemUtils.getVersionName());

    public static final String externalRootDir = appExternalDir + "fieldwork" + FileUtils.sanitizeFileName(SystemUtils.getVersionName());

    public static final String internalJobsDir = internalRootDir + File.separator + "jobs";

    public static final String externalJobsDir = externalRootDir + File.separator + "jobs";

    public static final String internalAssetsDir = internalRootDir + File.separator + "assets";

    public static final String externalAssetsDir = externalRootDir + File.separator + "assets";

    public static final String internalFormsDir = internalRootDir + File.separator + "forms";

    public static final String externalFormsDir = externalRootDir + File.separator + "forms";

    public static final String filesDir = internalRootDir + File.separator + "files";

    public static final String camScannerDir = internalRootDir + File.separator + "camscanner";


    public static final String externalFilesDir = externalRootDir + File.separator + "files";

    public static final String annotationsDir = internalRootDir + File.separator + "annotations";

    /**
     * Starts with a separator and holds only a file name, so appending it to any directory path
     * above, none of which ends in a separator, gives a well-formed file path.
     */
    public static final String captureFileName = File.separator + "Capture.jpg";
}
