/*
 * Maps a read-only lookup of asset statuses, each just an id and a name, to an ORMLite table that
 * is addressable under CONTENT_URI. The id uses id = true rather than generatedId, so rows keep
 * whatever ids they are given instead of having the database assign them.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AssetStatus.TABLE_NAME)
@MimeType("vnd.teltalio." + AssetStatus.ENTITY)
@UriPaths({ AssetStatus.ENTITY_PL, AssetStatus.ENTITY_PL + "/#" })
@DefaultSortOrder("_id ASC")
public class AssetStatus extends Basemodel {
	public static final String ENTITY = "asset_status";
	public static final String ENTITY_PL = "asset_statuses";
	public static final String TABLE_NAME = "asset_statuses";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.garreno.teltalio/" + ENTITY_PL);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio."
			+ ENTITY_PL;
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio."
			+ ENTITY_PL;
	public static final String NAME_FIELD_NAME = "name";

	// Must be set before insert; nothing here generates it.
	@DatabaseField(columnName = "_id", id = true)
	private Integer id;

	@DatabaseField(columnName = NAME_FIELD_NAME)
	private String name;

	/**
	 * @return the id
	 */
	@Override
	public Integer getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

}
