/*
 * Copies one asset trigger JSON object onto an existing AssetTrigger and returns that same object.
 * It links the given asset, plus a company and a company trigger that hold only their ids, and the
 * company trigger also gets the injected DAO. All four timestamps are parsed in the injected time
 * zone.
 */
package app.sync;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyTrigger;
import com.garreno.teltalio.models.AssetTrigger;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.utils.JsonExtensionsKt;
import com.j256.ormlite.dao.Dao;

import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssetTriggerMapper {

   private final Dao assetCompanyTriggerDao;

   private final TimeZone timeZone;

   public AssetTriggerMapper(Dao assetCompanyTriggerDao, TimeZone timeZone) {
      Intrinsics.checkNotNullParameter(assetCompanyTriggerDao, "assetCompanyTriggerDao");
      Intrinsics.checkNotNullParameter(timeZone, "timeZone");
      this.assetCompanyTriggerDao = assetCompanyTriggerDao;
      this.timeZone = timeZone;
   }

   /**
    * All three parameters must be non-null. The id is taken from the JSON and overwrites whatever
    * id the passed trigger had. Fields are set one by one, so a key that throws partway through
    * leaves the object partly updated.
    */
   public final AssetTrigger updateAssetTrigger(JSONObject jsonObject, Asset asset, AssetTrigger assetTrigger) throws JSONException {
      Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
      Intrinsics.checkNotNullParameter(asset, "asset");
      Intrinsics.checkNotNullParameter(assetTrigger, "assetTrigger");
      assetTrigger.setId(jsonObject.getInt("id"));
      Company company = new Company();
      company.setID(jsonObject.getInt("company_id"));
      assetTrigger.setCompany(company);
      assetTrigger.setAsset(asset);
      AssetCompanyTrigger companyTrigger = new AssetCompanyTrigger();
      companyTrigger.setDao(assetCompanyTriggerDao);
      // Only the id comes from the JSON. The DAO is set on the linked trigger before its id.
      companyTrigger.setId(jsonObject.getInt("asset_company_trigger_id"));
      assetTrigger.setAssetCompanyTrigger(companyTrigger);
      // Assigned and trigger times, like updated_on and created_on
      // below, use the injected timeZone. Changing the zone changes the stored instants.
      assetTrigger.setAssignedDateTime(JsonExtensionsKt.parseTimestamp(jsonObject, "assigned_date_time", timeZone));
      assetTrigger.setTriggerDateTime(JsonExtensionsKt.parseTimestamp(jsonObject, "trigger_date_time", timeZone));
      // is_active must be a boolean or the string "true" or "false", otherwise JSONException is
      // thrown.
      assetTrigger.setIsActive(jsonObject.getBoolean("is_active"));
      assetTrigger.setUpdatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "updated_on", timeZone));
      assetTrigger.setCreatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "created_on", timeZone));
      assetTrigger.setUpdatedBy(jsonObject.getInt("updated_by"));
      assetTrigger.setCreatedBy(jsonObject.getInt("created_by"));
      return assetTrigger;
   }
}
