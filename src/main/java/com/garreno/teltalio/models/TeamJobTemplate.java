/*
 * Stores one row of the team_jobtemplates table that links a JobTemplate to a Company and keeps an
 * updated_on timestamp. Both links are ORMLite foreign fields, so only template_id and company_id
 * are stored. setJobTemplateId links a template from a bare id through a placeholder object.
 */
package com.garreno.teltalio.models;

import android.net.Uri;
import android.provider.BaseColumns;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TeamJobTemplate.TABLE_NAME)
@UriPaths({TeamJobTemplate.ENTITY_PL, TeamJobTemplate.ENTITY_PL + "/#"})
@MimeType("vnd.teltalio." + TeamJobTemplate.ENTITY)
@DefaultSortOrder(BaseColumns._ID + " ASC")
public class TeamJobTemplate extends Basemodel {
	
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.team_jobtemplates";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.team_jobtemplates";
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/team_jobtemplates");

    public static final String TABLE_NAME = "team_jobtemplates";
	// Equal to ENTITY_PL, so the @MimeType value becomes "vnd.teltalio.team_jobtemplates".
	public static final String ENTITY = "team_jobtemplates";
	public static final String ENTITY_PL = "team_jobtemplates";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String TEMPLATE_FIELD_NAME = "template_id";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";

	// The primary key is the "_id" column. It is not generated, so the caller sets it before the
	// row is created.
	@DatabaseField(columnName = BaseColumns._ID, id = true)
	private Integer id;

	@Override
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
    
	// Stored as the template_id column; a queried row gets a JobTemplate with only its id until it
	// is refreshed.
	@DatabaseField(columnName = TEMPLATE_FIELD_NAME, foreign = true)
	private JobTemplate jobTemplate;

	
	public JobTemplate getJobTemplate() {
		return jobTemplate;
	}
	public void setJobTemplate(JobTemplate jobTemplate) {
		this.jobTemplate = jobTemplate;
	}
    
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;
	
	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	// Java field name and column name are both updated_on; the accessors use camel case.
	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;
	
	public long getUpdatedOn() {
		return updated_on;
	}
	
	public void setUpdatedOn(long updatedOn) {
		this.updated_on = updatedOn;
	}

	// The new JobTemplate carries only the given id, which ORMLite writes as template_id. Any
	// other data on a previously set template is dropped.
	public void setJobTemplateId(int jobTemplateID) {
		JobTemplate jobTemplate = new JobTemplate();
		jobTemplate.setID(jobTemplateID);
		setJobTemplate(jobTemplate);
	}

}
