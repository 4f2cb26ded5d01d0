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

/**
 * ORMLite model for one row of asset_company_fields, also reachable through CONTENT_URI. Rows are
 * listed by _id ascending unless a caller sorts otherwise.
 */
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.asset_company_field")
@UriPaths({ "asset_company_fields", "asset_company_fields/#" })
@DatabaseTable(tableName = AssetCompanyField.TABLE_NAME)
public class AssetCompanyField extends Basemodel {

	public static final String TABLE_NAME = "asset_company_fields";
	public static final String ENTITY = "asset_company_field";
	public static final String ENTITY_PL = "asset_company_fields";

	public static final String CONTENT_TYPE//
	= "vnd.android.cursor.dir/vnd.teltalio.asset_company_fields";
	public static final String CONTENT_TYPE_ITEM//
	= "vnd.android.cursor.item/vnd.teltalio.asset_company_fields";

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.garreno.teltalio/asset_company_fields");

	public static final String ACTION_FIELD_NAME = "action";
	public static final String REQUIRED_FIELD_NAME = "required";
	public static final String PATH_FIELD_NAME = "path";
	public static final String ACTION_VALUES_FIELD_NAME = "action_values";
	public static final String ACTION_VALUE_ENTERED_FIELD_NAME = "action_value_entered";
	public static final String CREATEDON_FIELD_NAME = "created_on";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";
	public static final String ISDELETED_FIELD_NAME = "is_deleted";
	public static final String CREATEDBY_FIELD_NAME = "created_by";
	public static final String UPDATEDBY_FIELD_NAME = "updated_by";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String S3FILE_FIELD_NAME = "s3file_id";
	public static final String ASSET_COMPANY_GROUP_FIELD_NAME = "asset_company_group_id";
	public static final String ORDER_NUMBER_FIELD_NAME = "order_number";
	public static final String NAME_FIELD_NAME = "name";
	public static final String MANDATORY_FIELD_NAME = "mandatory";

	// The key is not generated locally. fromJSONObject copies it from the JSON "id" key, so
	// records with the same server id map to the same row key.
	@DatabaseField(columnName = "_id", id = true)
	private Integer id;

	// Foreign column, so only the company id is stored in company_id. A row read back holds a
	// Company with just its id set unless it is refreshed.
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

	@DatabaseField(columnName = NAME_FIELD_NAME, defaultValue = "")
	private String name;

	@DatabaseField(columnName = ACTION_FIELD_NAME, defaultValue = "")
	private String action;

	@DatabaseField(columnName = REQUIRED_FIELD_NAME)
	private boolean required;

	@DatabaseField(columnName = MANDATORY_FIELD_NAME)
	private boolean mandatory;

	// This column has no default value, and fromJSONObject never fills it, so path can stay null.
	@DatabaseField(columnName = PATH_FIELD_NAME)
	private String path;

	@DatabaseField(columnName = ACTION_VALUES_FIELD_NAME, defaultValue = "")
	private String action_values;

	@DatabaseField(columnName = ACTION_VALUE_ENTERED_FIELD_NAME, defaultValue = "")
	private String action_value_entered;

	// Only the group id is written to asset_company_group_id. fromJSONObject fills this with a
	// stub group that carries nothing but that id.
	@DatabaseField(columnName = ASSET_COMPANY_GROUP_FIELD_NAME, foreign = true)
	private AssetCompanyGroup asset_company_group;

	@DatabaseField(columnName = S3FILE_FIELD_NAME, foreign = true)
	private S3File s3file_id;

	// Boxed, so it stays null until setOrderNumber is called. fromJSONObject never sets it.
	@DatabaseField(columnName = ORDER_NUMBER_FIELD_NAME)
	private Integer order_number;

	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;

	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;

	@DatabaseField(columnName = ISDELETED_FIELD_NAME, index = true)
	private boolean is_deleted;

	@DatabaseField(columnName = CREATEDBY_FIELD_NAME)
	private int created_by;

