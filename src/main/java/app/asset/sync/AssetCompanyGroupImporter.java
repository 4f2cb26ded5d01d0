/*
 * Saves the company groups sent by the server. importGroups passes each object of a JSON array to
 * importGroup. importGroup fills an AssetCompanyGroup through fromJSONObject and stores it with
 * createOrUpdate, which updates a stored row with the same ID instead of adding a second one.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetCompanyGroup;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.AssetSyncException;
import app.errors.TrackException;

public class AssetCompanyGroupImporter extends SyncBase {

	private RuntimeExceptionDao<AssetCompanyGroup, Integer> groupDao;

	public AssetCompanyGroupImporter(DatabaseHelper db, Employee employee) {
		super(db, employee);

		groupDao = db.getAssetCompanyGroupRuntimeDao();
	}


	/**
	 * Stops at the first failing entry with an AssetSyncException, and groups already written stay
	 * in the database. An empty array writes nothing.
	 */
	public boolean importGroups(JSONArray groups) throws AssetSyncException {
		for (int i = 0; i < groups.length(); i ++) {
			try {
				JSONObject obj = groups.getJSONObject(i);

				importGroup (obj);

			} catch (JSONException jsonE) {
				throw new AssetSyncException(jsonE.getMessage());
			}
		}

		return true;
	}

	public boolean importGroup(JSONObject obj) throws AssetSyncException {
		AssetCompanyGroup aGroup = new AssetCompanyGroup();

		try {
			aGroup.fromJSONObject(obj);
		} catch (TrackException trackE) {
			throw new AssetSyncException(trackE.getMessage());
		} catch (JSONException jsonE) {
			throw new AssetSyncException(jsonE.getMessage());
		} catch (ParseException parseE) {
			throw new AssetSyncException(parseE.getMessage());
		}

		// Only reached after a clean parse, because any parse error above has already thrown, so
		// nothing is written for a bad entry.
		groupDao.createOrUpdate(aGroup);

		return true;
	}
	
}
