/*
 * Saves the template triggers sent by the server. importTriggers passes each element of a JSON
 * array to importTrigger, which converts it with AssetTemplateTriggerMapper and stores the result
 * with createOrUpdate.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetTemplateTrigger;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.store.DatabaseHelpers;
import app.errors.AssetSyncException;
import app.errors.TrackException;
import app.sync.AssetTemplateTriggerMapper;

public class AssetTemplateTriggerImporter extends SyncBase {
	
	private RuntimeExceptionDao<AssetTemplateTrigger, Integer> triggerDao;
	
	public AssetTemplateTriggerImporter(DatabaseHelper db, Employee employee) {
		super(db, employee);
		
		triggerDao = db.getAssetTemplateTriggerRuntimeDao();
	}

	public boolean importTriggers (JSONArray triggers) throws AssetSyncException {
		// The try covers the whole loop, so a JSON error on one element ends the import, and
		// triggers stored before it stay.
		try {
			for (int i = 0; i < triggers.length(); i ++) {
				JSONObject obj = triggers.getJSONObject(i);

				importTrigger (obj);
			}
		} catch (JSONException jsonE) {
			throw new AssetSyncException(jsonE.getMessage());
		}

		return true;
	}

	public boolean importTrigger(JSONObject obj) throws AssetSyncException {
		// This empty instance is always replaced by the mapper's result before it is stored,
		// because a mapping error throws first.
		AssetTemplateTrigger aTrigger = new AssetTemplateTrigger();
		
		try {
			// A mapper is built for each trigger. It reads company triggers through the default
			// helper rather than the one passed to the constructor, and uses the device's default
			// time zone.
			AssetTemplateTriggerMapper triggerMapper = new AssetTemplateTriggerMapper(
					DatabaseHelpers.getDefaultHelper().getAssetCompanyTriggerDao(), TimeZone.getDefault());
			
			aTrigger = triggerMapper.createAssetTemplateTrigger(obj);
		} catch (TrackException | JSONException e) {
			throw new AssetSyncException(e.getMessage());
		}

		triggerDao.createOrUpdate(aTrigger);
		
		return true;
	}
	
}
