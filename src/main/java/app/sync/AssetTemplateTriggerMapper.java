/*
 * Builds a new AssetTemplateTrigger from one JSON object. The company is a fresh object holding
 * only its id. The linked company trigger is a fresh object holding its id and the injected DAO.
 * Timestamps are parsed in the injected time zone, and any missing or mistyped key throws
 * JSONException before a trigger is returned.
 */
package app.sync;

import com.garreno.teltalio.models.AssetCompanyTrigger;
import com.garreno.teltalio.models.AssetTemplateTrigger;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.utils.JsonExtensionsKt;
import com.j256.ormlite.dao.Dao;

import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssetTemplateTriggerMapper {

   private final Dao assetCompanyTriggerDao;

   private final TimeZone timeZone;

   public AssetTemplateTriggerMapper(Dao assetCompanyTriggerDao, TimeZone timeZone) {
      Intrinsics.checkNotNullParameter(assetCompanyTriggerDao, "assetCompanyTriggerDao");
      Intrinsics.checkNotNullParameter(timeZone, "timeZone");
      this.assetCompanyTriggerDao = assetCompanyTriggerDao;
      this.timeZone = timeZone;
   }

   /**
    * Every key is required and read strictly. is_used must be a boolean or the string "true" or
    * "false", and a JSON null in any integer field throws. Nothing is saved here.
    */
   public final AssetTemplateTrigger createAssetTemplateTrigger(JSONObject jsonObject) throws JSONException {
      Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
      AssetTemplateTrigger trigger = new AssetTemplateTrigger();
      trigger.setId(jsonObject.getInt("id"));
      Company company = new Company();
      company.setID(jsonObject.getInt("company_id"));
      trigger.setCompany(company);
      trigger.setAssetTemplateId(jsonObject.getInt("asset_template_id"));
      AssetCompanyTrigger companyTrigger = new AssetCompanyTrigger();
      // The linked trigger receives the DAO before its id and carries no other value from the
      // JSON.
      companyTrigger.setDao(assetCompanyTriggerDao);
      companyTrigger.setId(jsonObject.getInt("asset_company_trigger_id"));
      trigger.setAssetCompanyTrigger(companyTrigger);
      trigger.setIsUsed(jsonObject.getBoolean("is_used"));
      trigger.setUpdatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "updated_on", timeZone));
      trigger.setCreatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "created_on", timeZone));
      trigger.setUpdatedBy(jsonObject.getInt("updated_by"));
      trigger.setCreatedBy(jsonObject.getInt("created_by"));
      return trigger;
   }
}
