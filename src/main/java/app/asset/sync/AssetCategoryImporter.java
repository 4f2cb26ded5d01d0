/*
 * Writes the asset categories sent by the server into the local database, each followed by its sub
 * categories. importCategories walks a JSON array and hands each object to importCategory. That
 * method parses the object into an AssetCategory and stores it with createOrUpdate. It then passes
 * the object's "asset_subcategories" array to an AssetSubCategoryImporter bound to the stored
 * category's ID, so the category is saved before its sub categories are linked to it.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetCategory;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.AssetSyncException;
import app.errors.TrackException;

public class AssetCategoryImporter extends SyncBase {

	private RuntimeExceptionDao<AssetCategory, Integer> categoryDao;

	public AssetCategoryImporter(DatabaseHelper db, Employee employee) {
		super(db, employee);

		categoryDao = db.getAssetCategoryRuntimeDao();
	}


	/**
	 * A category object without an "asset_subcategories" array raises JSONException here, which
	 * surfaces as AssetSyncException and makes importCategory fail for that category.
	 */
	private void importSubCategories(int categoryId, JSONObject obj) throws AssetSyncException {
		try {
			JSONArray subCategories = obj.getJSONArray("asset_subcategories");

			AssetSubCategoryImporter assetSubCategoryImporter = new AssetSubCategoryImporter(helper, employee, categoryId);
			assetSubCategoryImporter.importSubCategories(subCategories);

		} catch (JSONException jsonE) {
			throw new AssetSyncException(jsonE.getMessage());
		} catch (AssetSyncException assetSyncException) {
			throw new AssetSyncException(assetSyncException.getMessage());
		}
	}



	/**
	 * A JSON error while reading an array element stops the loop and is rethrown. An
	 * AssetSyncException from one category is dropped, so that category is skipped and the rest
	 * still import. An empty array imports nothing and returns true.
	 */
	public boolean importCategories(JSONArray jsonCategories) throws AssetSyncException {
		for (int i = 0; i< jsonCategories.length(); i++) {
			try {
				JSONObject obj = jsonCategories.getJSONObject(i);

				importCategory(obj);
				
			} catch (JSONException jsonE) {
				throw new AssetSyncException(jsonE.getMessage());
			} catch (AssetSyncException e) {
			} 
		}
		
		return true;
	}

	public boolean importCategory(JSONObject obj) throws AssetSyncException {
		try {
			AssetCategory assetC = new AssetCategory();
			assetC.fromJSONObject(obj);
			categoryDao.createOrUpdate(assetC);
			// The ID is read after the category is stored, and the sub categories are linked to
			// that ID.
			importSubCategories(assetC.getID(), obj);
		} catch (TrackException | JSONException | ParseException e) {
			throw new AssetSyncException(e.getMessage());
		} catch (AssetSyncException assetSyncException) {
			throw new AssetSyncException(assetSyncException.getMessage());
		}
		
		return false;
	}
	
}
