/*
 * Maps a database row that links a company and project to a stored file, referenced by that file's
 * server id, and carries a deletion flag. The constructor attaches the project-file DAO from the
 * default database helper. getFilepath resolves the server id to a locally saved S3File through
 * S3FileQuery, and toJSONObject packs the row, including that resolved path, into a JSON object
 * for transfer.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.models.query.S3FileQuery;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

@MimeType("vnd.teltalio.projectfile")
@UriPaths({ProjectFile.TABLE_NAME, ProjectFile.TABLE_NAME + "/#"})
@DatabaseTable(tableName = ProjectFile.TABLE_NAME)
@DefaultSortOrder("_id ASC")
public class ProjectFile extends Basemodel {

	// CONTENT URI
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/projectfiles");
	public static final String ENTITY = "projectfile";
	public static final String ENTITY_PL = "projectfiles";
	public static final String TABLE_NAME = "projectfiles";
	// CONTENT TYPE
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.projectfiles";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.projectfiles";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String PROJECT_FIELD_NAME = "project_id";
	public static final String S3FILEID_FIELD_NAME = "s3file_id";
	public static final String IS_DELETED_FIELD_NAME = "is_deleted";

	// The database generates the key, but allowGeneratedIdInsert lets an id already set on the
	// object be inserted as given.
	@DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
	private Integer id;
	
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;
	
	@DatabaseField(columnName = PROJECT_FIELD_NAME, foreign = true)
	private Project project;
	
	// Holds the S3File server id, not its local _id, because getFilepath looks it up with
	// hasS3FileByServerId; as a primitive int it reads 0 until set.
	@DatabaseField(columnName = S3FILEID_FIELD_NAME)
	private int s3FileId;
	
	@DatabaseField(columnName = IS_DELETED_FIELD_NAME)
    private boolean isDeleted;
	
	public ProjectFile() {
		// A failure to obtain the DAO is only printed, so the object is still built but may have
		// no DAO attached.
		try {
			this.setDao(DatabaseHelpers.getDefaultHelper().getProjectFileDao());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Integer getID() {
		return this.id;
	}

	public Company getCompany() {
		return company;
	}
	
	// Looks the file up twice, first to test that a row with this server id exists and then to
	// fetch it, and returns only the path part of its local file URI; when no row matches it
	// returns an empty string rather than null.
	public String getFilepath() {
		S3FileQuery query = new S3FileQuery();

		if (query.hasS3FileByServerId(getS3FileId())){
			return query.getS3FileByServerId(getS3FileId()).getUri().getPath();
		}
		return "";
	}

	public int getS3FileId() {
		return s3FileId;
	}

	public boolean isDeleted() {
        return isDeleted;
    }

	public void setID(Integer id) {
		this.id = id;
	}

	public void setCompany(Company company) {
		this.company = company;
	}
	
	public void setProject(Project project) {
		this.project = project;
	}
	
	public void setS3FileId(int fileId) {
		this.s3FileId = fileId;
	}

	public void setDeleted(boolean deleted) {this.isDeleted = deleted;}

	/**
	 * Serialize entity for transfer
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject results = new JSONObject();

		results.put("id", this.getID());
		// The company must be set before serializing, since its id is read directly.
		results.put("company_id", this.getCompany().getID());
		results.put("s3file_id", this.getS3FileId());
		// The path is computed at serialization time by a fresh query, so it is an empty string
		// whenever the file is not known locally.
		results.put("filepath", this.getFilepath());
		results.put("is_deleted", this.isDeleted());

		return results;
	}
}
