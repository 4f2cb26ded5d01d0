/*
 * Models a named sub-category of an asset category, owned by a company, filled from server JSON
 * and written back out. fromJSONObject takes the id and name directly, resolves the category and
 * company through their fromID lookups, and reads timestamps through JsonFieldReader. toJSONObject
 * goes through getAssetCategory, which refreshes the foreign category from the database, so
 * serializing performs a read.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import app.errors.TrackException;

import app.callbacks.NamedItem;
import app.data.store.DatabaseHelpers;
import app.sync.JsonFieldReader;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetSubCategory extends Basemodel implements NamedItem {
	public static final String ENTITY = "asset_sub_category";
	public static final String ENTITY_PL = "asset_sub_categories";
	public static final String TABLE_NAME = "asset_sub_category";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.garreno.teltalio/" + ENTITY);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio."
			+ ENTITY;
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio."
			+ ENTITY;

	public static final String NAME_FIELD_NAME = "name";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String ASSET_CATEGORY_FIELD_NAME = "asset_category_id";
	public static final String CREATEDON_FIELD_NAME = "created_on";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";

	/**
	 * id = true: the server's id is kept, which lets fromID match rows by the ids found in JSON.
	 */
	@DatabaseField(columnName = "_id", id = true)
	private Integer id;

	@DatabaseField(columnName = NAME_FIELD_NAME)
	private String name;

	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

	/**
	 * Indexed to speed lookups of all sub-categories under one category.
	 */
	@DatabaseField(columnName = ASSET_CATEGORY_FIELD_NAME, index = true, foreign = true)
	private AssetCategory asset_category;

	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;

	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;

	/**
	 * Uses the helper's runtime DAO, so no checked SQLException is declared, unlike getBaseDao.
	 */
	public static AssetSubCategory fromID(int id) {
		final AssetSubCategory c = DatabaseHelpers
				.getDefaultHelper().getAssetSubCategoryRuntimeDao()
				.queryForId(id);
		return c;
	}

	public static Dao<AssetSubCategory, Integer> getBaseDao() {
		try {
			return DatabaseHelpers.getDefaultHelper()
					.getAssetSubCategoryDao();
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * getInt and getString throw JSONException when a key is missing or has the wrong type,
	 * leaving the object partly filled.
	 */
	public void fromJSONObject(JSONObject jo) throws ParseException,
			JSONException, TrackException {
		final JsonFieldReader fr = new JsonFieldReader(jo);
		setID(jo.getInt("id"));
		setName(jo.getString("name"));
		setAssetCategory(AssetCategory.fromID(jo.getInt("asset_category_id")));
		setCompany(Company.fromID(jo.getInt("company_id")));
		setUpdatedOn(fr.getTimestamp("updated_on"));
		setCreatedOn(fr.getTimestamp("created_on"));
	}

	/**
	 * Throws NullPointerException if no category is set. On a failed refresh the trace is printed
	 * and the unrefreshed object is returned.
	 */
	public AssetCategory getAssetCategory() {
		try {
			this.asset_category.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return this.asset_category;
	}

	public Company getCompany() {
		return company;
	}

	public long getCreatedOn() {
		return created_on;
	}

	@Override
	public Integer getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public long getUpdatedOn() {
		return updated_on;
	}

	public void setAssetCategory(AssetCategory asset_category) {
		this.asset_category = asset_category;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public void setCreatedOn(long created_on) {
		this.created_on = created_on;
	}

	@Override
	public void setID(Integer id) {
		this.id = id;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public void setUpdatedOn(long updated_on) {
		this.updated_on = updated_on;
	}

	public JSONObject toJSONObject() throws JSONException {
		final JSONObject o = new JSONObject();
		o.put("id", getID());
		o.put("name", getName());
		// Writes the category id under the same key fromJSONObject reads, so the two forms
		// round-trip.
		o.put("asset_category_id", getAssetCategory().getID());
		o.put("updated_on", getUpdatedOn());
		o.put("created_on", getCreatedOn());
		return o;
	}

}
