/*
 * Maps one file attached to a job field onto the ORMLite table job_field_files and exposes it
 * through the content URIs declared on the class. fromJSONObject fills it from a server record,
 * linking the job field and S3 file as objects that carry only their ids. getS3file reloads that
 * linked S3 file from the database before returning it, so callers get its stored columns rather
 * than the id-only object. The dirty flag and the sent, created and updated times are kept here as
 * plain columns.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.FileUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.sync.JsonFieldReader;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

@UriPaths({"job_workflow_files",
		"job_workflow_files/#"})
@MimeType("vnd.teltalio.job_workflow_file")
@DefaultSortOrder("_id ASC")
@DatabaseTable(tableName = "job_field_files")
public class JobFieldFile extends Basemodel {
	public static final String TABLE_NAME = "job_field_files";
	public static final String ENTITY = "job_workflow_file";
	public static final String ENTITY_PL = "job_workflow_files";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.job_field_files";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.job_field_files";
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/job_field_files");

  public static final String SERVERID_FIELD_NAME = "server_id";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String JOB_FIELD_NAME = "job_id";
	
	public static final String JOBFIELD_FIELD_NAME = "job_fields";
	public static final String S3FILE_FIELD_NAME = "s3file_id";
	// The file path is stored in the column named "action", not "path", so raw queries must use
	// that name.
	public static final String PATH_FIELD_NAME = "action";
	public static final String MIMETYPE_FIELD_NAME = "mime_type";
	public static final String FILESIZE_FIELD_NAME = "file_size";

	public static final String SENTON_FIELD_NAME = "sent_on";
	public static final String CREATEDON_FIELD_NAME = "created_on";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";

	// The done_by field is stored in the column spelled "dont_by"; queries must use that exact
	// name.
	public static final String DONEBY_FIELD_NAME = "dont_by";
	public static final String DIRTY_FIELD_NAME = "dirty";


	// Local primary key generated by the database on insert, separate from server_id, which holds
	// the id from the server.
	@DatabaseField(columnName = "_id", generatedId = true)
	private Integer id;

	/**
	 * Server id
	 */
	@DatabaseField(columnName = SERVERID_FIELD_NAME)
	private Integer server_id;

	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

	@DatabaseField(columnName = JOB_FIELD_NAME, foreign = true)
	private Job job;

  @DatabaseField(columnName = JOBFIELD_FIELD_NAME, foreign = true)
	private JobField jobField;


	@DatabaseField(columnName = S3FILE_FIELD_NAME, foreign = true)
	private S3File s3File;

	@DatabaseField(columnName = PATH_FIELD_NAME)
	private String path;

	@DatabaseField
	private boolean file_encrypted = false;

	@DatabaseField(columnName = MIMETYPE_FIELD_NAME)
	private String mime_type;

	// The file size is kept as text, so comparing or summing sizes needs parsing first.
	@DatabaseField(columnName = FILESIZE_FIELD_NAME)
	private String file_size;

	@DatabaseField(columnName = SENTON_FIELD_NAME)
	private long sent_on;

	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;

	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;

	@DatabaseField(columnName = DONEBY_FIELD_NAME, foreign = true)
	private Employee done_by;

	// Starts false, so a new row is not marked dirty until setDirty is called.
	@DatabaseField(columnName = DIRTY_FIELD_NAME)
	private boolean dirty = false;
	
	public JobFieldFile() {
	}
	
	// Reads the required keys id, job_field_id and s3file_id with getInt, so a missing or
	// non-numeric key throws. Setters run in order and the catch only prints the error, so fields
	// set before the failing key keep their new values. For example, a record without s3file_id
	// sets the server id and job field but leaves both timestamps unchanged.
	public void fromJSONObject(JSONObject jfu) {
		try {
			JsonFieldReader reader = new JsonFieldReader(jfu);
			this.setServerID(jfu.getInt("id"));
			// Only the id of the job field is known here, so an id-only placeholder is linked
			// instead of a row loaded from the database.
			this.setJobfield(jfu.getInt("job_field_id"));
			this.setS3file(jfu.getInt("s3file_id"));
			// When the record has no update or creation time, the current epoch seconds are passed
			// as the fallback.
			this.setUpdatedOn(reader.getTimestampOr("updated_on",
					DateTimeUtils.nowEpochSeconds()));
			this.setCreatedOn(reader.getTimestampOr("created_on",
					DateTimeUtils.nowEpochSeconds()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
	
	public Company getCompany() {
		return company;
	}
	

	public long getCreatedOn() {
		return created_on;
	}

	public Boolean getDirty() {
		return dirty;
	}

	public Employee getDoneBy() {
		return done_by;
	}

	public Integer getID() {
		return id;
	}

	public Job getJob() {
		return job;
	}

	public JobField getJobField() {
		return jobField;
	}
	
	public String getPath() {
		return path;
	}
	
	// The stored path must be a URI string that FileUtils.uriToFile can resolve; a
	// URISyntaxException is passed to the caller.
	public File getPath2File() throws URISyntaxException {
		return FileUtils.uriToFile(Uri.parse(getPath()));
	}	
	
	// Returns null when no S3 file is linked or its id is 0. Otherwise it refreshes the object
	// from the database so that an id-only placeholder gets its columns filled. If the refresh
	// fails, the error is printed and the object is returned as it was.
	public S3File getS3file() {
		if(s3File instanceof S3File){
			// An id of 0 counts as no linked file.
			if(s3File.getID()==0){
				return null;
			}
		} else {
			return null;
		}
		try {
			s3File.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return s3File;
	}
	
	
	public long getSentOn() {
		return sent_on;
	}

	public Integer getServerID() {
		return this.server_id;
	}	
	
	public long getUpdatedOn() {
		return updated_on;
	}
	public boolean isFileEncrypted() {
		return file_encrypted;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public void setCreatedOn(long createdOn) {
		this.created_on = createdOn;
	}

	public void setDirty(Boolean dirty) {
		this.dirty = dirty;
	}
	
	public void setDoneBy(Employee done_by) {
		this.done_by = done_by;
	}
	
	public void setFileEncrypted(boolean fileEncrypted) {
		this.file_encrypted = fileEncrypted;
	}

	public void setID(Integer id) {
		this.id = id;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	// ORMLite stores only the id of a foreign object, so a JobField holding just the id is enough
	// to save the link.
	public void setJobfield(int id) {
		JobField temp = new JobField();
		temp.setID(id);
		this.setJobfield(temp);
	}	
	
	public void setJobfield(JobField jf) {
		this.jobField = jf;
	}	
	
	
	public void setPath(String path2file) {
		this.path = path2file;
	}

	// As with the job field, an S3File holding only the id is linked; getS3file loads the rest on
	// demand.
	public void setS3file(int id) {
		S3File temp = new S3File();
		temp.setID(id);
		this.setS3file(temp);
	}

	public void setS3file(S3File s3file) {
		this.s3File = s3file;
	}
	
	public void setSentOn(long sentOn) {
		this.sent_on = sentOn;
	}

	public void setServerID(Integer serverID) {
		server_id = serverID;
	}

	public void setUpdatedOn(long updatedOn) {
		this.updated_on = updatedOn;
	}

}
