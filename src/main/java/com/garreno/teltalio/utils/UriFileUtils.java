/*
 * Copies the content behind a content URI into a local file, and builds intents for picking files.
 * copyUriToFile reads the display name and size from the provider and rejects oversized files and
 * names that resolve outside the target directory. It then streams the content into that
 * directory, using isInsideDirectory for the containment check.
 */
package com.garreno.teltalio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class UriFileUtils {
    public static File copyUriToFile(Context context, Uri uri, File outputDir, long maxFileSize) throws Exception {
        // A null directory is reported as FileNotFoundException; a missing one is created together
        // with its parents.
        if (outputDir == null) throw new FileNotFoundException();
        if (!outputDir.exists() && !outputDir.mkdirs())
            throw new Exception("Unable to create directory");

        ContentResolver resolver = context.getContentResolver();
        // A null cursor skips straight to the exception at the end of the method.
        Cursor cursor = resolver.query(uri, null, null, null, null);

        if (cursor != null) {
            int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);

            //  Get name and size
            String fileName;
            long fileSize;
            try {
                // Only the first row is read, and the cursor is closed before any copying starts.
                cursor.moveToFirst();
                fileName = cursor.getString(nameColumn);
                fileSize = cursor.getLong(sizeColumn);
            } finally {
                cursor.close();
            }

            // A maxFileSize of zero or below turns the limit off. The limit checks the size the
            // provider reports, not the bytes actually copied.
            if (maxFileSize > 0 && fileSize > maxFileSize)
                throw new Exception("File size greater than maximum");

            final File tempFile = new File(outputDir, fileName);
            // The display name comes from the provider, so a name such as "../x" could resolve
            // outside outputDir. Such names are rejected before any file is opened.
            if (!isInsideDirectory(outputDir, tempFile))
                throw new Exception("Invalid file name");

            // open input streams
            InputStream pfdInputStream = resolver.openInputStream(uri);
            if (pfdInputStream != null) {
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(tempFile);

                    // Below Android Q the stream is copied in 1024-byte chunks, because
                    // FileUtils.copy exists only from Q on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        byte[] buffer = new byte[1024]; // Adjust buffer size as necessary
                        int bytesRead;
                        while ((bytesRead = pfdInputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    } else {
                        FileUtils.copy(pfdInputStream, outputStream);
                    }
                } finally {
                    // Close the streams
                    pfdInputStream.close();
                    if (outputStream != null) outputStream.close();
                }
            }

            // Existence is the only success test, so a file already at that path is returned even
            // when no stream was opened.
            if(tempFile.exists()){
                return tempFile;
            }
        }
        throw new Exception("Unable to retrieve file from uri");
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/data/outside" from passing as inside
        // "/data/out".
        if (!base.endsWith(File.separator)) base += File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    public static Intent createFilePickerIntent(Context context, String title) {
        //  Creating an intent for file chooser
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent fileChooser;

        //  Samsung's own file manager, used when it is installed
        String SAMSUNG_FILE_MANAGER_RESULT_STRING = "com.sec.android.app.myfiles.PICK_DATA";

        Intent samsungFilePicker = new Intent(SAMSUNG_FILE_MANAGER_RESULT_STRING);
        samsungFilePicker.putExtra("CONTENT_TYPE", "*/*");
        samsungFilePicker.addCategory(Intent.CATEGORY_DEFAULT);

        // If some activity handles the custom pick action, the chooser is built around it and the
        // generic content picker is added as an extra entry. Otherwise only the generic picker is
        // offered.
        if (context.getPackageManager().resolveActivity(samsungFilePicker, 0) != null) {
            //  Offer the Samsung picker, with the generic picker as an extra choice
            fileChooser = Intent.createChooser(samsungFilePicker, title);
            fileChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
        } else {
            fileChooser = Intent.createChooser(intent, title);
        }

        return fileChooser;
    }

    public static Intent createOpenDocumentIntent(String contentType) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(contentType);

        return intent;
    }
}
