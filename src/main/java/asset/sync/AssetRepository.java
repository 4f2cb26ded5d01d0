/*
 * Declares the asset sync contract: syncing one asset from JSON, a paged sync of all assets since
 * a time, marking assets the server no longer lists, and local search. Its singleton Factory
 * assembles the concrete repository from the shared database helper, request builder, time zone
 * and sync failure sink. From these it creates the asset service, the asset DAO, and the field,
 * trigger, address and customer repositories.
 */
package asset.sync;

import android.content.Context;

import app.assetdata.AddressDao;
import app.assetdata.AssetDao;
import app.assetdata.AssetTriggerDao;
import app.assetdata.CustomerDao;
import app.errors.SyncFailures;
import app.errors.TrackException;
import app.sync6.ApiRequestBuilder;

import api.AssetService;
import api.CustomerService;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.utils.MessageSender;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public interface AssetRepository {

    Asset syncAsset(JSONObject asset) throws FileNotFoundException, ParseException, JSONException, TrackException;

    void deleteRemovedAssets(int companyServerId) throws SQLException;

    Asset searchAsset(int companyServerId, String search);

    boolean sync(long lastSync, boolean fullSync, boolean sentMessages) throws FileNotFoundException, ParseException, JSONException, TrackException;

    /**
     * Single shared Factory; its constructor is private, so this field is the only route to
     * create.
     */
    public static final Factory factory = Factory.instance;

    public static final class Factory {
        private static final Factory instance = new Factory();

        private Factory() {
        }

        public final AssetRepository create(Context context, ApiRequestBuilder apiRequestBuilder, DatabaseHelper helper, TimeZone timeZone, SyncFailures syncFailures) {
            // Progress messages need a Context; with none the listener is null and the
            // implementation skips progress reporting.
            MessageSender listener = context != null ? new MessageSender(context) : null;
            AssetService assetService = new AssetService(syncFailures, apiRequestBuilder);
            RuntimeExceptionDao assetDao = helper.getAssetRuntimeDao();
            Dao assetCompanyStatusDao = helper.getAssetCompanyStatusDao();
            AssetDao assetDao2 = new AssetDao(assetDao, assetCompanyStatusDao, timeZone);
            // Fields come from their own factory, which builds its own DAOs from the same helper.
            AssetFieldRepositoryImpl assetFieldRepository = AssetFieldRepository.factory.create(apiRequestBuilder, helper, timeZone);
            RuntimeExceptionDao assetTriggerRuntimeDao = helper.getAssetTriggerRuntimeDao();
            Dao assetCompanyTriggerDao = helper.getAssetCompanyTriggerDao();
            AssetTriggerRepositoryImpl assetTriggerRepository = new AssetTriggerRepositoryImpl(new AssetTriggerDao(assetTriggerRuntimeDao, assetCompanyTriggerDao, timeZone), timeZone);
            RuntimeExceptionDao addressRuntimeDao = helper.getAddressRuntimeDao();
            AssetAddressRepositoryImpl assetAddressRepository = new AssetAddressRepositoryImpl(new AddressDao(addressRuntimeDao), timeZone);
            RuntimeExceptionDao customerRuntimeDao = helper.getCustomerRuntimeDao();
            AssetCustomerRepositoryImpl assetCustomerRepository = new AssetCustomerRepositoryImpl(new CustomerDao(customerRuntimeDao), new CustomerService(syncFailures, apiRequestBuilder), timeZone);
            // Every sub-repository receives the same time zone, so updated_on values for assets,
            // fields, triggers, addresses and customers are parsed alike.
            return new AssetRepositoryImpl(listener, assetService, assetDao2, assetFieldRepository, assetTriggerRepository, assetAddressRepository, assetCustomerRepository, timeZone);
        }
    }
}
