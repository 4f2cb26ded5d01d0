/*
 * Maps a named, coloured and ordered project status belonging to a company, with creator, updater
 * and deleter ids and their timestamps, all stored as plain longs. The class exposes itself as a
 * NamedItem through getId, getID, getName and setName. fromJSONObject fills it from a snake_case
 * server payload, reading the update and delete times only when the payload holds a real value for
 * them. toJSONObject writes it back, omitting deletion fields that are zero and formatting dates
 * through DateTimeUtils. fromID fetches a stored status through the runtime DAO.
 */
package com.garreno.teltalio.models;

import app.callbacks.NamedItem;
import app.data.store.DatabaseHelpers;
import app.errors.TrackException;
import app.sync.JsonFieldReader;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the other models, the URI paths use the plural entity name, while the table and the
 * content URI path use the singular table name.
 */
@MimeType("vnd.teltalio.project_status")
@UriPaths({ProjectStatus.ENTITY_PL, ProjectStatus.ENTITY_PL + "/#"})
@DefaultContentMimeTypeVnd(
		name = "com.garreno.teltalio.provider", 
		type = ProjectStatus.TABLE_NAME)
@DefaultContentUri(
		authority = "com.garreno.teltalio.project_status", 
		path = ProjectStatus.TABLE_NAME)
@DatabaseTable(tableName = ProjectStatus.TABLE_NAME)
@DefaultSortOrder("_id ASC")
public class ProjectStatus extends Basemodel implements NamedItem  {

	public static final String ENTITY = "project_status";
	public static final String ENTITY_PL = "project_statuses";
	public static final String TABLE_NAME = "project_status";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String NAME_FIELD_NAME = "name";
	public static final String COLOR_CODE_FIELD_NAME = "color_code";
	private static final String ORDER_NUMBER_FIELD_NAME = "order_number";
	private static final String CREATEDBY_FIELD_NAME = "created_by";
	private static final String CREATEDON_FIELD_NAME = "created_on";
	private static final String UPDATEDBY_FIELD_NAME = "updated_by";
	private static final String UPDATEDON_FIELD_NAME = "updated_on";
	public static final String DELETED_BY_FIELD_NAME = "deleted_by";
	public static final String DELETED_ON_FIELD_NAME = "deleted_on";
		
	// The key is not generated, so the id must come from the server payload before the row is
	// created.
	@DatabaseField(columnName = "_id", generatedId = false, id = true)
	private Integer id;
	
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;
	
	@DatabaseField(columnName = NAME_FIELD_NAME)
	private String name;
	
	@DatabaseField(columnName = COLOR_CODE_FIELD_NAME)
	private String color_code;
	
	// Boxed Integer, so it is null until set; getOrderNumber unboxes it and needs it set first.
	@DatabaseField(columnName = ORDER_NUMBER_FIELD_NAME)
	private Integer order_number;
	
	// These audit ids and times are primitive longs, where 0 stands for not set, which is the test
	// toJSONObject applies to the deletion and update values.
	@DatabaseField(columnName = CREATEDBY_FIELD_NAME)
	private long created_by;
	
	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;
	
	@DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
	private long updated_by;
	
	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;
	
	@DatabaseField(columnName = DELETED_BY_FIELD_NAME)
	private long deleted_by;
	
	@DatabaseField(columnName = DELETED_ON_FIELD_NAME)
	private long deleted_on;
	
