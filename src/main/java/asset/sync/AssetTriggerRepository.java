/*
 * Declares how an asset's triggers are merged from a JSON array.
 */
package asset.sync;

import com.garreno.teltalio.models.Asset;

import org.json.JSONArray;
import org.json.JSONException;

public interface AssetTriggerRepository {

	public abstract void syncTriggers(Asset asset, JSONArray triggers) throws JSONException;
}
