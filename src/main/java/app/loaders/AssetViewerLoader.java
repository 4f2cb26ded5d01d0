/*
 * Fetches one asset from the server by its identifier, stores it locally, and may post its JSON to
 * a LiveData. run() sends the identifier through ApiRequestBuilder and takes the response's
 * "asset" object. It writes that object to the default database through AssetSync, and only then
 * decides whether to publish it, based on the employee's Wi-Fi-only sync setting and current
 * connectivity.
 */
package app.loaders;

import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.WifiManager;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.SystemUtils;
import app.asset.sync.AssetSync;
import app.data.store.DatabaseHelpers;
import app.errors.AssetSyncException;
import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetViewerLoader implements Runnable {
    private MutableLiveData<JSONObject> mAssetViewerLiveData;
    private Employee mEmployee;
    private String  mIdentifier;

    public AssetViewerLoader(String identifier, Employee employee, MutableLiveData<JSONObject> assetViewerLiveData) {
        this.mIdentifier = identifier;
        this.mEmployee = employee;
        this.mAssetViewerLiveData = assetViewerLiveData;
    }

    @Override
    public void run() {
        JSONObject assetJson = null;
        Context context = Teltalio.getAppContext();
        // The preference key is the current employee id joined with syncWifiOnlyKey, so each
        // employee on the device has a separate setting; it defaults to false.
        boolean mWifiOnly = AppPreferences.getBooleanPref(context, AppPreferences.getEmployeeId(context) + AppPreferences.syncWifiOnlyKey, false);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        try {
            ApiRequestBuilder apiRequestBuilder = new ApiRequestBuilder();
            ContentValues values = new ContentValues();
            values.put("asset_identifier", mIdentifier);
            // A failed request throws CodedException, and then nothing is stored or posted.
            JSONObject json = apiRequestBuilder.post(R.string.api_uri_asset_getbyidentifier, values).getResponseJson();

            assetJson = json.getJSONObject("asset");
            // The asset is written to the local database before the posting decision, so it is
            // stored even when its JSON is not posted.
            new AssetSync(DatabaseHelpers.getDefaultHelper(), mEmployee).applyAssetJson(assetJson);

            // && binds tighter than ||, so the JSON is posted when Wi-Fi-only is off and a network
            // is available, or whenever Wi-Fi is enabled. With Wi-Fi-only on and Wi-Fi off,
            // nothing is posted.
            if (!mWifiOnly && SystemUtils.isNetworkAvailable(context) || wifiManager != null && wifiManager.isWifiEnabled()) {
                mAssetViewerLiveData.postValue(assetJson);
            }

        } catch (CodedException | JSONException | AssetSyncException e) {
            // On any caught failure the LiveData receives no value, so observers keep whatever
            // they last had.
            e.printStackTrace();
        }

    }
}
