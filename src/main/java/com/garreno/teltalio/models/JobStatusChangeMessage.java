/*
 * Stores a message recorded with a job status change in the table job_status_change_messages, with
 * server_id unique. valueOf builds a message from a server record and resolves the job, company,
 * status and creator through their fromID lookups. getJob reloads an incompletely loaded job, and
 * getMessage returns the stored HTML as plain text. The type is Parcelable and writes every field
 * in a fixed order.
 */
package com.garreno.teltalio.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.sync.JsonFieldReader;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.job_status_change_message")
@UriPaths({"job_status_change_messages",
		"job_status_change_messages/#"})
@DatabaseTable(tableName = "job_status_change_messages")
public class JobStatusChangeMessage extends Basemodel implements Parcelable {
	public static final String TABLE_NAME = "job_status_change_messages";
	public static final String ENTITY = "job_status_change_message";
	public static final String ENTITY_PL = "job_status_change_messages";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.job_status_change_messages";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.job_status_change_messages";
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/job_status_change_messages");

	public static final String SERVERID_FIELD_NAME = "server_id";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String JOB_FIELD_NAME = "job_id";
	public static final String DIRTY_FIELD_NAME = "dirty";
	public static final String CREATEDBY_FIELD_NAME = "created_by_id";

	// The id is generated on insert, but allowGeneratedIdInsert also lets a row be inserted with
	// an id set explicitly.
	@DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
	private Integer id;

	/**
	 * Server id
	 */
	@DatabaseField(columnName = SERVERID_FIELD_NAME, unique = true)
	private Integer server_id;

	@DatabaseField(columnName = JOB_FIELD_NAME, foreign = true)
	private Job job;

	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

	@DatabaseField(foreign = true)
	private JobStatus job_status;

	@DatabaseField
	private String message;

	@DatabaseField(columnName = CREATEDBY_FIELD_NAME, foreign = true)
	private Employee created_by;

	@DatabaseField
	private long created_on;

	@DatabaseField
	private long done_at;

	@DatabaseField
	private long updated_on;

	@DatabaseField(columnName = DIRTY_FIELD_NAME)
	private boolean dirty = false;

	@DatabaseField
	private long sent_on;

