/*
 * Links an asset sub-category to an asset template, one row per template. from() sets both
 * references from objects the caller already holds. fromJSONObject resolves both references
 * through their fromID lookups. The getters refresh each foreign object before returning it.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetSubCategoryTemplate extends BaseAssetModel {
	public static final String ENTITY = "asset_sub_category_template";
	public static final String ENTITY_PL = "asset_sub_category_templates";
	public static final String TABLE_NAME = "asset_sub_category";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.garreno.teltalio/" + TABLE_NAME);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio."
			+ TABLE_NAME;
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio."
			+ TABLE_NAME;

	public static final String ID_FIELD_NAME = "_id";
	public static final String ASSET_SUB_CATEGORY_FIELD_NAME = "asset_sub_category_id";
	public static final String ASSET_TEMPLATE_FIELD_NAME = "asset_template_id";

	/**
	 * Generated on insert; neither from() nor fromJSONObject sets it.
	 */
	@DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
	private Integer id;

	@DatabaseField(columnName = ASSET_SUB_CATEGORY_FIELD_NAME, foreign = true)
	private AssetSubCategory asset_sub_category;

	/**
	 * unique = true allows at most one row per template, so saving a second link for the same
	 * template violates the constraint.
	 */
	@DatabaseField(columnName = ASSET_TEMPLATE_FIELD_NAME, foreign = true, unique = true)
	private AssetTemplate asset_template;

	public void from(AssetSubCategory sc, AssetTemplate at) {
		setAssetSubCategory(sc);
		setAssetTemplate(at);
	}

	/**
	 * Reads the keys "asset_subcategory_id" and "asset_template_id" and throws JSONException if
	 * either is missing or not an integer.
	 */
	public void fromJSONObject(JSONObject jo) throws JSONException {
		setAssetSubCategory(AssetSubCategory.fromID(jo
				.getInt("asset_subcategory_id")));
		setAssetTemplate(AssetTemplate.fromID(jo.getInt("asset_template_id")));
	}

	/**
	 * Throws NullPointerException if no sub-category is set. A failed refresh prints the trace and
	 * returns the stale object.
	 */
	public AssetSubCategory getAssetSubCategory() {
		try {
			this.asset_sub_category.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return this.asset_sub_category;
	}

	public AssetTemplate getAssetTemplate() {
		try {
			this.asset_template.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return this.asset_template;
	}

	public Integer getID() {
		return id;
	}

	public void setAssetSubCategory(AssetSubCategory sc) {
		this.asset_sub_category = sc;
	}

	public void setAssetTemplate(AssetTemplate at) {
		this.asset_template = at;
	}

	public void setID(Integer id) {
		this.id = id;
	}

}
