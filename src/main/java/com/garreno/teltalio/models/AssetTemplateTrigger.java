/*
 * Maps the asset_template_triggers table, linking an asset template to an asset company trigger
 * within a company, with an is_used flag and audit fields. Values enter and leave only through
 * getters and setters. There is no JSON conversion here, and created_by and updated_by are stored
 * as long.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.asset_template_trigger")
@UriPaths({ "asset_template_triggers", "asset_template_triggers/#" })
@DatabaseTable(tableName = AssetTemplateTrigger.TABLE_NAME)
public class AssetTemplateTrigger extends Basemodel
{
	public static final String ENTITY = "asset_template_trigger";
	public static final String ENTITY_PL = "asset_template_triggers";

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + ENTITY_PL;
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + ENTITY_PL;
	public static final String TABLE_NAME = ENTITY_PL;

	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + ENTITY_PL);

	public static final String CREATEDBY_FIELD_NAME = "created_by";
	public static final String CREATEDON_FIELD_NAME = "created_on";
	public static final String UPDATEDBY_FIELD_NAME = "updated_by";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String ASSET_TEMPLATE_FIELD_NAME = "asset_template_id";
	public static final String ASSET_COMPANY_TRIGGER_FIELD_NAME = "asset_company_trigger_id";
	public static final String IS_USED_FIELD_NAME = "is_used";

	// Declared with id = true rather than generated, so setId has to be called before the row is
	// created.
	@DatabaseField(columnName = "_id", id = true)
	private Integer id;
	@DatabaseField(columnName = CREATEDBY_FIELD_NAME)
	private long created_by;
	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;
	@DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
	private long updated_by;
	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;
	@DatabaseField(columnName = ASSET_TEMPLATE_FIELD_NAME, foreign = true)
	private AssetTemplate asset_template;
	// Foreign field: when ORMLite loads the row without auto-refresh, only the trigger's id is
	// filled in.
	@DatabaseField(columnName = ASSET_COMPANY_TRIGGER_FIELD_NAME, foreign = true)
	private AssetCompanyTrigger asset_company_trigger;
	@DatabaseField(columnName = IS_USED_FIELD_NAME)
	private boolean is_used;

	public AssetCompanyTrigger getAssetCompanyTrigger()
	{
		return this.asset_company_trigger;
	}

	public AssetTemplate getAssetTemplate()
	{
		return this.asset_template;
	}

	public Company getCompany()
	{
		return this.company;
	}

	public long getCreatedBy()
	{
		return this.created_by;
	}

	public long getCreatedOn()
	{
		return this.created_on;
	}

	@Override
	public Integer getId()
	{
		return this.id;
	}

	public long getUpdatedBy()
	{
		return this.updated_by;
	}

	public long getUpdatedOn()
	{
		return this.updated_on;
	}

	public boolean isUsed()
	{
		return this.is_used;
	}

	// Takes a whole AssetCompanyTrigger; unlike the template link, this link has no setter that
	// takes a bare id.
	public void setAssetCompanyTrigger(AssetCompanyTrigger assetCompanyTriggerId)
	{
		this.asset_company_trigger = assetCompanyTriggerId;
	}

	public void setAssetTemplate(AssetTemplate assetTemplate)
	{
		this.asset_template = assetTemplate;
	}

	// Wraps the id in a new AssetTemplate with nothing else set, which is enough to write the
	// asset_template_id column.
	public void setAssetTemplateId(int assetTemplateId)
	{
		AssetTemplate assetTemplate = new AssetTemplate();
		assetTemplate.setId(assetTemplateId);
		this.setAssetTemplate(assetTemplate);
	}

	public void setCompany(Company company)
	{
		this.company = company;
	}

	public void setCreatedBy(long createdBy)
	{
		this.created_by = createdBy;
	}

	public void setCreatedOn(long createdOn)
	{
		this.created_on = createdOn;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setIsUsed(boolean isUsed)
	{
		this.is_used = isUsed;
	}

	public void setUpdatedBy(long updatedBy)
	{
		this.updated_by = updatedBy;
	}

	public void setUpdatedOn(long updatedOn)
	{
		this.updated_on = updatedOn;
	}

}
