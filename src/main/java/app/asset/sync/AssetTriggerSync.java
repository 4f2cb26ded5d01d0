/*
 * Sends one asset trigger to the server and writes the server's copy back into the local database.
 * upload replaces the asset field with the trigger's own asset and refuses to run while that asset
 * is dirty. It then PUTs the trigger, saves it as clean and calls applyServerTrigger, which looks
 * up triggers under that same asset field. Calling applyServerTrigger directly uses the asset
 * given to the constructor instead.
 */
package app.asset.sync;

import android.content.ContentValues;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetTrigger;
import com.garreno.teltalio.models.Employee;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.data.store.DatabaseHelpers;
import app.errors.AssetSyncException;
import app.errors.CodedException;
import app.errors.TrackException;
import app.sync.AssetTriggerMapper;
import app.sync6.ApiRequestBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetTriggerSync extends SyncBase {

    private RuntimeExceptionDao assetTriggerDao;
    private Asset asset;

    public AssetTriggerSync(DatabaseHelper helper, Employee employee, Asset asset) {
        super(helper, employee);
        this.asset = asset;
        this.assetTriggerDao = helper.getAssetTriggerDao();
    }

    /**
     * Returns true or throws; every failure arrives as AssetSyncException.
     */
    public boolean upload(AssetTrigger assetTrigger) throws AssetSyncException{
        asset = assetTrigger.getAsset();
        // A dirty asset stops the upload with a localized message naming its identifier, and
        // nothing is sent.
        if(asset.isDirty())
            throw new AssetSyncException(Teltalio.getAppContext().getString(R.string.asset_is_marked_as_dirty, asset.getIdentifier()));
        ContentValues parms = new ContentValues();
        parms.put("asset_identifier", String.valueOf(asset.getIdentifier()));
        parms.put("asset_company_trigger_id", String.valueOf(assetTrigger.getAssetCompanyTrigger().getId()));
        parms.put("assigned_date_time", String.valueOf(assetTrigger.getAssignedDateTime()));
        parms.put("updated_on", String.valueOf(assetTrigger.getUpdatedOn()));
        parms.put("created_on", String.valueOf(assetTrigger.getCreatedOn()));
        try {
            JSONObject json = new ApiRequestBuilder().putWithValues(R.string.api_uri_assettrigger_update, parms).getResponseJson();
            assetTrigger.setIsDirty(false);
            try {
                // A save failure here is thrown as AssetSyncException, caught by the outer catch
                // and wrapped again, so its text ends up inside the asset_triggers_exception
                // message.
                assetTrigger.update();
            } catch (RuntimeException | SQLException e) {
                throw new AssetSyncException(e.getMessage());
            }
            this.applyServerTrigger(json.getJSONObject("asset_trigger"));
        } catch (CodedException | AssetSyncException | JSONException e) {
            throw new AssetSyncException(Teltalio.getAppContext().getString(R.string.asset_triggers_exception, e.getMessage()));
        }
        return true;
    }

    /**
     * Matches the local trigger by asset_company_trigger_id under the current asset and starts a
     * new one when none matches; throws when that id is missing or the reply cannot be mapped.
     */
    public boolean applyServerTrigger(JSONObject data) throws AssetSyncException {
        AssetTrigger trigger;
        try{
            trigger = asset.getAssetTriggerByAssetCompanyTriggerId(data.getInt("asset_company_trigger_id"));
        } catch (JSONException e) {
            throw new AssetSyncException(e.getMessage());
        }
        if(trigger == null)
            trigger = new AssetTrigger();
        // A local trigger that is still dirty keeps its unsent edits and the server data is
        // ignored. A trigger that upload has just cleared is overwritten with the reply.
        if(!trigger.isDirty()){
            try {
                new AssetTriggerMapper(DatabaseHelpers.getDefaultHelper().getAssetCompanyTriggerDao(), TimeZone.getDefault()).updateAssetTrigger(data, asset, trigger);
            } catch (TrackException | JSONException e) {
                // Mapping errors abort before the trigger is saved.
                throw new AssetSyncException(e.getMessage());
            }
            // createOrUpdate on an ORMLite RuntimeExceptionDao reports failure as an unchecked
            // exception, which is not caught here.
            assetTriggerDao.createOrUpdate(trigger);
        }
        return true;
    }

}
