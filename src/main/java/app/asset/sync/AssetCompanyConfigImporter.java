/*
 * Stores the company trigger configurations sent by the server. importConfigs walks a JSON array
 * and sends each object to importConfig. importConfig maps the object through
 * AssetCompanyTriggerMapper into a trigger and saves it with createOrUpdate on the DAO set in the
 * constructor. A failure on one entry stops the loop with an AssetSyncException, and entries
 * stored before it stay stored.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.store.DatabaseHelpers;
import app.errors.AssetSyncException;
import app.sync.AssetCompanyTriggerMapper;

public class AssetCompanyConfigImporter extends SyncBase {
	private RuntimeExceptionDao dao;
	
	public AssetCompanyConfigImporter(DatabaseHelper db, Employee employee) {
		super(db, employee);
		
		dao = db.getAssetCompanyTriggerRuntimeDao();
	}

	public boolean importConfigs (JSONArray configs) throws AssetSyncException {
		for (int i = 0; i < configs.length(); i ++) {
			try {
				JSONObject obj = configs.getJSONObject(i);

				importConfig (obj);

			} catch (JSONException jsonE) {
				throw new AssetSyncException(jsonE.getMessage());
			}
		}

		return true;
	}
	
	public boolean importConfig(JSONObject json) throws AssetSyncException {
		try {
			// A new mapper is built for each entry. It reads statuses through the default helper
			// rather than the one passed to the constructor, and uses the device's default time
			// zone.
			AssetCompanyTriggerMapper assetCompanyTriggerMapper = new AssetCompanyTriggerMapper(
					DatabaseHelpers.getDefaultHelper()
							.getAssetCompanyStatusDao(), TimeZone.getDefault());

			dao.createOrUpdate(assetCompanyTriggerMapper.createAssetCompanyTrigger(json));
			
			return true;
		} catch (Exception e) {
			throw new AssetSyncException(e.getMessage());
		}
	}
	
}
