package com.garreno.teltalio.models;

import android.net.Uri;

/**
 * Content URIs for assets and jobs, under the same com.garreno.teltalio authority as the model URIs.
 */
public final class ModelContentUris {
    public static final Uri CONTENT_URI_ASSET = Uri.parse("content://com.garreno.teltalio/assets");
    public static final Uri CONTENT_URI_JOB = Uri.parse("content://com.garreno.teltalio/jobs");
}
