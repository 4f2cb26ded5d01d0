package util;

import java.io.File;

/**
 * A file's name split at its last dot. The versions and layers of a file are kept in its
 * companion folder beside it, named after its base name.
 */
public abstract class FileNameUtils {

    /**
     * The name without its extension, e.g. "photo" for "photo.jpg".
     */
    public static String getBaseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileBaseName(File file) {
        return getBaseName(file);
    }

    /**
     * The extension with its dot, e.g. ".jpg"; "" when there is none.
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    public static String getCompanionDirName(File file) {
        return getBaseName(file);
    }
}
