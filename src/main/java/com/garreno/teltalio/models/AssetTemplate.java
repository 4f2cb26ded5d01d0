/*
 * Maps the asset_templates table through ORMLite and converts rows to and from sync JSON. The
 * column-name constants double as JSON keys, except the id, which is stored in _id but exchanged
 * as "id". Related rows are reached by query: getAssetTemplateFields selects this template's
 * fields. getJobTemplates selects job templates for the template's company, optionally widened to
 * drafts and to templates bound to ANY_ASSET_TEMPLATE_ID, and joined with team job templates when
 * the company has them. Both query methods call refresh() before reading company and return an
 * empty list when the query throws SQLException. Equality and hashing rest on id, name and company
 * together.
 */
package com.garreno.teltalio.models;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import app.callbacks.NamedItem;

import app.sync.JsonFieldReader;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.asset_template")
@UriPaths({ "asset_templates", "asset_templates/#" })
@DatabaseTable(tableName = AssetTemplate.TABLE_NAME)
public class AssetTemplate extends Basemodel implements NamedItem
{
	public static final String ENTITY = "asset_template";
	public static final String ENTITY_PL = "asset_templates";

	// Android cursor MIME types follow the dir/item convention, so with ENTITY_PL these resolve to
	// "vnd.android.cursor.dir/vnd.teltalio.asset_templates" for a set of rows and
	// "vnd.android.cursor.item/vnd.teltalio.asset_templates" for one row.
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + ENTITY_PL;
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + ENTITY_PL;
	public static final String TABLE_NAME = ENTITY_PL;

	// Each constant names a table column and is also the key used by fromJSONObject and
	// toJSONObject, so renaming one changes the schema and the sync format together.
	public static final String CREATEDBY_FIELD_NAME = "created_by";
	public static final String CREATEDON_FIELD_NAME = "created_on";
	public static final String UPDATEDBY_FIELD_NAME = "updated_by";
	public static final String UPDATEDON_FIELD_NAME = "updated_on";
	public static final String COMPANY_FIELD_NAME = "company_id";
	public static final String NAME_FIELD_NAME = "name";
	public static final String ICONURI_FIELD_NAME = "icon_uri";
	public static final String DIAGRAMS3FILE_FIELD_NAME = "diagram_s3file_id";
	public static final String SCANACTION_FIELD_NAME = "scan_action";
	public static final String SCANACTIONPARAMS_FIELD_NAME = "scan_action_params";
	public static final String ISDELETED_FIELD_NAME = "is_deleted";
	public static final String DOCUMENTATIONS3FILE_FIELD_NAME = "documentation_s3file_id";
	public static final String IS_PART_FIELD_NAME = "is_part";

	// The key is declared with id = true rather than generated, so it must be assigned
	// (fromJSONObject takes it from the "id" key) before the row is created.
	@DatabaseField(columnName = "_id", id = true)
	private Integer id;
	@DatabaseField(columnName = CREATEDBY_FIELD_NAME)
	private int created_by;
	@DatabaseField(columnName = CREATEDON_FIELD_NAME)
	private long created_on;
	@DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
	private int updated_by;
	@DatabaseField(columnName = UPDATEDON_FIELD_NAME)
	private long updated_on;
	@DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
	private Company company;
	@DatabaseField(columnName = NAME_FIELD_NAME)
	private String name;
	@DatabaseField(columnName = ICONURI_FIELD_NAME)
	private String icon_uri;
	// Both file links are foreign fields; when ORMLite loads a row without auto-refresh, only the
	// id of each S3File is filled in.
	@DatabaseField(columnName = DIAGRAMS3FILE_FIELD_NAME, foreign = true)
	private S3File diagram_s3file_id;
	@DatabaseField(columnName = DOCUMENTATIONS3FILE_FIELD_NAME, foreign = true)
	private S3File documentation_s3file_id;
	@DatabaseField(columnName = SCANACTION_FIELD_NAME)
	private String scan_action;
	@DatabaseField(columnName = SCANACTIONPARAMS_FIELD_NAME)
	private String scan_action_params;
	@DatabaseField(columnName = ISDELETED_FIELD_NAME)
	private boolean is_deleted;
	@DatabaseField(columnName = IS_PART_FIELD_NAME, defaultValue = "false")
	private boolean is_part;

