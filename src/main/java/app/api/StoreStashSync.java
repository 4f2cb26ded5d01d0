/*
 * Mirrors the company's StoreStash list from the server into the local database. syncStoreStashes
 * fetches the list, and for each stash that is missing locally or older than the server's cache
 * timestamp it fetches the schema and content through the same request builder and saves them with
 * StoreStashParser. Every listed id is collected along the way, and removeStale then deletes the
 * company's local stashes whose ids were not listed, together with their stores. On success the
 * sync time is stored per employee in preferences.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.StoreStash;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import app.errors.InvalidJsonException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import app.data.store.DatabaseHelpers;
import app.sync.JsonFieldReader;
import app.sync.StoreStashParser;

/**
 * Keeps the local StoreStash records up to date with the server.
 */
public abstract class StoreStashSync extends SyncHelper {
    private static void removeStale(List serverIds, Company company){
        //Stale records are only removed for id lists below 900 entries.
        if(serverIds.size() >= 900){
            return;
        }

        final RuntimeExceptionDao<StoreStash, Integer> dao = DatabaseHelpers.getDefaultHelper().getStoreStashDao();
        try {
            QueryBuilder<StoreStash, Integer> queryBuilder = dao.queryBuilder();
            Where<StoreStash, Integer> where = queryBuilder.where();
            // Each id adds one "_id <> id" clause, so ids 3 and 7 build the condition (_id <> 3
            // AND _id <> 7) AND company_id = company.
            for (Integer id : (List<Integer>)serverIds){
                where.ne("_id", SelectArgUtils.objectSelectArg(id));
            }
            // With an empty list no and() is applied, so the condition is only the company match
            // and every local stash of the company is deleted.
            if (!serverIds.isEmpty()) {
                where.and(serverIds.size());
                where.and();
            }

            where.eq("company_id", SelectArgUtils.objectSelectArg(company));
            final List<StoreStash> stashes = queryBuilder.query();
            // The deletes run inside one batch; each stash row is removed and then the stores
            // whose store_stash_id points to it.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() {
                    for (final StoreStash stash : stashes) {
                        dao.delete(stash);

                        final RuntimeExceptionDao storeDao =
                                DatabaseHelpers.getDefaultHelper().getStoreDao();

                        // An SQLException while deleting the stores is printed and the loop moves
                        // on to the next stash.
                        try {
                            DeleteBuilder stores = storeDao.deleteBuilder();
                            Where storeWhere = stores.where();
                            storeWhere.eq("store_stash_id", SelectArgUtils.objectSelectArg(stash));
                            stores.delete();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieves all StoreStashes belonging to this company and saves them locally.
     * @param context Android context
     * @param api request builder used for the requests
     * @param employee employee whose company the StoreStashes belong to
     * @return false if the sync failed
     */
    public static boolean syncStoreStashes(
            Context context, ApiRequestBuilder api, Employee employee) {

        JSONObject response;
        JSONArray result;
        try {
            response = api.get(R.string.api_uri_store_stash_getall).getResponseJson();
            result = response.getJSONArray("stashes");

            List serverIds = new ArrayList();

            for (int i = 0; i < result.length(); i++) {
                try {
                    JsonFieldReader fieldReader =
                            new JsonFieldReader(result.getJSONObject(i));
                    // A missing id or timestamp falls back to 0. The id is added to serverIds
                    // before anything is fetched, so an entry that later fails is still kept by
                    // removeStale.
                    int serverId = fieldReader.getIntOr("id", 0);
                    long cacheUpdatedOn = fieldReader.getTimestampOr(
                            "last_cache_updated_on", 0L);

                    serverIds.add(serverId);

                    //Only update if necessary
                    final RuntimeExceptionDao<StoreStash, Integer> stashDao =
                            DatabaseHelpers.getHelperForContext(context).getStoreStashDao();
                    StoreStash stash = stashDao.queryForId(serverId);
                    // With a local updatedOn of 100 and a server timestamp of 150 the stash is
                    // refetched; 150 against 150 skips it, and so does a local value above the
                    // server's.
                    if (stash == null || stash.getUpdatedOn() < cacheUpdatedOn) {
                        StoreStashParser parser = new StoreStashParser(context, result.getJSONObject(i),
                                employee.getCompany());

                        ContentValues subValMap = new ContentValues();
                        // The schema id of the parsed stash is posted to fetch the full schema,
                        // which parseStoreSchema reads before a second request fetches the stash
                        // content for saveStores.
                        Integer schemaId = parser.getStoreStash().getStoreSchema().getId();

                        subValMap.put("store_schema_id", String.valueOf(schemaId));

                        JSONObject schemaResp = api.post(R.string.api_uri_store_schemas_get, subValMap)
                                .getResponseJson();
                        parser.parseStoreSchema(schemaResp.getJSONObject("store_schema"));

                        subValMap = new ContentValues();
                        subValMap.put("stash_id", String.valueOf(serverId));

                        JSONObject stashResp = api.post(R.string.api_uri_store_stash_get, subValMap)
                                .getResponseJson();
                        JSONArray storeArray = stashResp.getJSONObject("stash").getJSONArray("content");
                        parser.saveStores(storeArray);
                    }
                } catch (InvalidJsonException e) {
                    // An InvalidJsonException skips only this entry. Any other exception reaches
                    // the outer catch, which ends the whole sync with false, and the sync
                    // timestamp is then not saved.
                    e.printStackTrace();
                }
            }

            //Remove stale records
            removeStale(serverIds, employee.getCompany());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The key joins the employee ID with a fixed suffix, so employee 42 is stored under
        // "42StoreStashSync", with the current time in epoch seconds.
        AppPreferences.saveLong(
                context,
                employee.getID() + "StoreStashSync",
                DateTimeUtils.nowEpochSeconds()
        );
        return true;
    }


}
