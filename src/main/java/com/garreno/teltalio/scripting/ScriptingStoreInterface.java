/*
 * Lets WebView JavaScript read three kinds of rows: stashes, schemas, and store rows, which belong
 * to a stash through store_stash_id. Every query is restricted to the employee's company. The
 * content methods first find a stash by id, identifier or name and then fetch its store rows,
 * optionally paged. refresh queues StoreStashSyncIntentService and maps the result code it gets
 * back to a success or failure callback. When a single lookup finds no row, it returns null, the
 * later toJSONObject or getId call throws, and the failure callback receives that exception's
 * text.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.JobIntentService;

import app.data.store.DatabaseHelpers;
import com.garreno.teltalio.jobservices.StoreStashSyncIntentService;
import app.sync5.SyncScheduler;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Store;
import com.garreno.teltalio.models.StoreSchema;
import com.garreno.teltalio.models.StoreStash;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScriptingStoreInterface extends ScriptBridge {
    /**
     * These DAOs come from the default helper, not from the databaseHelper passed to the
     * constructor.
     */
    private final RuntimeExceptionDao stashDao;
    private final RuntimeExceptionDao schemaDao;
    private final RuntimeExceptionDao storeDao;

    public ScriptingStoreInterface(Context context, WebView browser, Employee employee, DatabaseHelper databaseHelper) {
        super(context, browser, employee, databaseHelper);

        stashDao = DatabaseHelpers.getDefaultHelper().getStoreStashDao();
        schemaDao = DatabaseHelpers.getDefaultHelper().getStoreSchemaDao();
        storeDao = DatabaseHelpers.getDefaultHelper().getStoreDao();
    }

    /**
     * The lookup is by name and matched against the employee's company, so stashes that belong to
     * other companies are never returned.
     */
    private StoreStash findStashByName(String name) throws SQLException {
        QueryBuilder<StoreStash, Integer> storeQb = stashDao.queryBuilder();
        storeQb.where().eq("name", name)
                .and()
                .eq("company_id", employee.getCompany());

        return storeQb.queryForFirst();
    }

    /**
     * The receiver is sent under "stash_receiver" together with the stash id, and the work is
     * enqueued under STORE_STASH_SERVICE_ID.
     */
    private void startStashSync(ResultReceiver resultReceiver, int id) {
        Intent syncIntent = new Intent(context, StoreStashSyncIntentService.class);
        syncIntent.putExtra("stash_receiver", resultReceiver);
        syncIntent.putExtra("id", id);

        JobIntentService.enqueueWork(context, StoreStashSyncIntentService.class, SyncScheduler.STORE_STASH_SERVICE_ID, syncIntent);
    }

    /**
     * Returns a stash's store rows as a JSON array. Pages count from 1. For example, page 3 with
     * pageSize 20 gives offset 40 and limit 20, while page 0 or 1 gives no offset. A pageSize of 0
     * or less returns every row whatever the page. A null stash makes getId throw.
     */
    private JSONArray queryStoreContent(long page, long pageSize, StoreStash storeStash) throws SQLException, JSONException {
        QueryBuilder<Store, Integer> storeQb = storeDao.queryBuilder();
        storeQb.where().eq("store_stash_id", storeStash.getId())
                .and()
                .eq("company_id", employee.getCompany());

        // paging is only applied when a positive page size is given
        if (pageSize > 0 && page > 1)
            storeQb.offset((page - 1)* pageSize);
        // The limit is separate from the offset check, so page 1 still gets its limit.
        if (pageSize > 0)
            storeQb.limit(pageSize);

        List<Store> storeList = storeQb.query();

        JSONArray jsonArray = new JSONArray();
        for (Store store: storeList) {
            jsonArray.put(store.toJSONObject());
        }

        return jsonArray;
    }

    /**
     * Finds a schema by primary key within the employee's company, and returns null when none
     * matches.
     */
    private StoreSchema findSchemaById(int schemaId) throws SQLException {
        QueryBuilder<StoreSchema, Integer> schemaQb = schemaDao.queryBuilder();
        schemaQb.where().eq("_id", schemaId)
                .and()
                .eq("company_id", employee.getCompany());

        return schemaQb.queryForFirst();
    }

    /**
     * Finds a schema by name within the employee's company, and returns the first match or null.
     */
    private StoreSchema findSchemaByName(String schemaName) throws SQLException {
        QueryBuilder<StoreSchema, Integer> schemaQb = schemaDao.queryBuilder();
        schemaQb.where().eq("name", schemaName)
                .and()
                .eq("company_id", employee.getCompany());

        return schemaQb.queryForFirst();
    }

    /**
     * Finds a stash by primary key within the employee's company. The content-by-id and count
     * methods both use it.
     */
    private StoreStash findStashById(int id) throws SQLException {
        QueryBuilder<StoreStash, Integer> storeQb = stashDao.queryBuilder();
        storeQb.where().eq("_id", id)
                .and()
                .eq("company_id", employee.getCompany());

        return storeQb.queryForFirst();
    }

    /**
     * Finds a stash by identifier within the employee's company, and returns the first match or
     * null.
     */
    private StoreStash findStashByIdentifier(String identifier) throws SQLException {
        QueryBuilder<StoreStash, Integer> storeQb = stashDao.queryBuilder();
        storeQb.where().eq("identifier", identifier)
                .and()
                .eq("company_id", employee.getCompany());

        return storeQb.queryForFirst();
    }

    /**
     * An id outside the company, or an unknown id, reaches the failure callback through the null
     * result.
     */
    @JavascriptInterface
    public void getStoreSchemaById(String successCallback, String failureCallback, int id) {
        try {
            StoreSchema storeSchema = findSchemaById(id);
            postScript(successCallback + "(" + storeSchema.toJSONObject() + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    @JavascriptInterface
    public void getStoreSchemaByName(String successCallback, String failureCallback, String name) {
        try {
            StoreSchema storeSchema = findSchemaByName(name);
            postScript(successCallback + "(" + storeSchema.toJSONObject() + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * Lists every schema for the company with no paging; none posts "[]".
     */
    @JavascriptInterface
    public void getStoreSchemas(String successCallback, String failureCallback) {
        try {
            QueryBuilder<StoreSchema, Integer> schemaQb = schemaDao.queryBuilder();
            schemaQb.where().eq("company_id", employee.getCompany());

            List<StoreSchema> storeSchemas = schemaQb.query();

            JSONArray jsonArray = new JSONArray();
            for (StoreSchema storeSchema: storeSchemas) {
                jsonArray.put(storeSchema.toJSONObject());
            }
            postScript(successCallback + "(" + jsonArray + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * Each stash getter posts the stash's own JSON, not its store rows.
     */
    @JavascriptInterface
    public void getStoreStashById(String successCallback, String failureCallback, int id) {
        try {
            StoreStash storeStash = findStashById(id);
            postScript(successCallback + "(" + storeStash.toJSONObject() + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    @JavascriptInterface
    public void getStoreStashByIdentifier(String successCallback, String failureCallback, String identifier) {
        try {
            StoreStash storeStash = findStashByIdentifier(identifier);
            postScript(successCallback + "(" + storeStash.toJSONObject() + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    @JavascriptInterface
    public void getStoreStashByName(String successCallback, String failureCallback, String name) {
        try {
            StoreStash storeStash = findStashByName(name);
            postScript(successCallback + "(" + storeStash.toJSONObject() + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * The id, identifier and name variants differ only in how the stash is found; paging is
     * handled by queryStoreContent.
     */
    @JavascriptInterface
    public void getStoreStashContentById(String successCallback, String failureCallback, int id, long page, long pageSize) {
        try {
            StoreStash storeStash = findStashById(id);
            JSONArray jsonArray = queryStoreContent(page, pageSize, storeStash);
            postScript(successCallback + "(" + jsonArray + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    @JavascriptInterface
    public void getStoreStashContentByIdentifier(String successCallback, String failureCallback, String identifier, long page, long pageSize) {
        try {
            StoreStash storeStash = findStashByIdentifier(identifier);
            JSONArray jsonArray = queryStoreContent(page, pageSize, storeStash);
            postScript(successCallback + "(" + jsonArray + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    @JavascriptInterface
    public void getStoreStashContentByName(String successCallback, String failureCallback, String name, long page, long pageSize) {
        try {
            StoreStash storeStash = findStashByName(name);
            JSONArray jsonArray = queryStoreContent(page, pageSize, storeStash);
            postScript(successCallback + "(" + jsonArray + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * Counts a stash's store rows with no paging, and uses the same stash and company conditions
     * as queryStoreContent.
     */
    @JavascriptInterface
    public void getStoreStashContentCount(String successCallback, String failureCallback, int id) {
        try {
            StoreStash storeStash = findStashById(id);
            QueryBuilder<Store, Integer> storeQb = storeDao.queryBuilder();

            storeQb.where().eq("store_stash_id", storeStash.getId())
                    .and()
                    .eq("company_id", employee.getCompany());
            // countOf needs a query prepared with setCountOf(true), which makes the query return a
            // COUNT rather than rows.
            storeQb.setCountOf(true);

            long numRecords = storeDao.countOf(storeQb.prepare());
            postScript(successCallback + "(" + numRecords + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    @JavascriptInterface
    public void getStoreStashes(String successCallback, String failureCallback) {
        try {
            QueryBuilder<StoreStash, Integer> stashQb = stashDao.queryBuilder();
            stashQb.where().eq("company_id", employee.getCompany());

            List<StoreStash> storeStashes = stashQb.query();

            JSONArray jsonArray = new JSONArray();
            for (StoreStash storeStash: storeStashes) {
                jsonArray.put(storeStash.toJSONObject());
            }
            postScript(successCallback + "(" + jsonArray + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * Here a result code of 0 means success and any other code means failure, which is the reverse
     * of downloadProject. Neither callback is given data, so the script must read the stash again
     * to see any changes.
     */
    @JavascriptInterface
    public void refresh(final String successCallback, final String failureCallback, int id) {
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 0) {
                    postScript(successCallback + "()");
                } else {
                    postScript(failureCallback + "()");
                }
            }
        };

        startStashSync(resultReceiver, id);
    }
}
