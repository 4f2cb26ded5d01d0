/*
 * Maps a file held on the server, keyed by the server's id, and manages a locally saved copy of
 * it. fromJSONObject fills the row from a sync payload. downloadImage fetches the content through
 * ApiRequestBuilder into the app's files directory and stores the local path in tmpPath. getUri,
 * deleteFile and deleteImage then work from that path, and getFileExtentsion supplies the suffix
 * used to name the downloaded copy.
 */
package com.garreno.teltalio.models;

import android.content.ContentValues;
import android.net.Uri;

import app.data.store.DatabaseHelpers;
import app.errors.TrackException;
import app.forms.StoragePaths;
import app.sync.JsonFieldReader;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.FileUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.text.ParseException;

import app.sync6.ApiRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

@MimeType("vnd.teltalio.s3file")
@UriPaths({S3File.TABLE_NAME, S3File.TABLE_NAME + "/#"})
@DatabaseTable(tableName = S3File.TABLE_NAME)
@DefaultSortOrder("_id ASC")
public class S3File extends Basemodel {
	
	// CONTENT URI
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/s3files");
	public static final String ENTITY = "s3file";
	public static final String ENTITY_PL = "s3files";
	public static final String TABLE_NAME = "s3files";
	// CONTENT TYPE
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.s3files";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.s3files";
	public static final String SERVERID_FIELD_NAME = "server_id";
	public static final String FILENAME_FIELD_NAME = "file_name";
	public static final String FILESIZE_FIELD_NAME = "file_size";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String DONEBY_FIELD_NAME = "dont_by";
	public static final String BUCKETNAME_FIELD_NAME = "bucket";
	public static final String MIMETYPE_FIELD_NAME = "mime_type";
	public static final String SENTON_FIELD_NAME = "sent_on";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";
	public static final String DIRTY_FIELD_NAME = "dirty";
	public static final String TMPPATH_FIELD_NAME = "tmp_path";
	

	// Not generated: fromJSONObject sets this key and server_id to the same payload id.
	@DatabaseField(columnName = "_id", id = true)
	private Integer id;
	
	@DatabaseField(columnName = FILENAME_FIELD_NAME)
	private String fileName;
	
	@DatabaseField(columnName = FILESIZE_FIELD_NAME)
	private int fileSize;
	
	@DatabaseField(columnName = SERVERID_FIELD_NAME)
	private Integer server_id;
	
	@DatabaseField(columnName = DONEBY_FIELD_NAME, foreign = true)
	private Employee done_by;
	
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;
	
	@DatabaseField(columnName = BUCKETNAME_FIELD_NAME)
	private String bucket;
	
	@DatabaseField(columnName = MIMETYPE_FIELD_NAME)
	// The mime content type, eg image/png
	private String mimeType;
	
	// Times are stored as plain longs and read 0 until set.
	@DatabaseField(columnName = SENTON_FIELD_NAME)
	private long sent_on;
	
	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;
	
	// Absolute path of the local copy, written by downloadImage only after a successful download;
	// null until then.
	@DatabaseField(columnName = TMPPATH_FIELD_NAME)
	private String tmpPath;
	
	// Defaults to false for every new instance; no method here changes it except setDirty.
	@DatabaseField(columnName = DIRTY_FIELD_NAME)
	private boolean dirty = false;
	
	/**
	 * Static method to get an instance of a model using 
	 * its ID
	 */
	public static S3File fromID(int id) {
		return DatabaseHelpers.getDefaultHelper().getS3FileRuntimeDao()
				.queryForId(id);
	}
	
	// The instanceof test also fails for null, so with no local path nothing is touched and false
	// is returned; otherwise the result is File.delete's.
	public boolean deleteFile() {
		if (tmpPath instanceof String){
			File file = new File(tmpPath);
			return file.delete();
		}
		return false;
	}

	/**
	 * Delete the locally saved copy of the image
	 */
	public boolean deleteImage() {

		try {

			File file = new File(this.getTmpPath());
			return file.delete();

		} catch (Exception ex) {
			
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Download the image that exists on the server and save it locally
	 */
	public boolean downloadImage(final ApiRequestBuilder api, Dao<S3File, Integer> s3fdao) {

		try {

			ContentValues values = new ContentValues();
			values.put("s3_file_id", String.valueOf(this.getServerID()));
			File destination = FileUtils.createFile(
					StoragePaths.filesDir, this.getServerID().intValue() + this.getFileExtentsion());
			if (!api.downloadTo(R.string.api_uri_s3file_get, destination, values)) {
				return false;
			}

			// Update path then we are done
			this.setTmpPath(destination.getAbsolutePath());
			s3fdao.update(this);
			return true;

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

	}

	// Both the local key and server_id come from the same "id" value, and the other fields are
	// required strings that throw JSONException when absent.
	public void fromJSONObject(JSONObject representation) throws ParseException, JSONException,
			TrackException {

		JsonFieldReader jfr = new JsonFieldReader(representation);

		this.setID(representation.getInt("id"));
		this.setServerID(representation.getInt("id"));
		this.setBucket(representation.getString("bucket"));
		this.setFileName(representation.getString("file_name"));
		this.setMimeType(representation.getString("mime_type"));
		
		// The company is a new object carrying only the id, with no database lookup.
		Company c = new Company();
		c.setID(representation.getInt("company_id"));
		
		this.setCompany(c);
		// updated_on is read as a timestamp through JsonFieldReader; file size, sent_on, done_by
		// and tmp_path are not in the payload and keep their current values.
		this.setUpdatedOn(jfr.getTimestamp("updated_on"));
	}

	public String getBucket() {
		return bucket;
	}

	public Company getCompany() {
		return company;
	}

	public Boolean getDirty() {
		return dirty;
	}

	public Employee getDoneBy() {
		return done_by;
	}
	
	/**
	 * Get the extension by using know rules to detect the extension
	 */
	public String getFileExtentsion() {
		
		if (this.fileName != null && this.fileName != "") {
			String elements[] = this.fileName.split("\\.");
		
			if (elements.length >= 2) {
				return "." + elements[elements.length - 1];
			}
		}
		
		return ".unknown";	
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public Integer getID() {
		return this.id;
	}

	public String getMimeType() {
		return mimeType;
	}

	public long getSentOn() {
		return this.sent_on;
	}

	public Integer getServerID() {
		return server_id;
	}

	public String getTmpPath() {
		return tmpPath;
	}

	public long getUpdatedOn() {
		return this.updated_on;
	}
	
	/**
	 * Get the uri of the locally saved file
	 */
	public Uri getUri() {
			
			// Requires tmpPath to be set, since new File(null) throws; ProjectFile.getFilepath
			// takes the path of this URI.
			return Uri.fromFile(new File(this.tmpPath));
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public void setDirty(Boolean dirty) {
		// Unboxes the argument into the primitive field, so passing null throws
		// NullPointerException.
		this.dirty = dirty;
	}

	public void setDoneBy(Employee done_by) {
		this.done_by = done_by;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setID(Integer id) {
		this.id = id;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setSentOn(long sent_on) {
		this.sent_on = sent_on;
	}

	public void setServerID(Integer server_id) {
		this.server_id = server_id;
	}

	public void setTmpPath(String tmpPath) {
		this.tmpPath = tmpPath;
	}

	public void setUpdatedOn(long updated_on) {
		this.updated_on = updated_on;
	}

}
