/*
 * Maps a synced asset JSON object onto an existing Asset. Required keys are read with org.json's
 * strict getters. The contract, subcontractor and sales tax rate links are set only when their key
 * holds a non-null value. When one of those keys is null or missing, the asset keeps whatever link
 * it already had. Timestamps use the injected time zone.
 */
package app.sync;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.SalesTaxRate;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.utils.JsonExtensionsKt;
import com.j256.ormlite.dao.Dao;

import java.math.BigDecimal;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssetMapper {

   /**
    * Attached to every status object this mapper creates.
    */
   private final Dao assetCompanyStatusDao;
   private final TimeZone timeZone;

   public AssetMapper(Dao assetCompanyStatusDao, TimeZone timeZone) {
      Intrinsics.checkNotNullParameter(assetCompanyStatusDao, "assetCompanyStatusDao");
      Intrinsics.checkNotNullParameter(timeZone, "timeZone");
      this.assetCompanyStatusDao = assetCompanyStatusDao;
      this.timeZone = timeZone;
   }

   /**
    * Overwrites the given asset in place and returns it. Company, status, contract,
    * subcontractor and sales tax rate are new objects that carry only their ids.
    */
   public final Asset updateAssetFromJson(Asset asset, JSONObject jsonObject) throws JSONException {
      Intrinsics.checkNotNullParameter(asset, "asset");
      Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
      asset.setServerId(jsonObject.getInt("id"));
      asset.setName(jsonObject.getString("name"));
      asset.setIdentifier(jsonObject.getString("identifier"));
      Company company = new Company();
      company.setID(jsonObject.getInt("company_id"));
      asset.setCompany(company);
      asset.setAssetTemplateId(jsonObject.getInt("asset_template_id"));
      AssetCompanyStatus status = new AssetCompanyStatus();
      status.setDao(assetCompanyStatusDao);
      status.setId(jsonObject.getInt("asset_company_status_id"));
      asset.setAssetCompanyStatus(status);
      asset.setIsDeleted(jsonObject.getBoolean("is_deleted"));
      // isNull is true for a missing key as well as a JSON null. contract_id and sales_tax_rate_id
      // are read with optInt, which returns 0 for a value that is not a number. subcontractor_id
      // is read with getInt, which throws JSONException in that case.
      if (!jsonObject.isNull("contract_id")) {
         Contract contract = new Contract();
         contract.setId(jsonObject.optInt("contract_id"));
         asset.setContract(contract);
      }

      if (!jsonObject.isNull("subcontractor_id")) {
         Subcontractor subcontractor = new Subcontractor();
         subcontractor.setId(jsonObject.getInt("subcontractor_id"));
         asset.setSubcontractor(subcontractor);
      }

      if (!jsonObject.isNull("sales_tax_rate_id")) {
         SalesTaxRate salesTaxRate = new SalesTaxRate();
         salesTaxRate.setId(jsonObject.optInt("sales_tax_rate_id"));
         asset.setSalesTaxRate(salesTaxRate);
      }

      // Both timestamps are interpreted in the injected time zone, so a different zone stores
      // different instants for the same text.
      asset.setUpdatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "updated_on", timeZone));
      asset.setCreatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "created_on", timeZone));
      // Prices pass through double before BigDecimal.valueOf, which uses the double's shortest
      // string form. For example, 19.99 in the JSON becomes the BigDecimal 19.99, not the long
      // binary expansion that new BigDecimal(double) would give.
      asset.setSellingPrice(BigDecimal.valueOf(jsonObject.getDouble("selling_price")));
      asset.setCostPrice(BigDecimal.valueOf(jsonObject.getDouble("cost_price")));
      return asset;
   }
}
