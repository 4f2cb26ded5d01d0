/*
 * Loads asset markers for the visible map area on a single background thread and hands them to a
 * LiveData. startLoad stores the filter Bundle and employee in fields, submits loadAssets, and
 * blocks its caller for up to ten seconds while it runs. loadAssets queries the asset DAO,
 * splitting the query in two when queryAssets decides the bounds wrap. addMarkers then turns each
 * asset with a known company status into MarkerOptions, whose icon createIcon tints and caches in
 * the shared LruCache. release must come last, since it shuts the executor down.
 */
package app.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.collection.LruCache;
import androidx.lifecycle.MutableLiveData;

import app.query.AssetQueryBuilder;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.BitmapTintUtils;
import com.garreno.teltalio.utils.DrawableUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.logging.DebugLog;

public class AssetMarkerLoader {

    /**
     * Overwritten by each startLoad call and read on the worker thread by the query builders and
     * addMarkers.
     */
    private Employee employee;
    private final Context context;
    private final ExecutorService executor;
    /**
     * Shared cache passed in by the caller, keyed by colour code, underscore and icon name;
     * release empties it for every holder.
     */
    private final LruCache bitmapCache;
    private Future task;
    /**
     * Filter values read by both query methods, so startLoad must set them before loadAssets runs.
     */
    private Bundle filters;