	public static final String SCANACTION_SHIFT = "shift";
	public static final String SCANACTION_SHIFT_START = "shift_start";
	public static final String SCANACTION_SHIFT_STOP = "shift_stop";
	public static final String SCANACTION_SHIFT_TOGGLE = "shift_toggle";
	public static final String SCANACTION_PANIC = "panic";
	public static final String SCANACTION_JOBTEMPLATE = "jobtemplate";

	// Sentinel asset_template_id that getJobTemplates(true, ...) also matches, so job templates
	// stored with -1 are listed under every asset template of the company.
	public static final int ANY_ASSET_TEMPLATE_ID = -1;
	
	// Looks up by primary key through the shared helper's DAO; ORMLite's queryForId returns null
	// when no row has that id, and RuntimeExceptionDao rethrows SQL failures as RuntimeException.
	public static AssetTemplate fromID(int id)
	{
		RuntimeExceptionDao<AssetTemplate, Integer> dao = DatabaseHelpers.getDefaultHelper().getAssetTemplateDao();
		
		return dao.queryForId(id);
	}
	
	// Two instances with the same id but different names or companies are unequal; hashCode uses
	// the same three fields, so the two methods must change together.
	@Override
	public boolean equals(Object obj)
	{
	    if (this == obj)
	        return true;
	    if ((obj == null) || (getClass() != obj.getClass()))
	        return false;
	    final AssetTemplate other = (AssetTemplate) obj;
	    return (
        		Objects.equals(this.id, other.id) &&
	    		Objects.equals(this.name, other.name) &&
	    		Objects.equals(this.company, other.company)
	    		);
	}
	
	// Fills this object from a sync JSON object. A missing or mistyped key throws, and the caller
	// keeps the partly filled object out of the database. created_by, updated_by and the two file
	// links are never read here.
	public void fromJSONObject(JSONObject o) throws ParseException, JSONException, TrackException
	{
		JsonFieldReader reader;
		try
		{
			reader = new JsonFieldReader(o);
			// The JSON key is "id", not the "_id" column name.
			this.setId(o.getInt("id"));
			this.setName(o.getString(this.NAME_FIELD_NAME));
			this.setCompany(Company.fromID(o.getInt(this.COMPANY_FIELD_NAME)));
			this.setIconUri(o.getString(this.ICONURI_FIELD_NAME));
			this.setScanAction(o.getString(this.SCANACTION_FIELD_NAME));
			this.setScanActionParams(o.getString(this.SCANACTIONPARAMS_FIELD_NAME));
			this.setDeleted(o.getBoolean(this.ISDELETED_FIELD_NAME));
			// Timestamps go through JsonFieldReader, which may throw ParseException or
			// TrackException; both reach the caller.
			this.setUpdatedOn(reader.getTimestamp(this.UPDATEDON_FIELD_NAME));
			this.setCreatedOn(reader.getTimestamp(this.CREATEDON_FIELD_NAME));
			this.setIsPart(o.getBoolean(this.IS_PART_FIELD_NAME));	
		}
		catch (JSONException e)
		{
			// Each catch rethrows the same exception unchanged, so callers see exactly what
			// JSONObject or JsonFieldReader threw.
			throw e;
		}
		catch (TrackException e)
		{
			throw e;
		}
		catch (ParseException e)
		{
			throw e;
		}
	}

	// Returns the AssetTemplateField rows whose company_id equals this template's company and
	// whose asset_template_id equals this template.
	public List<AssetTemplateField> getAssetTemplateFields()
	{
		List<AssetTemplateField> result = new ArrayList<AssetTemplateField>();
		QueryBuilder<AssetTemplateField, Integer> queryBuilder =
			DatabaseHelpers.getDefaultHelper().getAssetTemplateFieldDao().queryBuilder();

		try
		{
			this.refresh();
			queryBuilder.where().eq(AssetTemplateField.COMPANY_FIELD_NAME, SelectArgUtils.objectSelectArg(this.getCompany()))
			.and().eq(AssetTemplateField.ASSET_TEMPLATE_FIELD_NAME, SelectArgUtils.objectSelectArg(this));
			result = queryBuilder.query();
		}
		catch (SQLException e)
		{
			// The trace is printed and the empty list built at the start is returned, so an SQL
			// failure and a template with no fields both give an empty list.
			e.printStackTrace();
		}

		return result;
	}

