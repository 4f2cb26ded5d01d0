package com.garreno.teltalio.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.garreno.teltalio.models.JobWorkflow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.Locale;
import java.util.UUID;

public abstract class FileUtils {

    /**
     * The file in the folder, both created when missing. A file that can't be created is returned
     * all the same, so the caller's write reports the failure.
     */
    public static File createFile(String directory, String filename) {
        File dir = new File(directory);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, filename);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * A new file name with the given extension (".jpeg") in the folder, which is created when
     * missing. The file itself is not created.
     */
    public static File createUniqueFile(String directory, String extension) {
        File dir = new File(directory);
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, UUID.randomUUID().toString() + extension);
    }

    /**
     * A new file for a photo of the workflow step, in its photo folder; null when that folder
     * can't be made.
     */
    public static File createPhotoFile(JobWorkflow workflow) {
        File dir = workflow.getPhotoDir();
        if (dir == null || !dir.isDirectory()) return null;
        return createUniqueFile(dir.getAbsolutePath(), ".jpg");
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The file of a "file:" URI or of a plain path.
     */
    public static File uriToFile(Uri uri) {
        String path = uri.getPath();
        return new File(path != null ? path : uri.toString());
    }

    public static File fromUri(Uri uri) throws URISyntaxException {
        return SystemUtils.uriStringToFile(uri.toString());
    }

    /**
     * The file path behind a content or file URI, null when none is known.
     */
    public static String getDataPath(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The MIME type from the file's extension, "application/octet-stream" when unknown.
     */
    public static String getFileMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        if (type == null) type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    /**
     * Replaces each character that can't stand in a file name with "_", e.g. "a/b:c" gives
     * "a_b_c".
     */
    public static String sanitizeFileName(String name) {
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }

    /**
     * Copies source over destination; a failure is logged and leaves destination incomplete.
     */
    public static void copyFile(File source, File destination) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
