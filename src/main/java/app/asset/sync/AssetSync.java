/*
 * Uploads one locally edited asset, with its address fields and any contract, subcontractor and
 * customer ids, to the server as a form-style PUT. It then clears the dirty flags on the asset and
 * its address, saves both, and merges the asset object from the server reply into local storage
 * through an AssetRepository. pushAsset drives this whole sequence and calls applyAssetJson last,
 * and every failure reaches the caller as an AssetSyncException.
 */
package app.asset.sync;

import android.content.ContentValues;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;

import app.data.store.DatabaseHelpers;
import app.errors.AssetSyncException;
import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;

import asset.sync.AssetRepository;
import asset.sync.AssetRepositoryFactory;

import java.sql.SQLException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetSync {

    protected DatabaseHelper helper;
    protected Employee employee;

    public AssetSync(DatabaseHelper helper, Employee employee) {
        this.helper = helper;
        this.employee = employee;
    }

    /**
     * Returns true on success and throws otherwise, so false is never returned. Every value is
     * sent as text, ids included.
     */
    public boolean pushAsset(Asset asset) throws AssetSyncException {
        ContentValues parms = new ContentValues();
        parms.put("asset_identifier", String.valueOf(asset.getIdentifier()));
        parms.put("asset_name", asset.getName());
        parms.put("asset_template_id", String.valueOf(asset.getAssetTemplate().getId()));
        parms.put("asset_company_status_id", String.valueOf(asset.getAssetCompanyStatus().getId()));
        parms.put("last_scanned_on", String.valueOf(asset.getLastScannedOn()));
        parms.put("last_scanned_by", String.valueOf(asset.getLastScannedBy()));
        parms.put("updated_on", String.valueOf(asset.getUpdatedOn()));
        parms.put("created_on", String.valueOf(asset.getCreatedOn()));
        // Address fields are sent only when the asset has an address, and the same null check
        // later decides whether the address is marked clean.
        Address address = asset.getAddress();
        if(address != null){
            parms.put("address_updated_on", String.valueOf(address.getUpdatedOn()));
            parms.put("address_line_1", String.valueOf(address.getAddressLine1()));
            parms.put("address_line_2", String.valueOf(address.getAddressLine2()));
            parms.put("address_line_3", String.valueOf(address.getAddressLine3()));
            parms.put("address_city", String.valueOf(address.getCity()));
            parms.put("address_postal_code", String.valueOf(address.getPostalCode()));
            parms.put("address_lat", String.valueOf(address.getLat()));
            parms.put("address_lng", String.valueOf(address.getLng()));
        }
        if(asset.getContract() != null){
            parms.put("contract_id", asset.getContract().getId());
        }
        if(asset.getSubcontractor() != null){
            parms.put("subcontractor_id", asset.getSubcontractor().getId());
        }
        Customer customer = asset.getCustomer();
        if(customer != null)
            parms.put("customer_id", String.valueOf(customer.getServerID()));
        try {
            JSONObject json = new ApiRequestBuilder().putWithValues(R.string.api_uri_asset_replace, parms).getResponseJson();
            // Dirty flags are cleared and saved before the reply is parsed, so if the reply has no
            // asset object the local rows stay marked clean even though the call throws.
            asset.setIsDirty(false);
            asset.update();
            if(address != null) {
                address.setDirty(false);
                address.update();
            }
            this.applyAssetJson(json.getJSONObject("asset"));
        } catch (CodedException | AssetSyncException | JSONException | SQLException e) {
            // The message is prefixed with the asset identifier: identifier 1042 and message Not
            // found give 1042: Not found.
            String error = asset.getIdentifier() + ": " + e.getMessage();
            throw new AssetSyncException(error);
        }
        return true;
    }

    public boolean applyAssetJson(JSONObject data) throws AssetSyncException {
        // A new repository is built on each call, using the default database helper and the
        // device's default time zone; the two null arguments are passed as they stand.
        AssetRepository assetRepository = AssetRepositoryFactory.create(null, new ApiRequestBuilder(), DatabaseHelpers.getDefaultHelper(), TimeZone.getDefault(), null);
        try {
            assetRepository.syncAsset(data);
        } catch (Exception e) {
            throw new AssetSyncException(e.getMessage());
        }
        return true;
    }

}