	public Company getCompany()
	{
		return this.company;
	}

	public long getCreatedBy()
	{
		return this.created_by;
	}

	public long getCreatedOn()
	{
		return this.created_on;
	}

	public S3File getDiagramS3File()
	{
		return this.diagram_s3file_id;
	}

	// A null diagram link makes getID() throw NullPointerException, which is caught and turned
	// into 0; a template filled only by fromJSONObject has no link and yields 0.
	public int getDiagramS3FileId()
	{
		try
		{
			return this.getDiagramS3File().getID();
		}
		catch (NullPointerException ex)
		{
			return 0;
		}
	}

	public S3File getDocumnetationS3File()
	{
		return this.documentation_s3file_id;
	}

	// Same 0 fallback as getDiagramS3FileId, applied to the documentation file link.
	public int getDocumnetationS3FileId()
	{
		try
		{
			return this.getDocumnetationS3File().getID();
		}
		catch (NullPointerException ex)
		{
			return 0;
		}
	}

	// getID and getId override two separately declared methods but return the same field, which is
	// null until setID or setId runs.
	@Override
	public Integer getID()
	{
		return this.id;
	}

	public String getIconUri()
	{
		return this.icon_uri;
	}

	@Override
	public Integer getId()
	{
		return this.id;
	}


	// Delegates with includeAny = true, so job templates bound to ANY_ASSET_TEMPLATE_ID are always
	// included.
	public List<JobTemplate> getJobTemplates(boolean includeDrafts)
	{
		return this.getJobTemplates(true, includeDrafts);
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	public String getScanAction()
	{
		return this.scan_action;
	}
	
	public String getScanActionParams()
	{
		return this.scan_action_params;
	}

	public int getUpdatedBy()
	{
		return this.updated_by;
	}

	public long getUpdatedOn()
	{
		return this.updated_on;
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(id, name, company);
	}

	public boolean isDeleted()
	{
		return this.is_deleted;
	}

	public boolean isPart()
	{
		return this.is_part;
	}
	
	public void setCompany(Company company)
	{
		this.company = company;
	}

	public void setCreatedBy(int createdBy)
	{
		this.created_by = createdBy;
	}

	public void setCreatedOn(long createdOn)
	{
		this.created_on = createdOn;
	}

	public void setDeleted(boolean isDeleted)
	{
		this.is_deleted = isDeleted;
	}

	public void setDiagramS3File(S3File diagramS3FileId)
	{
		this.diagram_s3file_id = diagramS3FileId;
	}

	// Builds a new S3File carrying only the given id, which is all ORMLite needs to write
	// diagram_s3file_id; the other S3File fields stay unset.
	public void setDiagramS3FileId(int diagram_s3file_id)
	{
		S3File file = new S3File();
		file.setID(diagram_s3file_id);
		this.setDiagramS3File(file);
	}

	public void setDocumnetationS3File(S3File documntationS3FileId)
	{
		this.documentation_s3file_id = documntationS3FileId;
	}

	// Same id-only stub as setDiagramS3FileId, stored in the documentation link.
	public void setDocumnetationS3FileId(int documentation_s3file_id)
	{
		S3File file = new S3File();
		file.setID(documentation_s3file_id);
		this.setDocumnetationS3File(file);
	}


	@Override
	public void setID(Integer id)
	{
		this.id = id;
	}

	public void setIconUri(String iconUri)
	{
		this.icon_uri = iconUri;
	}

	// Takes a primitive int, so unlike setID(Integer) it cannot clear the id to null.
	public void setId(int id)
	{
		this.id = id;
	}

	public void setIsPart(boolean isPart)
	{
		this.is_part = isPart;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	public void setScanAction(String scan_action)
	{
		this.scan_action = scan_action;
	}
	
	public void setScanActionParams(String scan_action_params)
	{
		this.scan_action_params = scan_action_params;
	}
	
	public void setUpdatedBy(int updatedBy)
	{
		this.updated_by = updatedBy;
	}

	public void setUpdatedOn(long updatedOn)
	{
		this.updated_on = updatedOn;
	}

	// Writes "id" plus the scalar fields under the keys fromJSONObject reads; company, created_by,
	// updated_by and both file links are left out. org.json's put removes a key when given null,
	// so a null name, icon URI, scan action or params produces no key at all.
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject result = new JSONObject();
		result.put("id", this.getID());
		result.put(this.NAME_FIELD_NAME, this.getName());
		result.put(this.ICONURI_FIELD_NAME, this.getIconUri());
		result.put(this.SCANACTION_FIELD_NAME, this.getScanAction());
		result.put(this.SCANACTIONPARAMS_FIELD_NAME, this.getScanActionParams());
		result.put(this.ISDELETED_FIELD_NAME, this.isDeleted());
		result.put(this.UPDATEDON_FIELD_NAME, this.getUpdatedOn());
		result.put(this.CREATEDON_FIELD_NAME, this.getCreatedOn());
		result.put(this.IS_PART_FIELD_NAME, this.isPart());
		return result;
	}

	// Builds the WHERE clause in ORMLite's stack style: each eq() adds a clause, and and()/or()
	// combine the clauses passed to them into one.
	public List<JobTemplate> getJobTemplates(boolean includeAny, boolean
		includeDrafts)
	{
		List<JobTemplate> result = new ArrayList<JobTemplate>();
		QueryBuilder<JobTemplate, Integer> queryBuilder =
			DatabaseHelpers.getDefaultHelper().getJobTemplateDao().queryBuilder();

		try
		{
			this.refresh();
			Where<JobTemplate, Integer> where = queryBuilder.where();
			
			// With includeDrafts, job_template_status_id may be 1 or 0; without it, only 1
			// matches.
			Where<JobTemplate, Integer> jobTemplateWhere = includeDrafts?
					where.or(
						where.eq("job_template_status_id", 1),
						where.eq("job_template_status_id", 0)
					)
					: where.eq("job_template_status_id", 1);
			
			// With includeAny, the filter is company AND not deleted AND (asset_template_id is
			// this id OR -1) AND status. For example, template 12 with drafts matches rows with
			// asset_template_id 12 or -1 and status 0 or 1. Without includeAny, only
			// asset_template_id 12 would match.
			if ( includeAny ) {
				where.and(where.and(where.eq("company_id", SelectArgUtils.objectSelectArg(this.getCompany()))
						, where.eq("is_deleted", SelectArgUtils.booleanSelectArg(false)))
						, where.or(
								where.eq("asset_template_id", SelectArgUtils.objectSelectArg(this.getId()))
								,where.eq("asset_template_id", AssetTemplate.ANY_ASSET_TEMPLATE_ID)
								)
						, jobTemplateWhere
						);
			}
			else{
				where.and(where.eq("company_id", SelectArgUtils.objectSelectArg(this.getCompany()))
						, where.eq("is_deleted", SelectArgUtils.booleanSelectArg(false))
						, where.eq("asset_template_id", SelectArgUtils.objectSelectArg(this.getId()))
						, jobTemplateWhere
						);
			}
			
			// Results come back sorted by name, ascending.
			queryBuilder.orderBy("name", true);
			
			/* 
			 * with team job templates active, the results are joined
			 * with the company's team job templates */
			Company company = this.getCompany();
			/* if company have team activated.. */
			if (company.hasTeamJobTemplates())
			{
				/* build a basic query to join in the job template results */
				RuntimeExceptionDao<TeamJobTemplate, Integer>
					teamJobTemplateDao = DatabaseHelpers.getDefaultHelper().getTeamJobTemplateRuntimeDao();
				
				/* this builder selects the team job templates */
				QueryBuilder<TeamJobTemplate, Integer> builder = teamJobTemplateDao.queryBuilder();
				
				/* we have to limit them by company */
				builder.where().eq(AssetTemplate.COMPANY_FIELD_NAME,
						SelectArgUtils.objectSelectArg(company));

				// ORMLite's join() is an inner join over the foreign relation between the two
				// tables. When it applies, only job templates that have a team job template row in
				// this company are returned.
				queryBuilder.join(builder);		/* add this query here */
			}

			result = queryBuilder.query();
		}
		catch (SQLException e)
		{
			/* nothing to do here */
		}
		// After an SQLException this is still the empty list created at the start.
		return result;
	}

}
