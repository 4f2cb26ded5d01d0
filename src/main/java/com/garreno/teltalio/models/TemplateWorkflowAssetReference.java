/*
 * Stores a link from one job template workflow and its job template to a referenced section and
 * field name, and keeps created and updated timestamps. Rows are persisted through ORMLite, and
 * the constructor gives every instance the DAO from the default database helper. fromJSONObject
 * fills an instance from a JSON object: the two ids become placeholder foreign objects, and the
 * timestamps are parsed by JsonFieldReader. The table allows at most one reference per workflow.
 */
package com.garreno.teltalio.models;

import android.net.Uri;
import android.provider.BaseColumns;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;
import app.errors.TrackException;
import app.sync.JsonFieldReader;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = TemplateWorkflowAssetReference.TABLE_NAME)
@UriPaths({TemplateWorkflowAssetReference.TABLE_NAME, TemplateWorkflowAssetReference.TABLE_NAME + "/#"})
@MimeType("vnd.teltalio." + TemplateWorkflowAssetReference.ENTITY)
@DefaultSortOrder(BaseColumns._ID + " ASC")
public class TemplateWorkflowAssetReference extends Basemodel {
	
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.template_workflow_asset_references";
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.template_workflow_asset_references";
	public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TemplateWorkflowAssetReference.TABLE_NAME);

	public static final String TABLE_NAME = "template_workflow_asset_references";
	public static final String ENTITY = "template_workflow_asset_reference";
	public static final String ENTITY_PL = "template_workflow_asset_references";

	public static final String JOBTEMPLATE_FIELD_NAME = "template_id";
	public static final String TEMPLATE_WORKFLOW_FIELD_NAME = "template_workflow_id";
	public static final String REFERENCED_SECTION = "referenced_section";
	public static final String REFERENCED_FIELD = "referenced_field";
	public static final String CREATEDON_FIELD_NAME = "created_on";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";
	
	public static final String ASSET = "asset";
	public static final String ASSET_FIELD = "asset_field";
	public static final String ASSET_TRIGGER = "asset_trigger";
	public static final String ASSET_GIS = "asset_gis";
	public static final String ASSET_GIS_ADDRESSLATLNG = "addresslatlng";
	public static final String ASSET_GIS_ADDRESSLINE1 = "addressline1";
	public static final String ASSET_GIS_ADDRESSLINE2 = "addressline2";
	public static final String ASSET_GIS_ADDRESSLINE3 = "addressline3";
	public static final String ASSET_GIS_ADDRESSCITY = "addresscity";
	public static final String ASSET_GIS_ADDRESSCOUNTRY = "addresscountry";
	public static final String ASSET_GIS_ADDRESSPOSTALCODE = "addresspostalcode";
	
	// The "_id" primary key is not generated, and fromJSONObject does not set it, so callers must
	// assign it themselves.
	@DatabaseField(columnName = BaseColumns._ID, id = true)
	private Integer id;
	@Override
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	// unique lets only one row point at a given workflow, so inserting a second row for the same
	// workflow breaks the constraint. index speeds up lookups by workflow.
	@DatabaseField(unique = true, index = true, columnName = TEMPLATE_WORKFLOW_FIELD_NAME, foreign = true)
	private JobTemplateWorkflow template_workflow;
	public JobTemplateWorkflow getTemplateWorkflow() {
		return template_workflow;
	}
	public void setTemplateWorkflow(JobTemplateWorkflow template_workflow) {
		this.template_workflow = template_workflow;
	}

	@DatabaseField(columnName = JOBTEMPLATE_FIELD_NAME, foreign = true)
	private JobTemplate template;
	public JobTemplate getTemplate() {
		return template;
	}
	public void setTemplate(JobTemplate template) {
		this.template = template;
	}

	@DatabaseField(columnName = REFERENCED_SECTION)
	private String referenced_section;
	public String getReferencedSection() {
		return referenced_section;
	}
	public void setReferencedSection(String referencedSection) {
		this.referenced_section = referencedSection;
	}

	@DatabaseField(columnName = REFERENCED_FIELD)
	private String referenced_field;
	public String getReferencedField() {
		return referenced_field;
	}
	public void setReferencedField(String referencedField) {
		this.referenced_field = referencedField;
	}
	
	// A long that stays 0 until set; fromJSONObject fills it from the "created_on" key.
	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;
	public long getCreatedOn() {
		return created_on;
	}
	
	public void setCreatedOn(long createdOn) {
		this.created_on = createdOn;
	}
	
	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;
	public long getUpdatedOn() {
		return updated_on;
	}
	
	public void setUpdatedOn(long updatedOn) {
		this.updated_on = updatedOn;
	}

	// Replaces the link with a new JobTemplateWorkflow that holds only this id; that is enough for
	// ORMLite to write template_workflow_id.
	public void setTemplateWorkflowId(int templateWorkflow) {
		JobTemplateWorkflow template = new JobTemplateWorkflow();
		template.setID(templateWorkflow);
		setTemplateWorkflow(template);
	}

	// Same approach as setTemplateWorkflowId but for template_id. It builds a separate
	// placeholder, so the two links are not tied to each other here.
	public void setTemplateId(int templateId) {
		JobTemplate template = new JobTemplate();
		template.setID(templateId);
		setTemplate(template);
	}

	// A RuntimeException from the helper or DAO lookup is printed and swallowed. The object is
	// still built, just without a DAO set.
	public TemplateWorkflowAssetReference() {
		try {
			setDao(DatabaseHelpers.getDefaultHelper().getTemplateWorkflowAssetReferenceDao());
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	// Every key is required. getInt and getString throw JSONException when a key is missing or has
	// the wrong type. For example, "template_workflow_id": 5 leaves a placeholder workflow whose
	// id is 5.
	public void fromJSONObject(JSONObject json) throws ParseException, JSONException, TrackException {
		JsonFieldReader jsonFieldReader = new JsonFieldReader(json);

		// Setters run in order with nothing to undo them. If a later key fails, the fields set
		// before it have already changed.
		setTemplateWorkflowId(json.getInt("template_workflow_id"));
		setTemplateId(json.getInt("template_id"));
		setReferencedSection(json.getString("referenced_section"));
		setReferencedField(json.getString("referenced_field"));
		// Both timestamps go through JsonFieldReader instead of reading the JSON directly; the
		// method's ParseException comes from these two calls.
		setUpdatedOn(jsonFieldReader.getTimestamp("updated_on"));
		setCreatedOn(jsonFieldReader.getTimestamp("created_on"));

	}

}