	@DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
	private int updated_by;

	public static String getRequiredFieldName() {
		return REQUIRED_FIELD_NAME;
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
	 * Gets the company.
	 * 
	 * @return the company
	 */
	public Company getCompany() {
		return company;
	}

	/**
	 * Sets the company.
	 * 
	 * @param company
	 *            the new company
	 */
	public void setCompany(Company company) {
		this.company = company;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the action.
	 * 
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Sets the action.
	 * 
	 * @param action
	 *            the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Checks if is required.
	 * 
	 * @return the required
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Sets the required.
	 * 
	 * @param required
	 *            the required to set
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * Checks if is mandatory.
	 * 
	 * @return the mandatory
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Sets the mandatory.
	 * 
	 * @param mandatory
	 *            the mandatory to set
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	/**
	 * Gets the path.
	 * 
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	// Treats path as a plain filesystem path, so a null path makes new File throw
	// NullPointerException. A URI-style path keeps its scheme text here; getPath2File parses it as
	// a URI instead.
	public File getFile() {
		return new File(getPath());
	}
	
	// Returns only the last path segment, e.g. "/sdcard/a/b.jpg" gives "b.jpg".
	public String getFileName() {
		return getFile().getName();
	}
	
	// Parses path as a URI string and leaves the conversion to FileUtils.uriToFile. Path must be
	// non-null for Uri.parse.
	public File getPath2File() throws URISyntaxException{
		Uri uri = Uri.parse(this.getPath());
		return FileUtils.uriToFile(uri);
	}

	
	/**
	 * Sets the path.
	 * 
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Gets the action values.
	 * 
	 * @return the action_values
	 */
	public String getActionValues() {
		return action_values;
	}

	/**
	 * Sets the action values.
	 * 
	 * @param action_values
	 *            the action_values to set
	 */
	public void setActionValues(String action_values) {
		this.action_values = action_values;
	}

	/**
	 * Gets the action value entered.
	 * 
	 * @return the action_value_entered
	 */
	public String getActionValueEntered() {
		return action_value_entered;
	}

	/**
	 * Sets the action value entered.
	 * 
	 * @param action_value_entered
	 *            the action_value_entered to set
	 */
	public void setActionValueEntered(String action_value_entered) {
		this.action_value_entered = action_value_entered;
	}

	/**
	 * Gets the asset company group.
	 * 
	 * @return the asset_company_group
	 */
	public AssetCompanyGroup getAssetCompanyGroup() {
		return asset_company_group;
	}

	/**
	 * Sets the asset company group.
	 * 
	 * @param asset_company_group
	 *            the asset_company_group to set
	 */
	public void setAssetCompanyGroup(AssetCompanyGroup asset_company_group) {
		this.asset_company_group = asset_company_group;
	}

	/**
	 * Fills this field from the given JSON object.
	 * 
	 * @param c
	 *            the JSON object
	 */
	public void fromJSONObject(JSONObject c) throws ParseException, JSONException, TrackException {
		// Every key read straight from c must be present, or org.json throws JSONException and
		// leaves the object partly filled. Path, order number and S3 file are not read, so they
		// keep their previous values.
		JsonFieldReader reader = new JsonFieldReader(c);
		setId(c.getInt("id"));
		setCompany(Company.fromID(c.getInt(COMPANY_FIELD_NAME)));
		// Builds a new AssetCompanyGroup on every call. Its constructor looks up the DAO from the
		// default database helper.
		setAssetCompanyGroupId(c.getInt(ASSET_COMPANY_GROUP_FIELD_NAME));
		setName(c.getString(NAME_FIELD_NAME));
		setAction(c.getString(ACTION_FIELD_NAME));
		setMandatory(c.getBoolean(MANDATORY_FIELD_NAME));
		setRequired(c.getBoolean(REQUIRED_FIELD_NAME));
		setActionValues(c.getString(ACTION_VALUES_FIELD_NAME));
		setActionValueEntered(c.getString(ACTION_VALUE_ENTERED_FIELD_NAME));
		setIsDeleted(c.getBoolean(ISDELETED_FIELD_NAME));
		// Timestamps and user ids go through JsonFieldReader rather than c, so their parsing
		// follows that reader, not org.json getters.
		setUpdatedOn(reader.getTimestamp(UPDATEDON_FIELD_NAME));
		setCreatedOn(reader.getTimestamp(CREATEDON_FIELD_NAME));
		setUpdatedBy(reader.getInt(UPDATEDBY_FIELD_NAME));
		setCreatedBy(reader.getInt(CREATEDBY_FIELD_NAME));
	}

	// Writes only scalar fields and leaves out company, group, path, S3 file, order number and
	// created/updated by. fromJSONObject needs company_id and asset_company_group_id, so it cannot
	// read this output back. org.json drops a key whose value is null, so a null id, name or
	// action produces no key.
	public JSONObject toJSONObject() throws JSONException {
		JSONObject row = new JSONObject();
		row.put("id", getId());
		row.put(NAME_FIELD_NAME, getName());
		row.put(ACTION_FIELD_NAME, getAction());
		row.put(MANDATORY_FIELD_NAME, isMandatory());
		row.put(REQUIRED_FIELD_NAME, isRequired());
		row.put(ACTION_VALUES_FIELD_NAME, getActionValues());
		row.put(ACTION_VALUE_ENTERED_FIELD_NAME, getActionValueEntered());
		row.put(ISDELETED_FIELD_NAME, isDeleted());
		// Written as the raw stored longs. fromJSONObject reads these keys through
		// JsonFieldReader.getTimestamp, so a round trip works only if that method accepts a
		// number.
		row.put(UPDATEDON_FIELD_NAME, getUpdatedOn());
		row.put(CREATEDON_FIELD_NAME, getCreatedOn());
		return row;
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

	/**
	 * Gets the created by.
	 * 
	 * @return the createdBy
	 */
	public long getCreatedBy() {
		// The field is an int, widened to long on return, while setCreatedBy takes an int.
		return created_by;
	}

	/**
	 * Sets the created by.
	 * 
	 * @param created_by
	 *            the createdBy to set
	 */
	public void setCreatedBy(int created_by) {
		this.created_by = created_by;
	}

	/**
	 * Gets the updated by.
	 * 
	 * @return the updatedBy
	 */
	public long getUpdatedBy() {
		return updated_by;
	}

	/**
	 * Sets the updated by.
	 * 
	 * @param updated_by
	 *            the updatedBy to set
	 */
	public void setUpdatedBy(int updated_by) {
		this.updated_by = updated_by;
	}

	/**
	 * @param order_number
	 *            the order_number to set
	 */
	public void setOrderNumber(Integer order_number) {
		this.order_number = order_number;
	}

	/**
	 * @return the order_number
	 */
	public Integer getOrderNumber() {
		return order_number;
	}

	/**
	 * Sets the S3File referenced from this asset company field.
	 * 
	 * @param s3file
	 *            - the referenced S3File
	 */
	public void setS3File(S3File s3file) {
		s3file_id = s3file;

	}

	/**
	 * The S3File referenced from this asset company field.
	 * 
	 * @return s3file - the referenced S3File
	 */
	public S3File getS3File() {
		return s3file_id;
	}

	/**
	 * Links this field to the asset company group with the given id.
	 * 
	 * @param assetCompanyGroupId
	 *            - id of the asset company group
	 */
	public void setAssetCompanyGroupId(int assetCompanyGroupId) {
		// Only the id is set on this stub, which is all the foreign column stores. Its name and
		// timestamps are empty defaults, not the real group's values.
		AssetCompanyGroup assetCompanyGroup = new AssetCompanyGroup();
		assetCompanyGroup.setId(assetCompanyGroupId);
		this.setAssetCompanyGroup(assetCompanyGroup);
		
	}

}
