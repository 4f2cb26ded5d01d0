/*
 * Copies one asset field JSON object onto an existing AssetField and returns that same object. The
 * company and company field links are new objects holding only ids. Timestamps are parsed in the
 * injected time zone.
 */
package app.sync;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyField;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.utils.JsonExtensionsKt;

import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssetFieldMapper {

   private final TimeZone timeZone;

   public AssetFieldMapper(TimeZone timeZone) {
      Intrinsics.checkNotNullParameter(timeZone, "timeZone");
      this.timeZone = timeZone;
   }

   /**
    * asset is not checked for null, unlike the other two parameters, and is stored as given. The
    * passed object is changed field by field, so a key that throws partway through leaves it
    * partly updated.
    */
   public final AssetField updateAssetField(JSONObject jsonObject, Asset asset, AssetField assetField) throws JSONException {
      Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
      Intrinsics.checkNotNullParameter(assetField, "assetField");
      assetField.setAsset(asset);
      Company company = new Company();
      company.setID(jsonObject.getInt("company_id"));
      assetField.setCompany(company);
      AssetCompanyField companyField = new AssetCompanyField();
      companyField.setId(jsonObject.getInt("asset_company_field_id"));
      assetField.setAssetCompanyField(companyField);
      assetField.setActionValueEntered(jsonObject.getString("action_value_entered"));
      // s3file_id is read with getInt, so a JSON null there throws JSONException instead of
      // clearing the value.
      assetField.setS3FileId(jsonObject.getInt("s3file_id"));
      assetField.setUpdatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "updated_on", timeZone));
      assetField.setCreatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "created_on", timeZone));
      assetField.setUpdatedBy(jsonObject.getInt("updated_by"));
      assetField.setCreatedBy(jsonObject.getInt("created_by"));
      return assetField;
   }
}