	// Attaches the DAO for Basemodel operations. A RuntimeException is printed, and the instance
	// is then left without a DAO.
	public JobStatusChangeMessage() {
		try {
			setDao(DatabaseHelpers.getDefaultHelper()
					.getJobStatusChangeMessageDao());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	// A TrackException from the lookups is rethrown as a JSONException "not found ex", and a
	// ParseException from a timestamp as a JSONException "parse exception". A JSONException from a
	// missing key propagates as it is. Any of these discards the partly built object.
	// JobStatus.fromID returns null without throwing for an unknown id, so the status can still be
	// null.
	public static JobStatusChangeMessage valueOf(JsonFieldReader jfu)
			throws JSONException {
		JobStatusChangeMessage jsc = null;
		try {
			jsc = new JobStatusChangeMessage();
			jsc.setServerId(jfu.getInt("id"));
			jsc.setJob(Job.fromID(jfu.getInt("job_id")));
			jsc.setCompany(Company.fromID(jfu.getInt("company_id")));
			jsc.setJobStatus(JobStatus.fromID(jfu.getInt("job_status_id")));
			jsc.setMessage(jfu.getString("message"));
			jsc.setCreatedBy(Employee.fromID(jfu.getInt("created_by")));
			// Only the creation and done times come from the record. updated_on and sent_on stay
			// 0.
			jsc.setCreatedOn(jfu.getTimestamp("created_on"));
			jsc.setDoneAt(jfu.getTimestamp("done_at"));

		} catch (TrackException e) {
			e.printStackTrace();
			throw new JSONException("not found ex");
		} catch (ParseException e) {
			e.printStackTrace();
			throw new JSONException("parse exception");

		}
		return jsc;
	}

	public static JobStatusChangeMessage valueOf(JSONObject json)
			throws JSONException {
		return valueOf(new JsonFieldReader(json));
	}

	public Company getCompany() {
		return company;
	}

	public Employee getCreatedBy() {
		return created_by;
	}

	public long getCreatedOn() {
		return created_on;
	}

	public Boolean getDirty() {
		return dirty;
	}

	public long getDoneAt() {
		return done_at;
	}

	public Integer getID() {
		return id;
	}

	// A job with no template is treated as not fully loaded and is refreshed from the database
	// first. A failed refresh is printed and the job is returned as it was; a null job is returned
	// as null.
	public Job getJob() {
		if (job instanceof Job) {
			if (job.getJobTemplate() == null) {
				try {
					job.refresh();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return job;
	}

	public JobStatus getJobStatus() {
		return job_status;
	}

	public String getMessage() {

		// Html.fromHtml parses the stored markup and toString drops the tags, so "<b>Done</b>"
		// comes back as "Done".
		String spanned = Html.fromHtml(message).toString();
		return spanned;
	}

	public long getSentOn() {
		return sent_on;
	}

	public Integer getServerId() {
		return server_id;
	}

	public long getUpdatedOn() {
		return updated_on;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public void setCreatedBy(Employee employee) {
		created_by = employee;
	}

	public void setCreatedOn(long createdOn) {
		created_on = createdOn;
	}

	public void setDirty(Boolean passed) {
		dirty = passed;
	}

	public void setDoneAt(long doneAt) {
		done_at = doneAt;
	}

	public void setID(Integer id) {
		this.id = id;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public void setJobStatus(JobStatus jobStatus) {
		job_status = jobStatus;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSentOn(long sentOn) {
		sent_on = sentOn;
	}

	public void setServerId(Integer serverId) {
		server_id = serverId;
	}

	public void setUpdatedOn(long updatedOn) {
		this.updated_on = updatedOn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue can write a null Integer, unlike writeInt. Every field here must be read back
		// in the same order by the Parcel constructor.
		dest.writeValue(id);
		dest.writeValue(server_id);
		dest.writeParcelable(job, flags);
		dest.writeParcelable(company, flags);
		dest.writeParcelable(job_status, flags);
		dest.writeString(message);
		// writeValue chooses its encoding from the runtime type, so the Employee must be a type
		// that Parcel can write.
		dest.writeValue(created_by);
		dest.writeLong(created_on);
		dest.writeLong(done_at);
		dest.writeLong(updated_on);
		// The boolean is written as a byte, 1 or 0; the reader treats any non-zero value as true.
		dest.writeByte((byte) (dirty ? 1 : 0));
		dest.writeLong(sent_on);
	}

	public static final Creator<JobStatusChangeMessage> CREATOR = new Creator<JobStatusChangeMessage>() {

		@Override
		public JobStatusChangeMessage createFromParcel(Parcel src) {
			return new JobStatusChangeMessage(src);
		}

		@Override
		public JobStatusChangeMessage[] newArray(int size) {
			return new JobStatusChangeMessage[size];
		}
	};

	// Reads the fields in exactly the write order of writeToParcel. No DAO is attached here.
	public JobStatusChangeMessage(Parcel src) {
		id = (Integer) src.readValue(Integer.class.getClassLoader());
		server_id = (Integer) src.readValue(Integer.class.getClassLoader());
		job = (Job) src.readParcelable(Job.class.getClassLoader());
		company = (Company) src.readParcelable(Company.class.getClassLoader());
		job_status = (JobStatus) src.readParcelable(JobStatus.class.getClassLoader());
		message = src.readString();
		created_by = (Employee) src.readValue(Employee.class.getClassLoader());
		created_on = src.readLong();
		done_at = src.readLong();
		updated_on = src.readLong();
		dirty = src.readByte() != 0;
		sent_on = src.readLong();
	}
}
