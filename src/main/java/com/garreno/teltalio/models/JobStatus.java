/*
 * Lookup entity for job statuses keyed by fixed integer codes that are also the row ids. Static
 * sparse arrays map each code to a color, a label and, for a few codes, a text color selector;
 * sStatuses lists five of the codes in a set order. Rows are read through fromID from the runtime
 * DAO. Instances are passed between Android components as Parcelables that carry only id and name.
 */
package com.garreno.teltalio.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.job_status")
@UriPaths({"job_statuses",
		"job_statuses/#"})
@DatabaseTable(tableName = "job_status")
public class JobStatus extends Basemodel implements Parcelable {
	public static final String TABLE_NAME = "job_status";
	public static final String ENTITY = "job_status";
	public static final String ENTITY_PL = "job_statuses";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.job_status";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.job_status";
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/job_status");

	// These codes are the stored _id values, because the id column is not generated. No constant
	// uses 13.
	public static final int UNASSIGNED = 0;
	public static final int ASSIGNED = 1;
	public static final int REJECTED = 2;
	public static final int COMPLETED = 3;
	public static final int DELETED = 4;
	public static final int INPROGRESS = 5;
	public static final int ACCEPTED = 6;
	public static final int INCOMPLETE = 7;
	public static final int REVIEW = 8;
	public static final int ARCHIVE = 9;
	public static final int LINKED = 10;
	public static final int CANCELLED = 11;
	public static final int PENDING = 12;
	public static final int PLANNED = 14;
	public static final int PAUSED = 15;





	/**
	 * sparsearray contains status colors
	 */
	public static final SparseIntArray sStatusColors = new SparseIntArray() {
		{
			// The double-brace initializer fills the map once, when the class loads. For a code
			// not present, SparseIntArray.get returns 0 by default.
			append(UNASSIGNED, R.color.unassigned);
			append(ASSIGNED, R.color.assigned);
			append(REJECTED, R.color.rejected);
			append(COMPLETED, R.color.completed);
			append(DELETED, R.color.deleted);
			append(INPROGRESS, R.color.inprogress);
			append(ACCEPTED, R.color.accepted);
			append(INCOMPLETE, R.color.incomplete);
			append(REVIEW, R.color.review);
			append(ARCHIVE, R.color.archive);
			append(LINKED, R.color.linked);
			append(CANCELLED, R.color.cancelled);
			append(PENDING, R.color.pending);
			append(PLANNED, R.color.planned);
			append(PAUSED, R.color.paused);



		}
	};

	/**
	 * sparsearray contains status labels
	 */
	public static final SparseIntArray sStatusNames = new SparseIntArray() {
		{
			append(UNASSIGNED, R.string.unassigned);
			// The ASSIGNED status is shown with the label resource new_.
			append(ASSIGNED, R.string.new_);
			append(REJECTED, R.string.rejected);
			append(COMPLETED, R.string.completed);
			append(DELETED, R.string.deleted);
			append(INPROGRESS, R.string.inprogress);
			append(ACCEPTED, R.string.accepted);
			append(INCOMPLETE, R.string.incomplete);
			append(REVIEW, R.string.review);
			append(ARCHIVE, R.string.archive);
			append(LINKED, R.string.linked);
			append(CANCELLED, R.string.cancelled);
			append(PENDING, R.string.pending);
			append(PLANNED, R.string.planned);
			append(PAUSED, R.string.paused);

		}
	};

	/**
	 * sparsearray contains status text colors
	 */
	public static final SparseIntArray  sStatusTextColors = new SparseIntArray(){
		{
			// Only four statuses have text color selectors. For any other code, get returns 0, so
			// callers must handle a missing resource.
			append(ASSIGNED, R.color.ic_text_assigned_selector);
			append(COMPLETED, R.color.ic_text_completed_selector);
			append(INPROGRESS, R.color.ic_text_inprogress_selector);
			append(ACCEPTED,R.color.ic_text_accepted_selector);
		}
	};

	public static final List<Integer> sStatuses = new ArrayList<Integer>() {
		{
			// Holds assigned, accepted, in progress, paused and completed, in that order; callers
			// that iterate see the statuses in this order.
			add(ASSIGNED);
			add(ACCEPTED);
			add(INPROGRESS);
			add(PAUSED);
			add(COMPLETED);
		}
	};

	// A key supplied by the caller, not generated, so it matches one of the status codes above.
	@DatabaseField(columnName = "_id", id = true)
	private Integer id;

	@DatabaseField
	private String name;

	// Attaches the DAO so that Basemodel operations work on this instance. If getting the DAO
	// throws SQLException, the instance is left without one and nothing is reported.
	public JobStatus() {
		try {
			setDao(DatabaseHelpers.getDefaultHelper().getJobStatusDao());
		} catch (SQLException e) {

		}
	}

	/**
	 * @param id
	 * @return JobStatus from db if exists
	 */
	public static JobStatus fromID(int id) {
		// Uses the runtime DAO, so SQL errors surface unchecked. queryForId returns null when no
		// row has this id.
		return DatabaseHelpers.getDefaultHelper().getJobStatusRuntimeDao()
				.queryForId(id);
	}

	public Integer getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	// True only for REJECTED (2), COMPLETED (3) and INCOMPLETE (7); for example, id 5 (in
	// progress) gives false. A null id throws when unboxed, and the catch turns that into false.
	public boolean isFinalStatus(){
		boolean status = false;
		try {
			int id = getID();
			if (id == REJECTED || id == COMPLETED || id == INCOMPLETE)
				status = true;
		} catch (Exception e) {
			status = false;
		}
		return status;
	}

	public void setID(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	      // Writes id then name; the Parcel constructor must read them in the same order. A null
	      // id fails here when unboxed.
	      dest.writeInt(id);
	      dest.writeString(name);
	}

	public static final Creator<JobStatus> CREATOR = new Creator<JobStatus>() {

		@Override
		public JobStatus createFromParcel(Parcel src) {
			return new JobStatus(src);
		}

		@Override
		public JobStatus[] newArray(int size) {
			return new JobStatus[size];
		}

	};

	// Rebuilds an instance from the parcel in write order. Unlike the no-arg constructor, it does
	// not attach a DAO.
	public JobStatus(Parcel src) {
		id = src.readInt();
		name = src.readString();
	}
}
