/*
 * Links one sub category to the templates the server lists for it. The constructor fixes the sub
 * category ID. importSubCategoryTemplates passes each array element to importSubCategoryTemplate.
 * That method loads the sub category, builds a template reference from the element's "id", removes
 * any stored link for that template and creates a new one.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetSubCategory;
import com.garreno.teltalio.models.AssetSubCategoryTemplate;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.AssetSyncException;

public class AssetSubCategoryTemplateImporter extends SyncBase {

	private RuntimeExceptionDao<AssetSubCategoryTemplate, Integer> subCategoryTemplateDao;
	private RuntimeExceptionDao<AssetSubCategory, Integer> subCategoryDao;


	private int subCategoryId;
	
	public AssetSubCategoryTemplateImporter(DatabaseHelper db, Employee employee, int s_id) {
		super(db, employee);

		subCategoryDao = db.getAssetSubCategoryRuntimeDao();
		subCategoryTemplateDao = db.getAssetSubCategoryTemplateRuntimeDao();

		subCategoryId = s_id;
	}

	/**
	 * A JSON error on any element stops the loop with an AssetSyncException, and links made for
	 * earlier elements stay.
	 */
	public boolean importSubCategoryTemplates(JSONArray jsonSubCategoryTemplates) throws AssetSyncException {
		for (int i = 0; i< jsonSubCategoryTemplates.length(); i++) {
			try {
				JSONObject obj = jsonSubCategoryTemplates.getJSONObject(i);

				importSubCategoryTemplate(obj);
			} catch (JSONException jsonE) {
				throw new AssetSyncException(jsonE.getMessage());
			}
		}

		return true;
	}

	public boolean importSubCategoryTemplate(JSONObject obj) throws AssetSyncException {
		// The sub category is looked up again for every element. If it is not in the database, the
		// element is skipped without error and nothing is written.
		QueryBuilder<AssetSubCategory, Integer> qb = subCategoryDao.queryBuilder();
		AssetSubCategory subCategory = null;
		
		try {
			qb.where().eq("_id", SelectArgUtils.intSelectArg(subCategoryId));
			subCategory = qb.queryForFirst();
		} catch (SQLException sqlE) {
			throw new AssetSyncException(sqlE.getMessage());
		}

		if (subCategory != null) {
			AssetSubCategoryTemplate assetSCT = new AssetSubCategoryTemplate();

			AssetTemplate template;
			try {
				// The template carries only the "id" from the JSON, and no template row is read or
				// written here. A missing "id" ends the call with AssetSyncException before any
				// delete.
				template = new AssetTemplate();
				template.setId(obj.getInt("id"));
				
			} catch (JSONException e) {
				throw new AssetSyncException(e.getMessage());
			}
			assetSCT.from(subCategory, template);
			// A template has one link (its column is unique): the one from an earlier sync gives
			// way to the server's.
			subCategoryTemplateDao.delete(subCategoryTemplateDao.queryForEq(AssetSubCategoryTemplate.ASSET_TEMPLATE_FIELD_NAME, template.getId()));
			subCategoryTemplateDao.create(assetSCT);
		}

		return false;
	}

	
}
