/*
 * Saves the company field definitions sent by the server. importFields hands each object of a JSON
 * array to importField. importField fills an AssetCompanyField via fromJSONObject and writes it
 * with createOrUpdate, so a row with an existing ID is updated rather than added again.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetCompanyField;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.AssetSyncException;
import app.errors.TrackException;

public class AssetCompanyFieldImporter extends SyncBase {

	private RuntimeExceptionDao<AssetCompanyField, Integer> fieldDao;

	public AssetCompanyFieldImporter(DatabaseHelper db, Employee employee) {
		super(db, employee);

		fieldDao = db.getAssetCompanyFieldRuntimeDao();
	}


	/**
	 * The first bad entry ends the loop with an AssetSyncException, and fields stored before it
	 * are kept. An empty array stores nothing and returns true.
	 */
	public boolean importFields (JSONArray fields) throws AssetSyncException {
		for (int i = 0; i < fields.length(); i ++) {
			try {
				JSONObject obj = fields.getJSONObject(i);

				importField (obj);

			} catch (JSONException jsonE) {
				throw new AssetSyncException(jsonE.getMessage());
			}
		}

		return true;
	}

	public boolean importField (JSONObject obj) throws AssetSyncException {
		AssetCompanyField aField = new AssetCompanyField();

		try {
			aField.fromJSONObject(obj);
		} catch (TrackException trackE) {
			throw new AssetSyncException(trackE.getMessage());
		} catch (JSONException jsonE) {
			throw new AssetSyncException(jsonE.getMessage());
		} catch (ParseException parseE) {
			throw new AssetSyncException(parseE.getMessage());
		}

		// Reached only when parsing succeeded, so a field that failed to parse is never written.
		fieldDao.createOrUpdate(aField);

		return true;
	}
	
}
