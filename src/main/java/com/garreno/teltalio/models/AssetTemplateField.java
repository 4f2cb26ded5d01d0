/*
 * Maps the asset_template_fields table. Each row ties an asset template to an asset company field
 * within a company and can carry a stored file as a path and an S3 file link. fromJSONObject fills
 * a row from sync JSON, turning the template and company-field ids into stub objects that hold
 * only the id; path and the S3 link are set only through their setters. The path is read back
 * either as a plain file path (getFile, getFileName) or as a URI (getPath2File).
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.FileUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.sync.JsonFieldReader;

import java.io.File;
import java.net.URISyntaxException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.asset_template_field")
@UriPaths({ "asset_template_fields", "asset_template_fields/#" })
@DatabaseTable(tableName = AssetTemplateField.TABLE_NAME)
public class AssetTemplateField extends Basemodel
{
	public static final String ENTITY = "asset_template_field";
	public static final String ENTITY_PL = "asset_template_fields";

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
	public static final String ASSET_COMPANY_FIELD_FIELD_NAME = "asset_company_field_id";
	public static final String S3FILE_FIELD_NAME = "s3file_id";
	public static final String PATH_FIELD_NAME = "path";
	public static final String ISUSED_FIELD_NAME = "is_used";
	public static final String ACTION_VALUE_ENTERED_FIELD_NAME = "action_value_entered";

	@DatabaseField(columnName = "_id", id = true)
	private Integer id;
	@DatabaseField(columnName = CREATEDBY_FIELD_NAME)
	private int created_by;
	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;
	@DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
	private int updated_by;
	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;
	@DatabaseField(columnName = ASSET_TEMPLATE_FIELD_NAME, foreign = true)
	private AssetTemplate asset_template;
	@DatabaseField(columnName = ASSET_COMPANY_FIELD_FIELD_NAME, foreign = true)
	private AssetCompanyField asset_company_field;
	@DatabaseField(columnName = S3FILE_FIELD_NAME, foreign = true)
	private S3File s3file_id;
	@DatabaseField(columnName = PATH_FIELD_NAME)
	private String path;
	@DatabaseField(columnName = ISUSED_FIELD_NAME)
	private boolean is_used;
	@DatabaseField(columnName = ACTION_VALUE_ENTERED_FIELD_NAME, defaultValue = "")
	private String action_value_entered;
	
	// Like AssetTemplate, this method lets JSON, parse and track errors propagate. On failure,
	// setters before the failing key have already run. path and s3file_id are never read from
	// JSON.
	public void fromJSONObject(JSONObject o) throws ParseException, JSONException, TrackException
	{
		// The reader is built before any setter runs; it supplies the two timestamps and the
		// created_by and updated_by ints, while the other keys use JSONObject getters directly.
		JsonFieldReader reader = new JsonFieldReader(o);
		this.setId(o.getInt("id"));
		this.setCompany(Company.fromID(o.getInt(this.COMPANY_FIELD_NAME)));
		// setAssetTemplateId and setAssetCompanyFieldId store new objects holding only the id, so
		// getAssetTemplate() returns a template whose name and company are unset.
		this.setAssetTemplateId(o.getInt(this.ASSET_TEMPLATE_FIELD_NAME));
		this.setAssetCompanyFieldId(o.getInt(this.ASSET_COMPANY_FIELD_FIELD_NAME));
		this.setActionValueEntered(o.getString(this.ACTION_VALUE_ENTERED_FIELD_NAME));
		this.setIsUsed(o.getBoolean(this.ISUSED_FIELD_NAME));
		this.setUpdatedOn(reader.getTimestamp(this.UPDATEDON_FIELD_NAME));
		this.setCreatedOn(reader.getTimestamp(this.CREATEDON_FIELD_NAME));
		this.setUpdatedBy(reader.getInt(this.UPDATEDBY_FIELD_NAME));
		this.setCreatedBy(reader.getInt(this.CREATEDBY_FIELD_NAME));
	}

	public String getActionValueEntered()
	{
		return this.action_value_entered;
	}
	
	public AssetCompanyField getAssetCompanyField()
	{
		return this.asset_company_field;
	}

	public AssetTemplate getAssetTemplate()
	{
		return this.asset_template;
	}

	public Company getCompany()
	{
		return this.company;
	}

	public int getCreatedBy()
	{
		return this.created_by;
	}

	public long getCreatedOn()
	{
		return this.created_on;
	}

	// new File(path) throws NullPointerException when path is null, so setPath must run first;
	// fromJSONObject alone never sets path.
	public File getFile()
	{
		File f = new File(this.getPath());
		return f;
	}

	// Returns the last name segment of the path; for example, "/data/files/photo.jpg" gives
	// "photo.jpg".
	public String getFileName()
	{
		return this.getFile().getName();
	}

	@Override
	public Integer getId()
	{
		return this.id;
	}

	public String getPath()
	{
		return this.path;
	}

	// Reads the same path field, but parses it as a URI and converts it via FileUtils, which may
	// throw URISyntaxException.
	public File getPath2File() throws URISyntaxException
	{
		return FileUtils.uriToFile(Uri.parse(this.getPath()));
	}

	public S3File getS3File()
	{
		return this.s3file_id;
	}

	public int getUpdatedBy()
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

	public void setActionValueEntered(String action_value_entered)
	{
		this.action_value_entered = action_value_entered;
	}
	
	public void setAssetCompanyField(AssetCompanyField assetCompanyField)
	{
		this.asset_company_field = assetCompanyField;
	}

	public void setAssetCompanyFieldId(int assetCompanyFieldId)
	{
		// A stub AssetCompanyField holding only the id is enough for ORMLite to write the
		// asset_company_field_id column.
		AssetCompanyField assetCompanyField = new AssetCompanyField();
		assetCompanyField.setId(assetCompanyFieldId);
		this.setAssetCompanyField(assetCompanyField);
	}
	
	public void setAssetTemplate(AssetTemplate assetTemplate)
	{
		this.asset_template = assetTemplate;
	}

	public void setAssetTemplateId(int assetTemplateId)
	{
		// Same id-only stub approach for the template link: nothing but the id is set on the new
		// AssetTemplate.
		AssetTemplate assetTemplate = new AssetTemplate();
		assetTemplate.setId(assetTemplateId);
		this.setAssetTemplate(assetTemplate);
	}
	
	public void setCompany(Company company)
	{
		this.company = company;
	}


	public void setCreatedBy(int createdBy)
	{
		this.created_by = createdBy;
	}

	public void setCreatedOn(long createdOn)
	{
		this.created_on = createdOn;
	}

	// Takes an Integer, so null clears the id; fromJSONObject passes an int that is auto-boxed.
	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setIsUsed(boolean isUsed)
	{
		this.is_used = isUsed;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
	
	public void setS3File(S3File s3file)
	{
		this.s3file_id = s3file;
	}
	
	public void setUpdatedBy(int updatedBy)
	{
		this.updated_by = updatedBy;
	}

	public void setUpdatedOn(long updatedOn)
	{
		this.updated_on = updatedOn;
	}

}
