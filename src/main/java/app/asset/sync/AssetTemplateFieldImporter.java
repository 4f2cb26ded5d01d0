package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetTemplateField;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.AssetSyncException;
import app.errors.TrackException;

/**
 * Upserts asset template fields from server JSON.
 */
public class AssetTemplateFieldImporter extends SyncBase {

	private RuntimeExceptionDao<AssetTemplateField, Integer> templateFieldDao;

	public AssetTemplateFieldImporter(DatabaseHelper db, Employee employee) {
		super(db, employee);

		templateFieldDao = db.getAssetTemplateFieldRuntimeDao();
	}

	/**
	 * A JSON error on any entry ends the loop, and fields written before it stay.
	 */
	public boolean importTemplateFields(JSONArray fields)
			throws AssetSyncException {
		try {
			for (int i = 0; i < fields.length(); i++) {
				JSONObject obj = fields.getJSONObject(i);

				importTemplateField(obj);
			}
		} catch (JSONException jsonE) {
			throw new AssetSyncException(jsonE.getMessage());
		}

		return true;
	}

	/**
	 * Every parse failure is rethrown as AssetSyncException before anything is written.
	 */
	public boolean importTemplateField(JSONObject obj) throws AssetSyncException {
		AssetTemplateField aField = new AssetTemplateField();

		try {
			aField.fromJSONObject(obj);
		} catch (TrackException trackE) {
			throw new AssetSyncException(trackE.getMessage());
		} catch (JSONException jsonE) {
			throw new AssetSyncException(jsonE.getMessage());
		} catch (ParseException parseE) {
			throw new AssetSyncException(parseE.getMessage());
		}

		templateFieldDao.createOrUpdate(aField);

		return true;
	}

}
