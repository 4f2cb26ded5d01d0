/*
 * Records one change of a job to a status, with when it happened and which employee did it, in the
 * table job_status_logs. The dirty flag is stored in the column is_dirty. getJob reloads the
 * linked job from the database on every call. setJobStatusId links a status by id alone, which is
 * enough for the foreign column.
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

@UriPaths({"job_status_logs",
		"job_status_logs/#"})
@MimeType("vnd.teltalio.job_status_log")
@DefaultSortOrder("_id ASC")
@DatabaseTable(tableName = "job_status_logs")
public class JobStatusLog extends Basemodel {

	public static final String ENTITY = "job_status_log";
	public static final String ENTITY_PL = "job_status_logs";
	public static final String TABLE_NAME = "job_status_logs";
	public static final String JOBSTATUS_FIELD_NAME = "job_status_id";
	public static final String JOB_FIELD_NAME = "job_id";
	public static final String DONE_AT_FIELD_NAME = "done_at";
	public static final String DONE_BY_FIELD_NAME = "done_by";
	public static final String DIRTY_FIELD_NAME = "is_dirty";
	
	
	
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.job_status_logs";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.job_status_logs";
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/job_status_logs");
	
	// Local primary key generated by the database on insert.
	@DatabaseField(generatedId = true, columnName = "_id")
	private Integer id;

	
	@DatabaseField(columnName = JOB_FIELD_NAME, foreign = true)
	private Job job;

	@DatabaseField(columnName = JOBSTATUS_FIELD_NAME, foreign = true)
	private JobStatus job_status;

	@DatabaseField(columnName = DIRTY_FIELD_NAME)
	private boolean is_dirty = false;

	@DatabaseField(columnName = DONE_AT_FIELD_NAME)
	private long done_at;
	
	@DatabaseField(columnName = DONE_BY_FIELD_NAME, foreign = true)
	private Employee done_by;
	
	// Attaches the DAO for Basemodel operations; a RuntimeException is ignored and the instance is
	// left without one.
	public JobStatusLog() {
		try {
			setDao(DatabaseHelpers.getDefaultHelper().getJobStatusLogDao());
		} catch (RuntimeException e) {
		}
	}

	public long getDoneAt() {
		return done_at;
	}
	
	public Employee getDoneBy() {
		return done_by;
	}

	@Override
	public Integer getId() {
		return id;
	}

	// Refreshes the job on every call, so each call runs a database query. A SQLException is
	// ignored, and the job is returned as it was loaded.
	public Job getJob() {
		if (job != null) {
			try {
				job.refresh();
			} catch (SQLException e) {
			}
		}
		return job;
	}

	public JobStatus getJobStatus() {
		return job_status;
	}

	public boolean isDirty() {
		return is_dirty;
	}

	public void setDirty(boolean passed) {
		is_dirty = passed;
	}

	public void setDoneAt(long doneAt) {
		this.done_at = doneAt;
	}
	
	public void setDoneBy(Employee employee) {
		done_by = employee;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setJob(Job job) {
		this.job = job;
	}

	public void setJobStatus(JobStatus jobStatus) {
		job_status = jobStatus;
	}

	// Links a status holding only its id, which is all the foreign column stores. The JobStatus
	// constructor also attaches its DAO.
	public void setJobStatusId(int id) {
		JobStatus temp = new JobStatus();
		temp.setID(id);
		this.setJobStatus(temp);
	}


}
