package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.sync.JsonFieldReader;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

/**
 * ORMLite model for asset_company_groups, listed by _id ascending by default. AssetCompanyField
 * rows point here through asset_company_group_id.
 */
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.asset_company_group")
@UriPaths({ "asset_company_groups", "asset_company_groups/#" })
@DatabaseTable(tableName = AssetCompanyGroup.TABLE_NAME)
public class AssetCompanyGroup extends Basemodel {

	public static final String TABLE_NAME = "asset_company_groups";
	public static final String ENTITY = "asset_company_group";
	public static final String ENTITY_PL = "asset_company_groups";


	public static final String CONTENT_TYPE//
	= "vnd.android.cursor.dir/vnd.teltalio.asset_company_groups";
	public static final String CONTENT_TYPE_ITEM//
	= "vnd.android.cursor.item/vnd.teltalio.asset_company_groups";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.garreno.teltalio/asset_company_groups");

	public static final String NAME_FIELD_NAME = "name";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String CREATEDON_FIELD_NAME = "created_on";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";
	public static final String ISDELETED_FIELD_NAME = "is_deleted";

	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

	@DatabaseField(columnName = "_id", id = true)
	private Integer id;

	@DatabaseField(columnName = NAME_FIELD_NAME, defaultValue = "")
	private String name;

	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;

	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;

	@DatabaseField(columnName = ISDELETED_FIELD_NAME)
	private boolean is_deleted;

	// Runs for every instance, including rows ORMLite builds through the no-arg constructor and
	// stubs from AssetCompanyField.setAssetCompanyGroupId. Each instance therefore asks
	// DatabaseHelpers for a DAO.
	public AssetCompanyGroup() {
		super();
		try {
			// attach the shared DAO from the default database helper
			setDao(DatabaseHelpers.getDefaultHelper().getAssetCompanyGroupDao());
		} catch (SQLException e) {
			// A failed lookup is only printed. The object is still built, just without a DAO set.
			e.printStackTrace();
		}
	}

	/**
	 * Fills this group from the given JSON object.
	 * 
	 * @param c
	 *            the JSON object
	 */
	public void fromJSONObject(JSONObject c) throws ParseException, JSONException, TrackException {
		// If id, company_id, name or is_deleted is missing, org.json throws JSONException. Fields
		// already set stay set. Timestamps are read through JsonFieldReader instead.
		JsonFieldReader reader = new JsonFieldReader(c);
		setId(c.getInt("id"));
		setCompany(Company.fromID(c.getInt(COMPANY_FIELD_NAME)));
		setName(c.getString(NAME_FIELD_NAME));
		setIsDeleted(c.getBoolean(ISDELETED_FIELD_NAME));
		setUpdatedOn(reader.getTimestamp(UPDATEDON_FIELD_NAME));
		setCreatedOn(reader.getTimestamp(CREATEDON_FIELD_NAME));
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	@Override
	public Integer getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the company
	 */
	public Company getCompany() {
		return company;
	}

	/**
	 * @param company
	 *            the company to set
	 */
	public void setCompany(Company company) {
		this.company = company;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {

		this.name = name;
	}

	/**
	 * Gets the created on.
	 * 
	 * @return the createdOn
	 */
	public long getCreatedOn() {
		return created_on;
	}

	/**
	 * Sets the created on.
	 * 
	 * @param created_on
	 *            the createdOn to set
	 */
	public void setCreatedOn(long created_on) {
		this.created_on = created_on;
	}

	/**
	 * Gets the updated on.
	 * 
	 * @return the updatedOn
	 */
	public long getUpdatedOn() {
		return updated_on;
	}

	/**
	 * Sets the updated on.
	 * 
	 * @param updated_on
	 *            the updatedOn to set
	 */
	public void setUpdatedOn(long updated_on) {
		this.updated_on = updated_on;
	}

	/**
	 * Checks if is deleted.
	 * 
	 * @return the isDeleted
	 */
	public boolean isDeleted() {
		return is_deleted;
	}

	/**
	 * Sets the is deleted.
	 * 
	 * @param is_deleted
	 *            the isDeleted to set
	 */
	public void setIsDeleted(boolean is_deleted) {
		this.is_deleted = is_deleted;
	}

}
