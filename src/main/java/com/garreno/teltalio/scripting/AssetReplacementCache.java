/*
 * Maps asset URLs to replacement URLs read from two string-array resources, and serves the
 * replacement contents from files downloaded into an "__assets/" folder under the app's files
 * directory. The constructor fills the shared static map through Companion.loadReplacements, so
 * every instance sees the same mappings, and each new instance writes the same pairs again.
 * openAsset and cacheAllAssets both go through cacheAsset. It downloads a replacement only when
 * its cached file is absent, so a file once written is reused and is not refreshed by this class.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.content.res.Resources;

import app.analytics.WebResourceMissingEvent;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import com.garreno.teltalio.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class AssetReplacementCache {
    public static final Companion Companion = new Companion();
    /**
     * Keyed by the replaced URL, holding the replacement URL. Being static, it is shared by all
     * instances and lasts for the life of the process.
     */
    private static final HashMap assetReplacements = new HashMap();
    private final Context context;

    /**
     * The size check in loadReplacements runs before any entry is added, so a mismatched pair of
     * arrays throws here without changing the map.
     */
    public AssetReplacementCache(Context context) throws Exception {
        this.context = context;
        Companion.loadReplacements(context);
    }

    public static final HashMap getAssetReplacements() {
        return assetReplacements;
    }

    /**
     * Returns the URL-encoded replacement URL whether or not a download happened; the same string
     * is the cached file name. Encoding turns slashes and colons into %-escapes, so the whole URL
     * becomes one flat name inside "__assets/". The HTTP call runs synchronously on the calling
     * thread.
     */
    private final String cacheAsset(String replacementUrl) throws IOException {
        String encordedUrl = URLEncoder.encode(replacementUrl, "UTF-8");

        File assetCacheDirectory = new File(context.getFilesDir().getAbsolutePath(), "__assets/");
        if (!assetCacheDirectory.exists()) {
            assetCacheDirectory.mkdir();
        }

        File localCachedfile = new File(context.getFilesDir().getAbsolutePath(), "__assets/" + encordedUrl);
        if (!localCachedfile.exists()) {
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(new Request.Builder().url(replacementUrl).build()).execute();
            try {
                // A response that is not successful or is not 200 is tracked as missing and nothing is
                // written, so the next call tries again.
                if (!response.isSuccessful() || response.code() != 200) {
                    WebResourceMissingEvent event = new WebResourceMissingEvent(replacementUrl);
                    event.track();
                } else {
                    // written stays false if creating, writing or closing the file throws. The
                    // finally block then deletes the partial file, so a later call finds no file
                    // and downloads again; the exception still propagates.
                    boolean written = false;
                    try {
                        localCachedfile.createNewFile();
                        FileOutputStream writer = new FileOutputStream(localCachedfile);
                        try {
                            ResponseBody body = response.body();
                            writer.write(body.bytes());
                        } finally {
                            writer.close();
                        }
                        written = true;
                    } finally {
                        if (!written) {
                            localCachedfile.delete();
                        }
                    }
                }
            } finally {
                // Closing the response releases it on every path, including the non-200 path where
                // the body is never read.
                response.close();
            }
        }
        return encordedUrl;
    }

    /**
     * Exceptions are printed and swallowed per entry, so one failed download does not stop the
     * loop over the remaining replacements.
     */
    public final void cacheAllAssets() {
        Iterable values = assetReplacements.values();
        Iterator iter = values.iterator();

        while (iter.hasNext()) {
            try {
                String url = (String) iter.next();
                cacheAsset(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The lookup lowercases the URL with Locale.ROOT, so "A.PNG" finds a key stored as "a.png".
     * The result is null rather than a stream when cacheAsset left no file, as after a non-200
     * response. The caller must close a returned stream.
     */
    public final InputStream openAsset(String originalUrl) throws IOException {
        InputStream contents = null;

        if (!assetReplacements.containsKey(originalUrl.toLowerCase(Locale.ROOT))) {
            throw new Resources.NotFoundException("No replacement available");
        }

        String replacementUrl = (String) assetReplacements.get(originalUrl.toLowerCase(Locale.ROOT));

        String cachedFilename = cacheAsset(replacementUrl);

        File localCachedfile = new File(context.getFilesDir().getAbsolutePath(), "__assets/" + cachedFilename);
        if (localCachedfile.exists()) {
            contents = new FileInputStream(localCachedfile);
        }

        return contents;
    }

    public final boolean hasReplacement(String url) {
        return assetReplacements.containsKey(url.toLowerCase(Locale.ROOT));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Pairs the arrays by index: entry i of replaced_asset_urls maps to entry i of
         * asset_replacement_urls. A repeated key keeps the last replacement, and keys are stored
         * exactly as written in the resource.
         */
        private final void loadReplacements(Context context) throws Exception {
            String[] replacedUrlArray = context.getResources().getStringArray(R.array.replaced_asset_urls);

            String[] replacementUrlArray = context.getResources().getStringArray(R.array.asset_replacement_urls);

            if (replacedUrlArray.length != replacementUrlArray.length) {
                throw new Exception("Asset replacement array size mismatch! Can't continue");
            }

            for (int i = 0; i < replacedUrlArray.length; i++) {
                HashMap mappings = getMappings();
                String replacedUrl = replacedUrlArray[i];
                String replacementUrl = replacementUrlArray[i];
                mappings.put(replacedUrl, replacementUrl);
            }
        }

        public final HashMap getMappings() {
            return AssetReplacementCache.getAssetReplacements();
        }
    }

}
