package com.garreno.teltalio.utils;

import android.content.Context;

import java.io.File;

import app.forms.StoragePaths;

/**
 * The folder the camera writes a new picture into ("Capture.jpg") before it is copied to where it
 * belongs.
 */
public abstract class CaptureDirectories {

    /**
     * The capture folder, created when missing.
     */
    public static File getCaptureDirectory(Context context) {
        File dir = new File(StoragePaths.internalRootDir, "capture");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static File getCaptureDir(Context context) {
        return getCaptureDirectory(context);
    }
}
