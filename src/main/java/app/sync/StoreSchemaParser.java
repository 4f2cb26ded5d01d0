/*
 * Reads one store-schema object from the API and persists it as a StoreSchema for the given
 * company. The schema mostly records key names: under item it names the keys that hold each data
 * row's name, identifier, four generic fields, a datetime and the lat/lng pair. The constructor
 * reads everything first and then saves, and getStoreSchema hands back the saved model, which
 * StoreStashParser uses to map its rows.
 */
package app.sync;

import android.content.Context;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.StoreSchema;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreSchemaParser extends BaseJsonMapper {

    private StoreSchema storeSchema = new StoreSchema();
    private Company company;
    private Integer id;
    private String apiName, name, nameField, identifierField,
            dataSchema, field1FieldName, field2FieldName,
            field3FieldName, field4FieldName, datetime1FieldName,
            latName, lngName;
    private boolean isDeleted;


    public StoreSchemaParser(Context c, JSONObject json, Company company) throws InvalidJsonException {
        this.jsonReader = new JsonFieldReader(json);

        this.context = c;
        this.company = company;

        try {
            // id, api_name, name and item go through the reader, so a missing one raises
            // TrackException; keys inside item are read from the plain JSONObject and raise
            // JSONException. Both end as InvalidJsonException.
            this.id = this.jsonReader.getInt("id");
            this.apiName = this.jsonReader.getString("api_name");
            this.name = this.jsonReader.getString("name");
            JSONObject storeSchemaItem = this.jsonReader.getObject("item");

            this.nameField = storeSchemaItem.getString("name");
            this.identifierField = storeSchemaItem.getString("identifier");
            this.dataSchema = storeSchemaItem.getString("data_schema");
            JSONObject fields = storeSchemaItem.getJSONObject("fields");
            // Example: "fields": {"field1": "color"} stores "color", so a data row's "color" value
            // later becomes its field1.
            this.field1FieldName = fields.getString("field1");
            this.field2FieldName = fields.getString("field2");
            this.field3FieldName = fields.getString("field3");
            this.field4FieldName = fields.getString("field4");
            this.datetime1FieldName = fields.getString("datetime1");
            // is_deleted is read from the top-level object, not from item, and defaults to false
            // when it is missing or unreadable.
            this.isDeleted = this.jsonReader.getBooleanOr("is_deleted", false);
            JSONObject loc = storeSchemaItem.getJSONObject("loc");
            this.latName = loc.getString("lat");
            this.lngName = loc.getString("lng");
        } catch (JSONException jsonEx) {
            throw new InvalidJsonException();
        } catch (TrackException trackException) {
            throw new InvalidJsonException();
        }

        this.save();
    }

    private StoreSchema save() {

        // An existing row is loaded first so that values this parser never sets, such as its
        // createdOn, survive the write; only updatedOn is stamped with the current time.
        if (this.storeSchemaExists()) {
            this.storeSchema = this.findStoreSchema();
            this.storeSchema.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
        } else {
            this.storeSchema.setCreatedOn(DateTimeUtils.nowEpochSeconds());
        }

        // The server id doubles as the primary key that storeSchemaExists and findStoreSchema look
        // up.
        this.storeSchema.setId(this.id);
        this.storeSchema.setCompany(this.company);
        this.storeSchema.setApiName(this.apiName);
        this.storeSchema.setName(this.name);
        this.storeSchema.setNameField(this.nameField);
        this.storeSchema.setIdentifierField(this.identifierField);
        this.storeSchema.setDataSchema(this.dataSchema);
        this.storeSchema.setField1FieldName(this.field1FieldName);
        this.storeSchema.setField2FieldName(this.field2FieldName);
        this.storeSchema.setField3FieldName(this.field3FieldName);
        this.storeSchema.setField4FieldName(this.field4FieldName);
        this.storeSchema.setDatetime1FieldName(this.datetime1FieldName);
        this.storeSchema.setLatName(this.latName);
        this.storeSchema.setLngName(this.lngName);
        this.storeSchema.setIsDeleted(this.isDeleted);

        final RuntimeExceptionDao<StoreSchema, Integer> dao = this.getDatabaseHelper().getStoreSchemaDao();

        dao.createOrUpdate(this.storeSchema);

        return this.storeSchema;
    }


    public boolean storeSchemaExists() {
        return this.getDatabaseHelper().getStoreSchemaDao().idExists(this.id);
    }

    public StoreSchema findStoreSchema() {
        return (StoreSchema) this.getDatabaseHelper().getStoreSchemaDao().queryForId(this.id);
    }

    public StoreSchema getStoreSchema() {
        return this.storeSchema;
    }

}
