/*
 * Brings the company's asset templates in line with the server's list. importTemplates passes
 * every element to importTemplate, which creates a missing template or re-reads a stored one whose
 * updated_on differs. In both cases it runs syncDiagramFiles, which fetches changed diagram and
 * documentation files. That step then makes two more requests per template, one for fields and one
 * for triggers, handled by AssetTemplateFieldImporter and AssetTemplateTriggerImporter. After the
 * loop, templates of the employee's company that the list did not contain are marked deleted
 * rather than removed.
 */
package app.asset.sync;

import android.content.ContentValues;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.data.store.DatabaseHelpers;
import app.errors.AssetSyncException;
import app.errors.CodedException;
import app.errors.TrackException;
import app.sync.JsonFieldReader;
import app.sync6.ApiRequestBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetTemplateImporter extends SyncBase {
	private RuntimeExceptionDao<AssetTemplate, Integer> templateDao;
	public AssetTemplateImporter(DatabaseHelper db, Employee employee) {
		super(db, employee);
		templateDao = db.getAssetTemplateRuntimeDao();
	}
	
	/**
	 * Finds the templates of the employee's company whose ID matches none of knownIds and flags
	 * each as deleted in one batch. An empty list marks nothing, so an empty server response never
	 * flags the templates. Example: knownIds [3, 7] gives _id <> 3 AND _id <> 7 AND company_id =
	 * the company, so a stored template 5 of that company is marked. Any error is printed and
	 * swallowed.
	 */
	private void deleteStaleTemplates(List<Integer> knownIds) {

		if (knownIds.size() > 0) {
			RuntimeExceptionDao<AssetTemplate, Integer> assetTemplateDao = DatabaseHelpers.getDefaultHelper().getAssetTemplateRuntimeDao();
			
			try {
				QueryBuilder<AssetTemplate,Integer> qb = DatabaseHelpers.getDefaultHelper().getAssetTemplateRuntimeDao().queryBuilder();
				Where<AssetTemplate, Integer> where = qb.where();

				for (Integer templateId : knownIds) 
					where.ne("_id", SelectArgUtils.objectSelectArg(templateId));
				
				where.and(knownIds.size());
				where.and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
				
				final List<AssetTemplate> queryResults = qb.query();
				// callBatchTasks runs all the updates as one batch rather than as separate writes.
				assetTemplateDao.callBatchTasks(() -> markTemplatesDeleted(queryResults, assetTemplateDao));
	
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * Returns a null Void only to fit the callable that callBatchTasks takes.
	 */
	private static Void markTemplatesDeleted(List<AssetTemplate> assetTemplates, RuntimeExceptionDao<AssetTemplate, Integer> dao) {
		for (AssetTemplate assetTemplate : assetTemplates) {
			assetTemplate.setDeleted(true);
			dao.update(assetTemplate);
		}
		return null;
	}

	/**
	 * Asks the server for one template's data. A failed request is printed and leaves obj null, so
	 * no fields are imported and no error is raised. A response without "asset_template_fields"
	 * raises AssetSyncException.
	 */
	private void importTemplateFieldsFor(int id) throws AssetSyncException {
		JSONObject obj = null;
		
		ContentValues values = new ContentValues();
		values.put("asset_template_id", String.valueOf(id));

		try {
			obj = new ApiRequestBuilder()
				.post(R.string.api_uri_asset_template,values)
				.getResponseJson();
			
		} catch (CodedException e) {
			e.printStackTrace();
		}

		try {
			AssetTemplateFieldImporter assetTemplateFieldImporter = new AssetTemplateFieldImporter(helper,
					employee);
			if (obj != null) {
				JSONArray templates = obj.getJSONArray("asset_template_fields");

				assetTemplateFieldImporter.importTemplateFields(templates);
			}
		} catch (JSONException jsonE) {
			throw new AssetSyncException(jsonE.getMessage());
		}
	}

	/**
	 * Sends the same request as importTemplateFieldsFor a second time and reads
	 * "asset_template_triggers" from the answer. A failed request likewise imports nothing and
	 * raises no error.
	 */
	private void importTriggersFor(int id) throws AssetSyncException {
		JSONObject obj = null;
		
		ContentValues values = new ContentValues();
		values.put("asset_template_id", String.valueOf(id));

		try {
			obj = new ApiRequestBuilder()
				.post(R.string.api_uri_asset_template,values)
				.getResponseJson();
			
		} catch (CodedException e) {
			e.printStackTrace();
		}

		try {
			AssetTemplateTriggerImporter assetTemplateTriggerImporter = new AssetTemplateTriggerImporter(helper,
					employee);
			if (obj != null) {
				JSONArray triggers = obj.getJSONArray("asset_template_triggers");

				assetTemplateTriggerImporter.importTriggers(triggers);
			}
		} catch (JSONException jsonE) {
			throw new AssetSyncException(jsonE.getMessage());
		}
	}
	
	/**
	 * Fetches a diagram or documentation file only when its ID in the JSON differs from the one
	 * stored on the template, then links the file and saves the template. Both ID keys must be
	 * present, or AssetSyncException is thrown before fields and triggers are imported. On
	 * success, fields and triggers are imported on every call, whether or not a file changed.
	 */
	private void syncDiagramFiles(AssetTemplate assetTemplate, JSONObject obj) throws AssetSyncException {
		S3FileSync s3FileSync = new S3FileSync(helper, employee);

		try {
			final int diagramS3FileId = obj.getInt("diagram_s3file_id");
			if (diagramS3FileId != assetTemplate.getDiagramS3FileId()) {
				s3FileSync.fetchS3File(diagramS3FileId);
				assetTemplate.setDiagramS3File(this.employee.getCompany().getS3FileById(diagramS3FileId));
				assetTemplate.update();
			}
		
			final int documentationS3FileId = obj.getInt("documentation_s3file_id");
			if (documentationS3FileId != assetTemplate.getDocumnetationS3FileId()) {
				s3FileSync.fetchS3File(documentationS3FileId);
				assetTemplate.setDocumnetationS3File(this.employee.getCompany().getS3FileById(documentationS3FileId));
				assetTemplate.update();
			}
		} catch (JSONException|SQLException e) {
			throw new AssetSyncException(e.getMessage());
		}

		importTemplateFieldsFor(assetTemplate.getId());
		importTriggersFor(assetTemplate.getId());
	}
	
	public boolean importTemplates(JSONArray templates) throws AssetSyncException {
		List<Integer> knownIds = new ArrayList<Integer>();
		
		for (int i = 0; i < templates.length(); i ++) {
			try {
				JSONObject obj = templates.getJSONObject(i);
				importTemplate (obj);
				// The ID is recorded after the import succeeds. Any failure throws out of the loop
				// before deleteStaleTemplates runs, so stale templates are marked only after a
				// full pass.
				knownIds.add(templates.getJSONObject(i).getInt("id"));
			} catch (JSONException jsonE) {
				throw new AssetSyncException(jsonE.getMessage());
			}
		}
		
		deleteStaleTemplates(knownIds);
		
		return true;
	}
	
	public boolean importTemplate (JSONObject obj) throws AssetSyncException {
		AssetTemplate aTemplate = null;
		JsonFieldReader jsonFieldReader = new JsonFieldReader(obj);
		
		QueryBuilder<AssetTemplate, Integer> qb = templateDao.queryBuilder();
		
		try {
			// The stored template with the JSON's ID decides between creating it and refreshing
			// it.
			qb.where().eq("_id", SelectArgUtils.intSelectArg(obj.getInt("id")));
			aTemplate = qb.queryForFirst();
			
		} catch (SQLException | JSONException e) {
			throw new AssetSyncException(e.getMessage());
		}

		if (aTemplate == null) {
			aTemplate = new AssetTemplate();

			try {
				aTemplate.fromJSONObject(obj);
			} catch (TrackException | JSONException | ParseException e) {
				throw new AssetSyncException(e.getMessage());
			}

			templateDao.createOrUpdate(aTemplate);

			syncDiagramFiles(aTemplate,obj);
		} else {
			try {
				// A stored template is re-parsed, saved, and has its files, fields and triggers
				// synced again only when updated_on differs. Otherwise no request is made for it.
				if (aTemplate.getUpdatedOn() != jsonFieldReader.getTimestamp("updated_on")) {
					aTemplate.fromJSONObject(obj);
					templateDao.update(aTemplate);
					
					syncDiagramFiles(aTemplate,obj);
				}
			} catch (TrackException | JSONException | ParseException e) {
				throw new AssetSyncException(e.getMessage());
			}
		}
		
		return false;
	}
}
