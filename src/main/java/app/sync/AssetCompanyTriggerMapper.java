/*
 * Builds a new AssetCompanyTrigger from one JSON object. The company and status are fresh objects
 * that hold only an id, and the status is also given the injected DAO. Both timestamps are parsed
 * in the injected time zone. Fields are read with org.json's strict getters, so a missing or
 * wrongly typed key throws JSONException and no trigger is returned. The trigger is not saved
 * here.
 */
package app.sync;

import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetCompanyTrigger;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.utils.JsonExtensionsKt;
import com.j256.ormlite.dao.Dao;

import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssetCompanyTriggerMapper {

   /**
    * Attached to every status object this mapper creates, and used for nothing else.
    */
   private final Dao assetCompanyStatusDao;

   private final TimeZone timeZone;

   public AssetCompanyTriggerMapper(Dao assetCompanyStatusDao, TimeZone timeZone) {
      Intrinsics.checkNotNullParameter(assetCompanyStatusDao, "assetCompanyStatusDao");
      Intrinsics.checkNotNullParameter(timeZone, "timeZone");
      this.assetCompanyStatusDao = assetCompanyStatusDao;
      this.timeZone = timeZone;
   }

   /**
    * Every key is required. For example, is_deleted must be a boolean or the string "true" or
    * "false", and a JSON null in any integer field makes getInt throw.
    */
   public final AssetCompanyTrigger createAssetCompanyTrigger(JSONObject jsonObject) throws JSONException {
      Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
      AssetCompanyTrigger trigger = new AssetCompanyTrigger();
      trigger.setId(jsonObject.getInt("id"));
      Company company = new Company();
      company.setID(jsonObject.getInt("company_id"));
      trigger.setCompany(company);
      trigger.setName(jsonObject.getString("name"));
      trigger.setJobTemplateId(jsonObject.getInt("job_template_id"));
      AssetCompanyStatus status = new AssetCompanyStatus();
      // The status receives the DAO before its id and holds no other value from the JSON.
      status.setDao(assetCompanyStatusDao);
      status.setId(jsonObject.getInt("asset_company_status_id"));
      trigger.setAssetCompanyStatus(status);
      trigger.setAdvanceTime(jsonObject.getInt("advance_time"));
      trigger.setAdvanceTimeUnit(jsonObject.getString("advance_time_unit"));
      trigger.setTriggerIn(jsonObject.getInt("trigger_in"));
      trigger.setTriggerInUnit(jsonObject.getString("trigger_in_unit"));
      trigger.setIsDeleted(jsonObject.getBoolean("is_deleted"));
      // updated_on and created_on are read in the same time zone, so they stay comparable with
      // each other.
      trigger.setUpdatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "updated_on", timeZone));
      trigger.setCreatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "created_on", timeZone));
      trigger.setUpdatedBy(jsonObject.getInt("updated_by"));
      trigger.setCreatedBy(jsonObject.getInt("created_by"));
      return trigger;
   }
}
