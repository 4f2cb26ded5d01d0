/*
 * Merges server JSON for an asset's triggers into local records one at a time, saving each changed
 * trigger immediately.
 */
package asset.sync;

import app.assetdata.AssetTriggerDao;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetTrigger;
import com.garreno.teltalio.utils.JsonExtensionsKt;

import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AssetTriggerRepositoryImpl implements AssetTriggerRepository {
	
	private final AssetTriggerDao assetTriggerDao;
	private final TimeZone timeZone;

	public AssetTriggerRepositoryImpl(AssetTriggerDao assetTriggerDao, TimeZone timeZone) {
		this.assetTriggerDao = assetTriggerDao;
		this.timeZone = timeZone;
	}

	public void syncTriggers(Asset asset, JSONArray assetTriggers) throws JSONException {
			// A null array, as when the asset JSON lacks asset_triggers, does nothing.
			if (assetTriggers != null) {
				Iterator iterator = JsonExtensionsKt.arrayElements(assetTriggers);
				if (iterator != null) {
					while (iterator.hasNext())
						syncTrigger(asset, (JSONObject) iterator.next());
				}
			}
	}

	public void syncTrigger(Asset asset, JSONObject assetTriggerJson) throws JSONException {
			// The asset must already have a local id.
			AssetTrigger trigger = assetTriggerDao.findByAssetAndCompanyTrigger(
					asset.getId().intValue(), assetTriggerJson.getInt("asset_company_trigger_id"));
			// Skips dirty triggers and those whose updated_on equals the server's exactly; any
			// other difference reparses.
			if (trigger.isDirty() || trigger.getUpdatedOn() == JsonExtensionsKt.parseTimestamp(assetTriggerJson, "updated_on", timeZone))
				return;

			// The trigger passed in is the one saved; the parse call's return value is not used.
			assetTriggerDao.parseAssetTrigger(assetTriggerJson, asset, trigger);
			assetTriggerDao.save(trigger);
	}
}
