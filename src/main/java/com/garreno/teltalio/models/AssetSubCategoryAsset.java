/*
 * Records a link between one asset and one asset sub-category, together with the owning company,
 * as an ORMLite row. The constructor attaches the default DAO so a new instance can be saved or
 * refreshed right away. getAsset and getAssetSubcategory refresh the foreign object before
 * returning it, so each call reads from the database. If the helper throws during construction,
 * the exception is dropped and the instance has no DAO.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;

@DatabaseTable(tableName = AssetSubCategoryAsset.TABLE_NAME)
@MimeType("vnd.teltalio." + AssetSubCategoryAsset.ENTITY)
@UriPaths({ AssetSubCategoryAsset.ENTITY_PL, AssetSubCategoryAsset.ENTITY_PL + "/#" })
@DefaultSortOrder("_id ASC")
public class AssetSubCategoryAsset extends Basemodel {
	public static final String ENTITY = "asset_subcategory_asset";
	public static final String ENTITY_PL = "asset_subcategory_assets";
	public static final String TABLE_NAME = "asset_subcategory_asset";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.garreno.teltalio/" + ENTITY);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio."
			+ ENTITY;
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio."
			+ ENTITY;

	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String ASSET_FIELD_NAME = "asset_id";
	public static final String ASSET_SUBCATEGORY_FIELD_NAME = "asset_subcategory_id";

	// A primitive int starts at 0, which ORMLite's generatedId treats as unset, so the database
	// assigns the id on insert.
	@DatabaseField(columnName = "_id", generatedId = true)
	private int id;

	@DatabaseField(columnName = ASSET_FIELD_NAME, foreign = true)
	private Asset asset;

	@DatabaseField(columnName = ASSET_SUBCATEGORY_FIELD_NAME, foreign = true)
	private AssetSubCategory asset_subcategory;
	
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

    public AssetSubCategoryAsset() {
        try {
			this.setDao(DatabaseHelpers.getDefaultHelper().getAssetSubCategoryAssetDao());
		} catch (SQLException e) {
		}
    }

	// Throws NullPointerException if no asset is set; a failed refresh prints the trace and
	// returns the object as it was.
	public Asset getAsset() {
		try {
			this.asset.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return this.asset;
	}
	
	// Follows the same refresh-then-return path as getAsset, with the same null and failure
	// behaviour.
	public AssetSubCategory getAssetSubcategory() {
		try {
			this.asset_subcategory.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return this.asset_subcategory;
	}

	public Company getCompany() {
		return company;
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

	public void setAssetSubcategory(AssetSubCategory asset_subcategory) {
		this.asset_subcategory = asset_subcategory;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

}
