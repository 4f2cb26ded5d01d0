/*
 * Replaces the local set of company statuses with the server's list. importStatuses first deletes
 * every stored status, then passes each array element to importStatus. importStatus parses the
 * element into an AssetCompanyStatus and saves it with createOrUpdate.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.AssetSyncException;
import app.errors.TrackException;

public class AssetCompanyStatusImporter extends SyncBase {
	private RuntimeExceptionDao<AssetCompanyStatus, Integer> statusDao;

	public AssetCompanyStatusImporter(DatabaseHelper db, Employee employee) {
		super(db, employee);

		statusDao = db.getAssetCompanyStatusRuntimeDao();
	}

	public boolean importStatuses(JSONArray assets) throws AssetSyncException {
		try {
			// Clearing the table first drops statuses the server no longer sends. If the delete
			// fails, the error is only printed and the import goes on over the old rows.
			helper.getAssetCompanyStatusDao().deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// An element that fails to parse stops the loop, so the table then holds only the statuses
		// read before it. An empty array leaves the table empty.
		for (int i = 0; i < assets.length(); i ++) {
			try {
				JSONObject obj = assets.getJSONObject(i);

				importStatus (obj);

			} catch (JSONException jsonE) {
				throw new AssetSyncException(jsonE.getMessage());
			}
		}

		return true;
	}

	public boolean importStatus(JSONObject obj) throws AssetSyncException {
		AssetCompanyStatus aStatus = new AssetCompanyStatus();

		try {
			aStatus.fromJSONObject(obj);
		} catch (TrackException trackE) {
			throw new AssetSyncException(trackE.getMessage());
		} catch (JSONException jsonE) {
			throw new AssetSyncException(jsonE.getMessage());
		} catch (ParseException parseE) {
			throw new AssetSyncException(parseE.getMessage());
		}

		statusDao.createOrUpdate(aStatus);

		return true;
	}
}
