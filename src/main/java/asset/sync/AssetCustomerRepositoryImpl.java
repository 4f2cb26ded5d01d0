/*
 * Links an asset to its local customer record and refreshes the record from server JSON when the
 * local copy is clean and older; attachCustomerById first fetches that JSON through
 * CustomerService.
 */
package asset.sync;

import app.assetdata.CustomerDao;
import app.errors.TrackException;

import api.CustomerService;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.utils.JsonExtensionsKt;

import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssetCustomerRepositoryImpl implements AssetCustomerRepository {
	
	private final CustomerDao customerDao;
	private final CustomerService customerService;
	private final TimeZone timeZone;
	
	public AssetCustomerRepositoryImpl(CustomerDao customerDao, CustomerService customerService, TimeZone timeZone) {
		this.customerDao = customerDao;
		this.customerService = customerService;
		this.timeZone = timeZone;
	}

	@Override
	public Asset attachCustomer(Asset asset, JSONObject customerdata) throws ParseException, JSONException, TrackException {
			if (customerdata == null) return asset;
			
			// A missing id becomes 0, and when the lookup finds nothing the null customer is still
			// set on the asset below.
			Customer customer = customerDao.findByServerId(customerdata.optInt("id", 0));
			
			if (customer != null && !customer.getDirty() && customer.getUpdatedOn() < JsonExtensionsKt.parseTimestamp(customerdata, "updated_on", timeZone)) {
				customer.fromJSONObject(customerdata);
				// Company is taken from the asset and set after parsing, so it replaces whatever
				// fromJSONObject assigned.
				customer.setCompany(asset.getCompany());
				customerDao.save(customer);
			}
			
			asset.setCustomer(customer);
			
			return asset;
	}

	@Override
	public Asset attachCustomerById(Asset asset, Integer customerId) throws ParseException, JSONException, TrackException {
		// Null, zero and negative ids skip the network call and return the asset untouched.
		if (customerId != null && customerId > 0)
			return attachCustomer(asset, customerService.getCustomer(customerId));
		else 
			return asset;
	}
}