	public ProjectStatus() {
		try {
			// Only RuntimeException is caught here, so a failure getting the DAO is printed and
			// the status is still built.
			this.setDao(DatabaseHelpers.getDefaultHelper().getProjectStatusDao());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static method to get an instance of a model using 
	 * its ID
	 */
	public static ProjectStatus fromID(int id) {
		// The runtime DAO wraps SQL errors in unchecked exceptions, and queryForId returns null
		// when no row has this id.
		return DatabaseHelpers.getDefaultHelper().getProjectStatusRuntimeDao()
				.queryForId(id);
	}
	
	/**
	 * Whether a JSON Object has a value for the given field that is neither
	 * empty nor the text "null"
	 *
	 * @return - Boolean
	 * @param obj - an instance of JSONObject
	 * @param fieldName - Name of field to check
	 */
	private boolean hasJSONField(JSONObject obj, final String fieldName)
    		throws JSONException {
    	// A JSON null reads back through getString as the text "null", so a payload like
    	// {"updated_on": null} or {"updated_on": ""} gives false, as does a missing key.
    	return obj.has(fieldName) && !obj.getString(fieldName).equals("null") && !obj.getString(fieldName).equals("");
    }
	
	/**
	 * From JSON Object
	 */
	public void fromJSONObject(JSONObject representation) 
			throws ParseException, JSONException, TrackException {

		JsonFieldReader jfr = new JsonFieldReader(representation);
				
		// These keys are required; getInt and getString throw JSONException when any of them is
		// absent.
		this.setId(representation.getInt("id"));
		this.setCompany(Company.fromID(representation.getInt("company_id")));
		this.setName(representation.getString("name"));
		this.setColorCode(representation.getString("color_code"));
		this.setOrderNumber(representation.getInt("order_number"));
		
		// created_on is always parsed, while the update and delete times are read only when
		// present, leaving the field as it was, 0 on a new instance, otherwise.
		this.setCreatedOn(jfr.getTimestamp("created_on"));
		this.setCreatedBy(jfr.getInt("created_by"));
		
		// Has update date
		if (this.hasJSONField(representation, "updated_on")) {
			this.setUpdatedOn(jfr.getTimestamp("updated_on"));	
		}
		
		// The by-ids are read through the reader without the presence check used for the dates.
		this.setUpdatedBy(jfr.getInt("updated_by"));
		
		// Has deleted date
		if (this.hasJSONField(representation, "deleted_on")) {
			this.setDeletedOn(jfr.getTimestamp("deleted_on"));	
		}
		
		this.setDeletedBy(jfr.getInt("deleted_by"));
	}
	
	public String getColorCode() {
		return color_code;
	}
	
	public Company getCompany() {
		return company;
	}
	
	public long getCreatedBy() {
		return created_by;
	}
	
	public long getCreatedOn() {
		return created_on;
	}
	
	public long getDeletedBy() {
		return deleted_by;
	}
	
	public long getDeletedOn() {
		return deleted_on;
	}
	
	@Override
	public Integer getID() {
		// getID and setID simply forward to getId and setId, so both spellings read and write the
		// same field.
		return this.getId();
	}
	
	@Override
	public Integer getId() {
		return this.id;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	public int getOrderNumber() {
		// Unboxes the stored Integer, so order_number must have been set first.
		return order_number;
	}
	
	public long getUpdatedBy() {
		return updated_by;
	}
	
	public long getUpdatedOn() {
		return updated_on;
	}
	
	public void setColorCode(String color_code) {
		this.color_code = color_code;
	}
	
	public void setCompany(Company company) {
		this.company = company;
	}
	
	public void setCreatedBy(long created_by) {
		this.created_by = created_by;
	}
	
	public void setCreatedOn(long created_on) {
		this.created_on = created_on;
	}
	
	public void setDeletedBy(long deleted_by) {
		this.deleted_by = deleted_by;
	}
	
	public void setDeletedOn(long deleted_on) {
		this.deleted_on = deleted_on;
	}
	
	@Override
	public void setID(Integer id) {
		this.setId(id);
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOrderNumber(int order_number) {
		this.order_number = order_number;
	}
	
	public void setUpdatedBy(long updated_by) {
		this.updated_by = updated_by;
	}
	
	public void setUpdatedOn(long updated_on) {
		this.updated_on = updated_on;
	}
	
	/**
	 * Serialize entity for transfer
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject results = new JSONObject();
		
		results.put("id", this.getId());
		results.put("company_id", this.getCompany().getID());
		results.put("name", this.getName());
		results.put("color_code", this.getColorCode());
		results.put("order_number", this.getOrderNumber());
		
		// Deletion fields are left out entirely while they are 0, so an undeleted status carries
		// no deleted_by or deleted_on keys.
		if (this.getDeletedBy() != 0) {
			results.put("deleted_by", this.getDeletedBy());
		}
		
		if (this.getDeletedOn() != 0) {
			results.put("deleted_on", this.getDeletedOn());
		}
		
		results.put("updated_by", this.getUpdatedBy());
		results.put("created_by", this.getCreatedBy());
		
		if (this.getUpdatedOn() != 0) {
			// Timestamps are sent as text formatted by DateTimeUtils, not as the stored number.
			results.put("updated_on", DateTimeUtils.formatDateTime(this.getUpdatedOn()));
		} else {
			// JSONObject.put with a null value removes the key, so when updated_on is 0 the result
			// has no updated_on entry at all.
			results.put("updated_on", null);
		}
		
		// created_on is formatted unconditionally, even when it is still 0.
		results.put("created_on", DateTimeUtils.formatDateTime(this.getCreatedOn()));
		
		return results;
	}
	
}
