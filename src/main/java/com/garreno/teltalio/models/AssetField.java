/*
 * Stores one asset's value for a company-defined field: the entered action value, an optional file
 * path and S3 file link, audit stamps and dirty/deleted flags, persisted through ORMLite.
 * create(Employee) and update(Employee) both attach the default AssetField DAO if none is set,
 * stamp the audit columns with the employee id and the current epoch seconds, then hand off to the
 * inherited create() or update(true). saveAssetFieldFile records a file location and entered
 * value, marks the row dirty and saves it through update(Employee). Reads of the field name and
 * the JSON form go back to the linked AssetCompanyField, refreshing it from the database first.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import app.data.store.DatabaseHelpers;
import app.forms.StoragePaths;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.FileUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = AssetField.TABLE_NAME)
@MimeType("vnd.teltalio." + AssetField.ENTITY)
@UriPaths({ AssetField.ENTITY_PL, AssetField.ENTITY_PL + "/#" })
@DefaultSortOrder("_id ASC")
public class AssetField extends BaseAssetModel implements TeltalioField {
	public static final String ENTITY = "asset_field";
	public static final String ENTITY_PL = "asset_fields";
	public static final String TABLE_NAME = "asset_fields";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.garreno.teltalio/" + ENTITY_PL);
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio."
			+ ENTITY_PL;
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio."
			+ ENTITY_PL;

	public static final String ASSETID_FIELD_NAME = "asset_id";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String CREATEDBY_FIELD_NAME = "created_by";
	public static final String CREATEDON_FIELD_NAME = "created_on";
	public static final String UPDATEDBY_FIELD_NAME = "updated_by";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";
	public static final String S3FILE_FIELD_NAME = "s3file_id";
	public static final String ISDIRTY_FIELD_NAME = "is_dirty";
	public static final String PATH_FIELD_NAME = "path";
	public static final String ISDELETED_FIELD_NAME = "is_deleted";
	public static final String ACTION_VALUE_ENTERED = "action_value_entered";
	public static final String ASSET_COMPANY_FIELD_ID = "asset_company_field_id";

	// generatedId means the database assigns this on insert, so it stays null until create runs,
	// and toUri before then ends in "null".
	@DatabaseField(columnName = "_id", generatedId = true)
	private Integer id;

	@DatabaseField(columnName = ASSETID_FIELD_NAME, foreign = true, index = true, indexName = ENTITY_PL
			+ "_asset_id_idx")
	private Asset asset;

	@DatabaseField(columnName = ASSET_COMPANY_FIELD_ID, foreign = true)
	private AssetCompanyField asset_company_field;

	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

	@DatabaseField(columnName = CREATEDBY_FIELD_NAME)
	private long created_by;

	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;

	@DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
	private long updated_by;

	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;

	@DatabaseField(columnName = ISDIRTY_FIELD_NAME)
	private boolean is_dirty = false;

	@DatabaseField(columnName = S3FILE_FIELD_NAME, foreign = true)
	private S3File s3file_id;

	@DatabaseField(columnName = PATH_FIELD_NAME)
	private String path;

	@DatabaseField(columnName = ACTION_VALUE_ENTERED)
	private String action_value_entered;

	@DatabaseField(columnName = ISDELETED_FIELD_NAME, index = true)
	private boolean is_deleted;

	// The timestamps are read in two separate calls, so created_on and updated_on can differ by
	// one second if the clock ticks between them.
	public int create(Employee employee) throws SQLException {
		if (dao == null) {
			setDao(DatabaseHelpers.getDefaultHelper().getAssetFieldDao());
		}
		setUpdatedBy(employee.getID());
		setUpdatedOn(DateTimeUtils.nowEpochSeconds());
		setCreatedBy(employee.getID());
		setCreatedOn(DateTimeUtils.nowEpochSeconds());
		return create();
	}
	
	@Override
	public String getAction() {
		return this.getAssetCompanyField().getAction();
	}

	@Override
	public String getActionValueEntered() {
		return action_value_entered;
	}

	@Override
	public String getActionValuesWithJobFields() {
		return getAssetCompanyField().getActionValues();
	}

	@Override
	public String getUriId() {
		return "asset_field_id";
	}

	public Asset getAsset() {
		return asset;
	}

	public AssetCompanyField getAssetCompanyField() {
		return asset_company_field;
	}

	// Throws NullPointerException when no company field has been set.
	public int getAssetCompanyFieldId() {
		return this.asset_company_field.getId();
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

	// Treats path as a plain filesystem path; a null path makes the File constructor throw
	// NullPointerException.
	public File getFile() {
		return new File(getPath());
	}
	
	public String getFileName() {
		return getFile().getName();
	}

	@Override
	public Integer getId() {
		return id;
	}

	// ORMLite foreign objects may carry only their id, so the field is refreshed before its name
	// is read. If the refresh fails, the trace is printed and whatever name the object already
	// held is returned, possibly null.
	@Override
	public String getName() {
		AssetCompanyField f = getAssetCompanyField();
		try {
			f.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return f.getName();
	}

	public File getNewPhotoFile() {
		final File dir = getPhotoDirWithTimestamp();
		return new File(dir.getAbsolutePath(), "photo.jpg");
	}

	public String getPath() {
		return path;
	}

	// Unlike getFile, this parses path as a URI and converts it, so it suits values stored from a
	// Uri by saveAssetFieldFile.
	public File getPath2File() throws URISyntaxException {
		return FileUtils.uriToFile(Uri.parse(getPath()));
	}

	// With asset id 12, field id 7 and a clock at 1000 seconds, this gives
	// <internalAssetsDir>/12/photos/steps/7/1000. Calls within the same second share one
	// directory, and mkdirs' result is not checked.
	public File getPhotoDirWithTimestamp() {
		final File dir = new File(StoragePaths.internalAssetsDir + File.separator
				+ getAsset().getId() + File.separator + "photos"
				+ File.separator + "steps" + File.separator + getId()
				+ File.separator + Long.toString(DateTimeUtils.nowEpochSeconds()));
		if (!dir.exists()) dir.mkdirs();
		return dir;
	}

	public S3File getS3File() {
		return s3file_id;
	}

	// The instanceof test is false for null, so 0 stands for "no S3 file" here and in
	// toJSONObject.
	public int getS3FileId() {
		if (s3file_id instanceof S3File) {
			return s3file_id.getID();
		} else {
			return 0;
		}
	}

	public long getUpdatedBy() {
		return updated_by;
	}

	public long getUpdatedOn() {
		return updated_on;
	}

	public boolean isDeleted() {
		return is_deleted;
	}

	public boolean isDirty() {
		return is_dirty;
	}
	
	// The Uri is stored in its full string form, scheme included.
	public boolean saveAssetFieldFile(Employee employee, Uri uri, String action_value_entered) {
		return saveAssetFieldFile(employee, uri.toString(), action_value_entered);
	}

	public boolean saveAssetFieldFile(Employee employee, String uri, String action_value_entered) {
		File file = new File(uri);
		setPath(uri);
		setActionValueEntered(file.getName());
		setIsDirty(true);
		setActionValueEntered(action_value_entered);
		try {
			if (false) {
				throw (SQLException) null;
			}
			update(employee);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		// Returns false when the update threw.
		return true;
	}
	
	@Override
	public void setActionValueEntered(String action_value_entered) {
		this.action_value_entered = action_value_entered;
	}

	public void setAsset(Asset asset) {
		this.asset = asset;
	}

	public void setAssetCompanyField(AssetCompanyField field) {
		this.asset_company_field = field;
	}

	// Builds a stub holding only the id, which is enough for ORMLite to write the foreign column;
	// its other fields stay empty until a refresh.
	public void setAssetCompanyFieldId(int id) {
		AssetCompanyField acf = new AssetCompanyField();
		acf.setId(id);
		setAssetCompanyField(acf);
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public void setCreatedBy(long by) {
		created_by = by;
	}

	public void setCreatedOn(long on_timestamp) {
		created_on = on_timestamp;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIsDeleted(boolean is_deleted) {
		this.is_deleted = is_deleted;
	}

	public void setIsDirty(boolean is_dirty) {
		this.is_dirty = is_dirty;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setS3File(S3File s3) {
		this.s3file_id = s3;
	}

	// Same stub approach as setAssetCompanyFieldId: only the id is set on the new S3File.
	public void setS3FileId(int id) {
		S3File s3f = new S3File();
		s3f.setID(id);
		setS3File(s3f);
	}

	public void setUpdatedBy(long by) {
		updated_by = by;
	}

	public void setUpdatedOn(long on_timestamp) {
		updated_on = on_timestamp;
	}

	// getName refreshes the company field from the database, so serializing causes a read.
	// org.json drops a key whose value is null, so a missing entered value leaves out
	// "action_value_entered".
	public JSONObject toJSONObject() throws JSONException {
		final JSONObject o = new JSONObject();
		o.put("id", getId());
		o.put("name", getName());
		o.put("asset_company_field", getAssetCompanyField().toJSONObject());
		o.put("action_value_entered", getActionValueEntered());
		o.put("s3file_id", getS3FileId());
		o.put("updated_on", getUpdatedOn());
		o.put("created_on", getCreatedOn());
		return o;
	}

	@Override
	public Uri toUri() {
		return Uri.parse(CONTENT_URI.toString() + "/" + getId());
	}

	// Only the updated stamps change here; created_by and created_on keep the values set by
	// create.
	public int update(Employee employee) throws SQLException {
		if (dao == null) {
			setDao(DatabaseHelpers.getDefaultHelper().getAssetFieldDao());
		}
		setUpdatedBy(employee.getID());
		setUpdatedOn(DateTimeUtils.nowEpochSeconds());
		return update(true);
	}

	// Returns null if the helper throws, so callers must check before use.
	public static Dao<AssetField, Integer> getBaseDao() {
		try {
			if (false) {
				throw (SQLException) null;
			}
			return DatabaseHelpers.getDefaultHelper().getAssetFieldDao();
		} catch (SQLException e) {
			return null;
		}
	}
}
