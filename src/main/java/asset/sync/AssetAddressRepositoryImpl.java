/*
 * Links an asset to its local address record and refreshes that record from server JSON when the
 * local copy is clean and older.
 */
package asset.sync;

import app.assetdata.AddressDao;
import app.errors.TrackException;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.utils.JsonExtensionsKt;

import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssetAddressRepositoryImpl implements AssetAddressRepository {
	
	private final AddressDao addressDao;
	private final TimeZone timeZone;

	public AssetAddressRepositoryImpl(AddressDao addressDao, TimeZone timeZone) {
		this.addressDao = addressDao;
		this.timeZone = timeZone;
	}

	@Override
	public Asset attachAddress(Asset asset, JSONObject addrdata) throws ParseException, JSONException, TrackException {
		if (addrdata == null) return asset;
		
		// Looks up the local address by the JSON's server id; getInt throws JSONException when id
		// is missing.
		Address address = addressDao.findByServerId(addrdata.getInt("id"));
		
		// Overwrites only when there are no unsynced local edits and the local updated_on is
		// earlier than the server's; otherwise the stored address is attached unchanged.
		if (!address.getDirty() && address.getUpdatedOn() <  JsonExtensionsKt.parseTimestamp(addrdata, "updated_on", timeZone)) {
			address.fromJSONObject(addrdata);
			addressDao.save(address);
		}
		
		asset.setAddress(address);
		return asset;
	}
}
