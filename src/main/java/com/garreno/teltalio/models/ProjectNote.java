/*
 * Maps a note attached to a project, with its plain and HTML text, the employees who created and
 * last updated it and when, and a deletion flag. The constructor attaches the project-note DAO
 * from the default database helper. fromJSONObject fills the object from a server payload whose
 * keys are capitalised, turning the numeric ids into Project, Company and Employee objects through
 * their fromID methods. toJSONObject writes a smaller set of fields back out under snake_case keys
 * for transfer.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import app.data.store.DatabaseHelpers;
import app.errors.TrackException;
import app.sync.JsonFieldReader;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@MimeType("vnd.teltalio.projectnote")
@UriPaths({ProjectNote.TABLE_NAME, ProjectNote.TABLE_NAME + "/#"})
@DatabaseTable(tableName = ProjectNote.TABLE_NAME)
@DefaultSortOrder("_id ASC")
public class ProjectNote extends Basemodel {

	// CONTENT URI
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/projectnotes");
	public static final String ENTITY = "projectnote";
	public static final String ENTITY_PL = "projectnotes";
	public static final String TABLE_NAME = "projectnotes";
	// CONTENT TYPE
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.projectnotes";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.projectnotes";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String CREATED_BY_FIELD_NAME = "created_by";
	public static final String CREATED_ON_FIELD_NAME = "created_on";
	public static final String PROJECT_FIELD_NAME = "project_id";
	public static final String UPDATED_BY_FIELD_NAME = "updated_by";
	public static final String UPDATED_ON_FIELD_NAME = "updated_on";
	public static final String NOTE_FIELD_NAME = "note";
	public static final String NOTE_HTML_FIELD_NAME = "note_html";
	public static final String IS_DELETED_FIELD_NAME = "is_deleted";

	// Database-generated key; allowGeneratedIdInsert lets the id read from the server payload be
	// inserted unchanged.
	@DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
	private Integer id;

	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;

	// Stored as a foreign key, so only the Employee id is saved in this column.
	@DatabaseField(columnName = CREATED_BY_FIELD_NAME, foreign = true)
	private Employee created_by;

	@DatabaseField(columnName = CREATED_ON_FIELD_NAME)
	private Date created_on;

	@DatabaseField(columnName = PROJECT_FIELD_NAME, foreign = true)
	private Project project;

	@DatabaseField(columnName = UPDATED_BY_FIELD_NAME, foreign = true)
	private Employee updated_by;

	@DatabaseField(columnName = UPDATED_ON_FIELD_NAME)
	private Date updated_on;

	@DatabaseField(columnName = NOTE_FIELD_NAME)
	private String note;
	
	// Kept alongside the plain note; both are filled from separate payload keys and sent back
	// separately.
	@DatabaseField(columnName = NOTE_HTML_FIELD_NAME)
	private String noteHtml;

	@DatabaseField(columnName = IS_DELETED_FIELD_NAME)
	private boolean isDeleted;

	public ProjectNote() {
		try {
			// A failure to obtain the DAO is only printed, so the note is still built but may have
			// no DAO attached.
			this.setDao(DatabaseHelpers.getDefaultHelper().getProjectNoteDao());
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

	public Employee getCreatedBy() {
		return created_by;
	}

	public Date getCreatedOn() {
		return created_on;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public Project getProject() {
		return project;
	}
	
	public Employee getUpdatedBy() {
		return updated_by;
	}
	
	public Date getUpdatedOn() {
		return updated_on;
	}
	
	public String getNote() {
		return note;
	}
	
	public String getNoteHtml() {
		return noteHtml;
	}

	public void setID(Integer id) {
		this.id = id;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public void setCreatedBy(Employee created_by) {
		this.created_by = created_by;
	}

	public void setCreatedOn(Date created_on) {
		this.created_on = created_on;
	}

	public void setDeleted(boolean deleted) {
		this.isDeleted = deleted;
	}
	
	public void setProject(Project project) {
		this.project = project;
	}
	
	public void setUpdatedBy(Employee updated_by) {
		this.updated_by = updated_by;
	}
	
	public void setUpdatedOn(Date updated_on) {
		this.updated_on = updated_on;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public void setNoteHtml(String noteHtml) {
		this.noteHtml = noteHtml;
	}
	
	/**
	 * From JSON Object
	 */
	public void fromJSONObject(JSONObject representation) 
			throws ParseException, JSONException, TrackException {

		// The reader is used only for the two date fields; every other value is read straight from
		// the JSONObject, whose getInt and getString throw JSONException when a key is absent.
		JsonFieldReader jfr = new JsonFieldReader(representation);

		// Payload keys are capitalised, unlike the snake_case keys toJSONObject writes, so one
		// JSON shape cannot be fed back into the other method.
		this.setID(representation.getInt("Id"));
		// EntityId holds the project id; the note's project and company are replaced by whatever
		// the fromID lookups return.
		this.setProject(Project.fromID(representation.getInt("EntityId")));
		this.setCompany(Company.fromID(representation.getInt("CompanyId")));
		this.setNote(representation.getString("Note"));
		this.setNoteHtml(representation.getString("NoteHtml"));
		// Dates go through JsonFieldReader.getDate instead of a raw string read, so the text is
		// parsed into a Date here, which can throw ParseException.
		this.setCreatedOn(jfr.getDate("CreatedOn"));
		this.setUpdatedOn(jfr.getDate("UpdatedOn"));
		this.setCreatedBy(Employee.fromID(representation.getInt("CreatedBy")));
		// is_deleted is not read from the payload, so the flag keeps its current value, false on a
		// fresh instance.
		this.setUpdatedBy(Employee.fromID(representation.getInt("UpdatedBy")));
	}
	
	/**
	 * Serialize entity for transfer
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject results = new JSONObject();
		
		// Only the ids, both note texts and the deletion flag are sent; creator, updater and their
		// dates are left out.
		results.put("id", this.getID());
		// Both company and project must be set, as their ids are read directly.
		results.put("company_id", this.getCompany().getID());
		results.put("project_id", this.getProject().getId());
		results.put("note", this.getNote());
		results.put("note_html", this.getNoteHtml());
		
		results.put("is_deleted", this.isDeleted());
		
		return results;
	}
}
