/*
 * Maps one row of the asset_company_statuses table through ORMLite and exposes it as a NamedItem.
 * A status is filled from a sync JSON object by fromJSONObject and can be written back out by
 * toJSONObject. The JSON keys match the column-name constants. The row id is reachable both as
 * getId, from Basemodel, and as getID/setID, from NamedItem; all of these read or write the same
 * id field.
 */
package com.garreno.teltalio.models;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.callbacks.NamedItem;

import app.sync.JsonFieldReader;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

/**
 * The AssetCompanyStatus class manages records from the asset_company_statuses table.
 * 
 */
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.asset_company_status")
@UriPaths({ "asset_company_statuses", "asset_company_statuses/#" })
@DatabaseTable(tableName = AssetCompanyStatus.TABLE_NAME)
public class AssetCompanyStatus extends Basemodel implements NamedItem{

	public static final String TABLE_NAME = "asset_company_statuses";
	public static final String ENTITY = "asset_company_status";
	public static final String ENTITY_PL = "asset_company_statuses";

	public static final String CONTENT_TYPE//
	= "vnd.android.cursor.dir/vnd.teltalio.asset_company_statuses";
	public static final String CONTENT_TYPE_ITEM//
	= "vnd.android.cursor.item/vnd.teltalio.asset_company_statuses";

	// These constants are both the database column names and the JSON keys used by fromJSONObject
	// and toJSONObject, so renaming one changes the table schema and the sync format together.
	public static final String NAME_FIELD_NAME = "name";
	public static final String ORDERNUMBER_FIELD_NAME = "order_number";
	public static final String COLORCODE_FIELD_NAME = "color_code";
	public static final String CREATEDON_FIELD_NAME = "created_on";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";
	public static final String ISDELETED_FIELD_NAME = "is_deleted";
	public static final String CREATEDBY_FIELD_NAME = "created_by";
	public static final String UPDATEDBY_FIELD_NAME = "updated_by";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String ASSETSTATUSID_FIELD_NAME = "asset_status_id";
	
	@DatabaseField(columnName = "_id", id = true)
	private Integer id;

	@DatabaseField(columnName = NAME_FIELD_NAME, defaultValue = "")
	private String name;

	// Because this is a primitive int, a row whose order_number column is null reads back as 0
	// instead of null.
	@DatabaseField(columnName = ORDERNUMBER_FIELD_NAME)
	private int order_number;

	// With foreign = true, ORMLite stores only the Company's id in company_id; a Company loaded
	// from this column carries just that id unless it is refreshed.
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

	@DatabaseField(columnName = COLORCODE_FIELD_NAME)
	private String color_code;
	
	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;

	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;

	@DatabaseField(columnName = ISDELETED_FIELD_NAME)
	private boolean is_deleted;

	@DatabaseField(columnName = CREATEDBY_FIELD_NAME)
	private int created_by;

	@DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
	private int updated_by;

	/** The asset status id. */
	@DatabaseField(columnName = ASSETSTATUSID_FIELD_NAME, foreign = true)
	private AssetStatus assetStatus;

	public AssetCompanyStatus() {
		super();
	}

	// JSONObject getters throw JSONException when a key is missing or has the wrong type, so every
	// listed key except the two timestamps must be present. created_by, updated_by and the asset
	// status are not read here and keep whatever values they already had.
	public void fromJSONObject(JSONObject c) throws ParseException, JSONException, TrackException {

		JsonFieldReader reader = new JsonFieldReader(c);
		setId(c.getInt("id"));
		setName(c.getString(NAME_FIELD_NAME));
		// Company.fromID turns the numeric company id from the JSON into a Company reference for
		// the foreign column.
		setCompany(Company.fromID(c.getInt(COMPANY_FIELD_NAME)));
		setDeleted(c.getBoolean(ISDELETED_FIELD_NAME));
		// Timestamps are read through JsonFieldReader rather than getLong, so the reader decides
		// how the JSON value becomes the long stored in the column.
		setUpdatedOn(reader.getTimestamp(UPDATEDON_FIELD_NAME));
		setCreatedOn(reader.getTimestamp(CREATEDON_FIELD_NAME));
		setOrderNumber(c.getInt(ORDERNUMBER_FIELD_NAME));
		setColorCode(c.getString(COLORCODE_FIELD_NAME));
		

	}

	//implementation of NamedItem interface
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Integer getId() {
		return id;
	}

	// This setter takes a primitive int, so it cannot clear the id; setID takes an Integer and can
	// set it to null.
	public void setId(int id) {
		this.id = id;
	}

	public long getCreatedOn() {
		return created_on;
	}

	public void setCreatedOn(long created_on) {
		this.created_on = created_on;
	}

	public long getUpdatedOn() {
		return updated_on;
	}

	public void setUpdatedOn(long updated_on) {
		this.updated_on = updated_on;
	}

	public boolean isDeleted() {
		return is_deleted;
	}

	public void setDeleted(boolean is_deleted) {
		this.is_deleted = is_deleted;
	}

	public int getCreated_by() {
		return created_by;
	}

	public void setCreated_by(int created_by) {
		this.created_by = created_by;
	}

	// updated_by is stored as an int and widened to long on return.
	public long getUpdatedBy() {
		return updated_by;
	}

	public void setUpdated_by(int updated_by) {
		this.updated_by = updated_by;
	}

	public int getOrderNumber() {
		return order_number;
	}

	public void setOrderNumber(int order_number) {
		this.order_number = order_number;
	}

	public AssetStatus getAssetStatusId() {
		return assetStatus;
	}

	public void setAssetStatusId(AssetStatus asset_status_id) {
		this.assetStatus = asset_status_id;
	}
	
	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public String getColorCode() {
		return color_code;
	}
	
	public void setColorCode(String color_code) {
		this.color_code = color_code;
	}
	
	// These NamedItem methods read and write the same id field as getId and setId.
	@Override
	public Integer getID() {
		return id;
	}
	
	@Override
	public void setID(Integer id) {
		this.id = id;
	}
	
	
	// Writes only id, name, is_deleted, the two timestamps and color_code; order_number,
	// company_id and the created/updated-by fields are left out of the object.
	public JSONObject toJSONObject() throws JSONException {
		JSONObject row = new JSONObject();
		row.put("id", getID());
		row.put(NAME_FIELD_NAME, getName());
		row.put(ISDELETED_FIELD_NAME, isDeleted());
		row.put(UPDATEDON_FIELD_NAME, getUpdatedOn());
		row.put(CREATEDON_FIELD_NAME, getCreatedOn());
		row.put(COLORCODE_FIELD_NAME, getColorCode());
		return row;
	}
}