    public AssetMarkerLoader(Context context, LruCache bitmapCache) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        this.bitmapCache = bitmapCache;
    }

    /**
     * Stores only when the key is absent, so the first bitmap cached for a key is kept and later
     * ones are dropped.
     */
    private void cacheBitmap(String key, Bitmap bitmap) {
        if (getCachedBitmap(key) == null) {
            bitmapCache.put(key, bitmap);
        }
    }

    /**
     * Reads each int filter with -99 as the default and the search text with an empty default,
     * then picks a query by longitude. The west and east limits are 0 and 0, or -60 and 60 on
     * satellite maps. On a normal map with southwest 170 and northeast -170, 170 >= 0 and -170 <
     * 0, so queryWrappedBounds runs; with 10 and 40 the single bounded query runs. Returns null
     * when the asset DAO is null.
     */
    private List queryAssets(LatLngBounds bounds, int mapType) throws SQLException {

        String searchTerms = filters.getString("search_terms", "");
        int category = filters.getInt("category", -99);
        int type = filters.getInt("sub_category", -99);
        int location = filters.getInt("type", -99);
        int owner = filters.getInt("status", -99);
        int jobId = filters.getInt("customer", -99);
        boolean showParts = filters.getBoolean("parts_only", false);

        double swLng = bounds.southwest.longitude;
        double neLng = bounds.northeast.longitude;

        int westLng = 0;
        int eastLng = 0;

        if (mapType == GoogleMap.MAP_TYPE_SATELLITE) {
            westLng = -60;
            eastLng = 60;
        }

        Dao dao = Asset.getBaseDao();
        List cellTowers;
        if (dao != null) {
            if (swLng >= westLng && neLng < eastLng) {
                cellTowers = queryWrappedBounds(bounds, dao);
            } else {
                PreparedQuery query = new AssetQueryBuilder(employee)
                        .setSearchText(searchTerms)
                        .setCategoryId(category)
                        .setTypeId(type)
                        .setLocationId(location)
                        .setOwnerId(owner)
                        .setJobId(jobId)
                        .setAscending(showParts)
                        .setActiveOnly()
                        .setBounds(bounds)
                        .toPreparedQuery();

                cellTowers = dao.query(query);
            }
        } else {
            cellTowers = null;
        }

        return cellTowers;
    }

    /**
     * Skips any asset whose status id has no match in the employee's company status list. With
     * useLightColour, "50" is put in front of the colour code. The template is refreshed before
     * its icon URI is read; a failed refresh is only printed, and the template's current fields
     * are used. A non-empty URI becomes a file name without extension, and when createIcon finds
     * no drawable the marker keeps the map's default icon.
     */
    private void addMarkers(List markers, List assets, boolean useLightColour) {

        for (int i = 0; i < assets.size(); i++) {

            Asset asset = (Asset) assets.get(i);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(asset.getAddress().getLatLng());

            AssetCompanyStatus compStatus = employee.getCompany().getAssetQuery()
                    .getAssetCompanyStatusById(asset.getAssetCompanyStatus().getId());

            if (compStatus != null) {

                String colorCode = compStatus.getColorCode();

                if (useLightColour) {
                    colorCode = "50" + colorCode;
                }

                String markerName;

                AssetTemplate assetTemplate = asset.getAssetTemplate();
                try {
                    assetTemplate.refresh();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                String iconUri = assetTemplate.getIconUri();

                if (iconUri != null && iconUri.length() > 0) {
                    markerName = StringUtils.fileNameWithoutExtension(iconUri);
                } else {
                    markerName = iconUri;
                }

                BitmapDescriptor icon = createIcon(colorCode, markerName);
                if (icon != null) {
                    markerOptions.icon(icon);
                }

                markerOptions.snippet(asset.getIdentifier());
                markerOptions.title(asset.getFullName());
                markers.add(markerOptions);

            }
        }
    }

    /**
     * Returns null when the drawable id for the name is not positive. The tinted result is cached
     * under colour code, underscore and name, so code C with name truck uses key C_truck for every
     * asset sharing both. An empty colour code caches the untinted bitmap. The resource is decoded
     * on every call, even on a cache hit.
     */
    private BitmapDescriptor createIcon(String colorCode, String markerName) {

        BitmapDescriptor bitmapDescriptor;
        int drawableId = DrawableUtils.getDrawableId(markerName);

        if (drawableId > 0) {

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
            Bitmap tintedBitmap;

            String key = colorCode + "_" + markerName;
            tintedBitmap = getCachedBitmap(key);
            if (tintedBitmap == null) {
                if (!colorCode.equals("")) {
                    tintedBitmap = BitmapTintUtils.colorizeBitmap(BitmapTintUtils.tintBitmap(bitmap, colorCode), colorCode);
                } else {
                    tintedBitmap = bitmap;
                }
                cacheBitmap(key, tintedBitmap);
            }

            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(tintedBitmap);

        } else {
            bitmapDescriptor = null;
        }

        return bitmapDescriptor;
    }

    private Bitmap getCachedBitmap(String key) {
        return (Bitmap) bitmapCache.get(key);
    }

    // Queries the two halves of the bounds on either side of the antimeridian
    private List queryWrappedBounds(LatLngBounds bounds, Dao dao) throws SQLException {

        String searchTerms = filters.getString("search_terms", "");
        int category = filters.getInt("category", -99);
        int type = filters.getInt("sub_category", -99);
        int location = filters.getInt("type", -99);
        int owner = filters.getInt("status", -99);
        int jobId = filters.getInt("customer", -99);
        boolean showParts = filters.getBoolean("parts_only", false);

        // With southwest 170 and northeast -170, bounds1 covers -179.999 to -170 and bounds2
        // covers 170 to 179.999.
        LatLng sw1 = new LatLng(bounds.southwest.latitude, -179.999);
        LatLng ne1 = new LatLng(bounds.northeast.latitude, 179.999);

        LatLngBounds bounds1 = new LatLngBounds(sw1, bounds.northeast);
        LatLngBounds bounds2 = new LatLngBounds(bounds.southwest, ne1);

        PreparedQuery query = new AssetQueryBuilder(employee)
                .setSearchText(searchTerms)
                .setCategoryId(category)
                .setTypeId(type)
                .setLocationId(location)
                .setOwnerId(owner)
                .setJobId(jobId)
                .setAscending(showParts)
                .setActiveOnly()
                .setBounds(bounds1)
                .toPreparedQuery();

        List towers1 = dao.query(query);

        PreparedQuery query2 = new AssetQueryBuilder(employee)
                .setSearchText(searchTerms)
                .setCategoryId(category)
                .setTypeId(type)
                .setLocationId(location)
                .setOwnerId(owner)
                .setJobId(jobId)
                .setAscending(showParts)
                .setActiveOnly()
                .setBounds(bounds2)
                .toPreparedQuery();

        List towers2 = dao.query(query2);

        // First-half results come first; removeDuplicates keeps the first occurrence as judged by
        // equals and hashCode.
        List towers = new ArrayList(towers1);
        towers.addAll(towers2);
        towers = removeDuplicates(towers);
        return towers;
    }

    /**
     * Runs on the executor thread, hence postValue. Without an exception the marker list is
     * posted, empty when the DAO is null or nothing matched; any exception posts null instead.
     */
    private void loadAssets(LatLngBounds bounds, int mapType, List markers, boolean useAltColor, MutableLiveData data) {
        try {
            DebugLog.log("my_tag", "loading assets...");
            List assets = queryAssets(bounds, mapType);
            if (assets != null) {
                addMarkers(markers, assets, useAltColor);
            }
            data.postValue(markers);
            DebugLog.log("my_tag", "loaded");
        } catch (Exception e) {
            e.printStackTrace();
            data.postValue(null);
        }
    }

    /**
     * Rewrites the given list in place through a LinkedHashSet, keeping first-seen order, and
     * returns the same list.
     */
    private List removeDuplicates(List list) {
        LinkedHashSet set = new LinkedHashSet(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Each call gets a fresh marker list. A load is submitted only when no task is pending;
     * otherwise the pending task is interrupted, null is posted and nothing new runs.
     */
    public void startLoad(MutableLiveData results, LatLngBounds bounds, int mapType, boolean useAltColor, Bundle filters, Employee employee) {
        final List markerList = new ArrayList();
        this.filters = filters;
        this.employee = employee;
        if (task == null || task.isDone() || task.isCancelled()) {
            task = executor.submit(() -> loadAssets(bounds, mapType, markerList, useAltColor, results));
            try {
                // A timeout does not cancel the task, so its worker can still post markers after
                // the null below, and a later load queues behind it.
                task.get(10L, TimeUnit.SECONDS);
                task = null;
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                e.printStackTrace();
                results.postValue(null);
                DebugLog.log("my_tag", "mTask time out");
                task = null;
            }
        } else {
            DebugLog.log("my_tag", "cancelled");
            task.cancel(true);
            results.postValue(null);
            DebugLog.log("my_tag", "cancelled 2");
        }
    }

    /**
     * After this, a startLoad that submits is rejected by the stopped executor.
     */
    public void release() {
        bitmapCache.evictAll();
        executor.shutdown();
    }

}
