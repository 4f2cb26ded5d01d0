/*
 * Declares how an asset gets its customer, either from customer JSON already in hand or from a
 * customer id whose JSON is fetched first.
 */
package asset.sync;

import com.garreno.teltalio.models.Asset;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

public interface AssetCustomerRepository {
	
	Asset attachCustomer(Asset asset, JSONObject customerdata) throws ParseException, JSONException, TrackException;

	Asset attachCustomerById(Asset asset, Integer customerId) throws ParseException, JSONException, TrackException;
}
