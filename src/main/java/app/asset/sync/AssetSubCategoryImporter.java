/*
 * Stores the sub categories of one category, along with the template links of each. The
 * constructor fixes the parent category ID. importSubCategories passes each array element to
 * importSubCategory, which sets that parent, parses and stores the sub category, and then gives
 * its "asset_templates" list to AssetSubCategoryTemplateImporter, keyed by the stored ID.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetCategory;
import com.garreno.teltalio.models.AssetSubCategory;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.AssetSyncException;
import app.errors.TrackException;

public class AssetSubCategoryImporter extends SyncBase {

	private RuntimeExceptionDao<AssetSubCategory, Integer> subCategoryDao;

	private int categoryId;

	public AssetSubCategoryImporter(DatabaseHelper db, Employee employee,
			int c_id) {
		super(db, employee);

		subCategoryDao = db.getAssetSubCategoryRuntimeDao();

		categoryId = c_id;
	}

	private void importTemplates(int s_id, JSONObject obj)
			throws AssetSyncException {
		try {
			JSONArray templates = obj.getJSONArray("asset_templates");

			AssetSubCategoryTemplateImporter assetSubCategoryTemplateImporter = new AssetSubCategoryTemplateImporter(
					helper, employee, s_id);
			assetSubCategoryTemplateImporter.importSubCategoryTemplates(templates);
		} catch (JSONException jsonE) {
			// A sub category without a template list is skipped.
		}
	}

	/**
	 * Any failing sub category stops this loop and is rethrown, unlike in the category loop, so
	 * the remaining entries are not imported. Sub categories stored before the failure stay.
	 */
	public boolean importSubCategories(JSONArray jsonSubCategories)
			throws AssetSyncException {
		for (int i = 0; i < jsonSubCategories.length(); i++) {
			try {
				JSONObject obj = jsonSubCategories.getJSONObject(i);

				importSubCategory(obj);

			} catch (JSONException | AssetSyncException jsonE) {
				throw new AssetSyncException(jsonE.getMessage());
			}
		}

		return true;
	}

	public boolean importSubCategory(JSONObject obj) throws AssetSyncException {
		try {
			AssetSubCategory assetSC = new AssetSubCategory();

			// The parent link is set from the constructor's category ID before the JSON fields are
			// parsed.
			assetSC.setAssetCategory(AssetCategory.fromID(categoryId));
			assetSC.fromJSONObject(obj);

			subCategoryDao.createOrUpdate(assetSC);

			// Templates are linked only after the sub category is stored, using the ID it has at
			// that point.
			importTemplates(assetSC.getID(), obj);
		} catch (TrackException | ParseException | JSONException e) {
			throw new AssetSyncException(e.getMessage());
		}

		return false;
	}
}
