/*
 * Persists one store stash from the API for a company and can then replace the rows stored for
 * that stash. The constructor reads and saves the stash itself. parseStoreSchema must run before
 * saveStores, because saveStores takes every row key from the schema that parseStoreSchema sets in
 * place of the freshly constructed default. saveStores first deletes all Store rows tied to this
 * stash and then inserts one Store per array entry, so the array replaces what was stored before.
 */
package app.sync;

import android.content.Context;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Store;
import com.garreno.teltalio.models.StoreSchema;
import com.garreno.teltalio.models.StoreStash;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreStashParser extends BaseJsonMapper {

    private StoreStash storeStash = new StoreStash();
    /**
     * Replaced by parseStoreSchema; until then it is a new, unsaved StoreSchema.
     */
    private StoreSchema storeSchema = new StoreSchema();
    private Company company;
    private Integer id, storeSchemaId;
    private String identifier, name, description;
    private long lastCacheUpdatedOn;
    private boolean isDeleted;


    public StoreStashParser(Context c, JSONObject json, Company company) throws InvalidJsonException {
        this.jsonReader = new JsonFieldReader(json);

        this.context = c;
        this.company = company;

        try {
            // id, identifier, name, description, store_schema_id and last_cache_updated_on are
            // required; a missing one ends as InvalidJsonException.
            this.id = this.jsonReader.getInt("id");
            this.identifier = this.jsonReader.getString("identifier");
            this.name = this.jsonReader.getString("name");
            this.description = this.jsonReader.getString("description");
            this.storeSchemaId = this.jsonReader.getInt("store_schema_id");
            this.lastCacheUpdatedOn = this.jsonReader.getTimestamp("last_cache_updated_on");
            this.isDeleted = this.jsonReader.getBooleanOr("is_deleted", false);

        } catch (JSONException jsonEx) {
            throw new InvalidJsonException();
        } catch (TrackException trackException) {
            throw new InvalidJsonException();
        } catch (ParseException e) {
            throw new InvalidJsonException();
        }

        this.save();

    }

    private StoreStash save() {

        // As in StoreSchemaParser, an existing row is loaded so that its createdOn is kept.
        if (this.storeStashExists()) {
            this.storeStash = this.findStoreStash();
            this.storeStash.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
        } else {
            this.storeStash.setCreatedOn(DateTimeUtils.nowEpochSeconds());
        }

        this.storeStash.setId(this.id);
        this.storeStash.setCompany(this.company);
        this.storeStash.setName(this.name);
        this.storeStash.setIdentifier(this.identifier);
        this.storeStash.setDescription(this.description);
        this.storeStash.setStoreSchemaId(this.storeSchemaId);
        // This later call replaces the updatedOn set above, so the stored value is the server's
        // last_cache_updated_on.
        this.storeStash.setUpdatedOn(this.lastCacheUpdatedOn);
        this.storeStash.setIsDeleted(this.isDeleted);

        final RuntimeExceptionDao<StoreStash, Integer> dao = this.getDatabaseHelper().getStoreStashDao();

        dao.createOrUpdate(this.storeStash);

        return this.storeStash;
    }


    public boolean storeStashExists() {
        return this.getDatabaseHelper().getStoreStashDao().idExists(this.id);
    }

    public StoreStash findStoreStash() {
        return (StoreStash) this.getDatabaseHelper().getStoreStashDao().queryForId(this.id);
    }

    public StoreStash getStoreStash() {
        return this.storeStash;
    }

    public void saveStores(JSONArray dataInArray) throws JSONException {
        final RuntimeExceptionDao<Store, Integer> dao = this.getDatabaseHelper().getStoreDao();
        try {
            DeleteBuilder<Store, Integer> deleteBuilder = dao.deleteBuilder();
            // Matches rows on this stash, the one save wrote in the constructor.
            deleteBuilder.where().eq("store_stash_id", SelectArgUtils.objectSelectArg(this.storeStash));
            deleteBuilder.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // A non-object entry makes getJSONObject throw JSONException, which leaves the method
        // after the delete has already run.
        for (int i = 0; i < dataInArray.length(); i++) {
            JSONObject dataObject = dataInArray.getJSONObject(i);
            Store store = new Store();
            store.setCompany(this.company);
            store.setStoreStash(this.storeStash);
            store.setStoreSchemaId(this.storeSchemaId);

            // Each schema-named key is copied only when the row has it, so a missing key leaves
            // that Store field unset. Example: with field1 named "color", the row {"color": "red"}
            // gives field1 "red".
            if (dataObject.has(this.storeSchema.getField1FieldName())) {
                store.setField1(dataObject.getString(this.storeSchema.getField1FieldName()));
            }
            if (dataObject.has(this.storeSchema.getField2FieldName())) {
                store.setField2(dataObject.getString(this.storeSchema.getField2FieldName()));
            }
            if (dataObject.has(this.storeSchema.getField3FieldName())) {
                store.setField3(dataObject.getString(this.storeSchema.getField3FieldName()));
            }
            if (dataObject.has(this.storeSchema.getField4FieldName())) {
                store.setField4(dataObject.getString(this.storeSchema.getField4FieldName()));
            }
            if (dataObject.has(this.storeSchema.getDatetime1FieldName())) {
                store.setDatetime1(dataObject.getString(this.storeSchema.getDatetime1FieldName()));
            }
            // data is a fixed key, not taken from the schema, and its object is stored as JSON
            // text.
            if (dataObject.has("data")) {
                store.setData(dataObject.getJSONObject("data").toString());
            }
            if (dataObject.has(this.storeSchema.getLatName())) {
                store.setLat(dataObject.getDouble(this.storeSchema.getLatName()));
            }
            if (dataObject.has(this.storeSchema.getLngName())) {
                store.setLng(dataObject.getDouble(this.storeSchema.getLngName()));
            }

            // Every inserted Store gets the current time as createdOn.
            store.setCreatedOn(DateTimeUtils.nowEpochSeconds());

            dao.createOrUpdate(store);
        }
    }

    public void parseStoreSchema(JSONObject storeSchemaObject) throws InvalidJsonException {
        // Constructing StoreSchemaParser also saves the schema, so this call writes it to the
        // database as well as keeping it for saveStores.
        this.storeSchema = new StoreSchemaParser(this.context, storeSchemaObject, this.company).getStoreSchema();
    }

}
