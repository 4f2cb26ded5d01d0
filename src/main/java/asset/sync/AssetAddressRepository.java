/*
 * Declares how an asset gets linked to an address record built from server JSON, returning the
 * asset.
 */
package asset.sync;

import com.garreno.teltalio.models.Asset;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

public interface AssetAddressRepository {

    Asset attachAddress(Asset asset, JSONObject addrdata) throws ParseException, JSONException, TrackException;
}
