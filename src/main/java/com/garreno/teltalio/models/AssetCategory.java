/*
 * Maps an asset category row, a named item that belongs to a company, to an ORMLite object and
 * converts it to and from JSON. fromJSONObject fills every field from a server object and resolves
 * the company by its id, while toJSONObject writes back the id, name and both timestamps.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;

import app.callbacks.NamedItem;

import app.sync.JsonFieldReader;

import app.data.store.DatabaseHelpers;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

public class AssetCategory extends Basemodel implements NamedItem {
    public static final String CREATEDON_FIELD_NAME = "created_on",
            NAME_FIELD_NAME = "name",
            UPDATEDON_FIELD_NAME = "updated_on",
            COMPANY_FIELD_NAME = "company_id";

    public final static String TABLE_NAME = "asset_category";
    public final static String ENTITY = "asset_category", ENTITY_PL = "asset_categories";

    // Entity for differentiating cursors.
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.asset_category";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.asset_category";
    /**
     * Content URI under the com.garreno.teltalio authority for the asset_category path.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/asset_category");

    /**
     * ORMLite's queryForId returns null when no row has that _id.
     */
    public static AssetCategory fromID( int id) {
        return DatabaseHelpers.getDefaultHelper().getAssetCategoryRuntimeDao().queryForId(id);
    }

    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    /**
     * Stores only the company's id, indexed so rows can be filtered by company.
     */
    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true, index = true)
    private Company company;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    /**
     * getInt and getString throw JSONException when a key is missing or has the wrong type; the
     * timestamps are read through JsonFieldReader, whose failures surface as the declared
     * ParseException or TrackException.
     */
    public void fromJSONObject( JSONObject JSON) throws ParseException, JSONException, TrackException {
        JsonFieldReader reader = new JsonFieldReader(JSON);

        // The server's id becomes the local _id directly, with no separate server id column.
        setID( JSON.getInt("id") );
        setName( JSON.getString("name") );

        setCompany( Company.fromID(JSON.getInt("company_id")) );

        setUpdatedOn( reader.getTimestamp( UPDATEDON_FIELD_NAME ) );
        setCreatedOn( reader.getTimestamp( CREATEDON_FIELD_NAME ) );
    }

    public Company getCompany(){
        return company;
    }

    public long getCreatedOn(){
        return created_on;
    }

    @Override
    public Integer getID(){
        return id;
    }

    @Override
    public String getName(){
        return name;
    }

    public long getUpdatedOn(){
        return updated_on;
    }

    public void setCompany(Company value){
        company = value;
    }

    public void setCreatedOn(long time){
        created_on = time;
    }

    @Override
    public void setID(Integer value){
        id = value;
    }

    @Override
    public void setName(String value){
        name = value;
    }

    public void setUpdatedOn(long time){
        updated_on = time;
    }

    /**
     * Company is left out of the output; the timestamps use the same keys as the column names.
     */
    public JSONObject toJSONObject() throws JSONException{
        JSONObject object = new JSONObject();
        object.put("id", getID());
        object.put("name", getName());
        object.put(UPDATEDON_FIELD_NAME, getUpdatedOn());
        object.put(CREATEDON_FIELD_NAME, getCreatedOn());
        return object;
    }
}
