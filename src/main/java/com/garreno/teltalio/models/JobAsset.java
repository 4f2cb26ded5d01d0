/*
 * A JobAsset row ties a job to an asset with a quantity, cost and selling prices, a sales tax
 * rate, and totals with and without tax, plus created and updated stamps. ORMLite maps the fields
 * to the job_assets table, and the constructor attaches the job-asset DAO from the default
 * database helper. The asset link is reloaded from the database on every read. toJSONObject
 * flattens the row into an org.json object, sending the asset only by its identifier.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

import java.math.BigDecimal;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.job_asset")
@UriPaths({JobAsset.TABLE_NAME, JobAsset.TABLE_NAME + "/#"})
@DatabaseTable(tableName = JobAsset.TABLE_NAME)
public class JobAsset extends Basemodel {

    /**
     * Entity
     */
    public static final String ENTITY = "job_asset";
    public static final String ENTITY_PL = ENTITY + "s";

    /**
     * Table name
     */
    public static final String TABLE_NAME = "job_assets";

    /**
     * Field names
     */
    public static final String TOTAL_WITHOUT_TAX_FIELD_NAME = "total_without_tax";
    public static final String TOTAL_WITH_TAX_FIELD_NAME = "total_with_tax";
    public static final String SELLINGPRICE_WITH_TAX_FIELD_NAME = "selling_price_with_tax";
    public static final String SALES_TAX_RATE_FIELD_NAME = "sales_tax_rate";
    public static final String SELLINGPRICE_FIELD_NAME = "selling_price";
    public static final String COSTPRICE_FIELD_NAME = "cost_price";
    public static final String AMOUNT_FIELD_NAME = "amount";
    public static final String JOBID_FIELD_NAME = "job_id";
    public static final String CREATEDBY_FIELD_NAME = "created_by";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String UPDATEDBY_FIELD_NAME = "updated_by";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    public static final String ASSETID_FIELD_NAME = "asset_id";

    /**
     * Content type and URI
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.job_assets";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.job_assets";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/job_assets");

    // Declared with id = true rather than generatedId, so ORMLite does not assign this key; the
    // caller must set it before the row is created.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @DatabaseField(columnName = SALES_TAX_RATE_FIELD_NAME)
    private BigDecimal sales_tax_rate;

    // The "0" default applies to the table column; the Java BigDecimal fields themselves start as
    // null until a setter or a database read fills them.
    @DatabaseField(columnName = TOTAL_WITH_TAX_FIELD_NAME, defaultValue = "0")
    private BigDecimal total_with_tax;

    @DatabaseField(columnName = TOTAL_WITHOUT_TAX_FIELD_NAME, defaultValue = "0")
    private BigDecimal total_without_tax;

    @DatabaseField(columnName = SELLINGPRICE_WITH_TAX_FIELD_NAME, defaultValue = "0")
    private BigDecimal selling_price_with_tax;

    @DatabaseField(columnName = SELLINGPRICE_FIELD_NAME, defaultValue = "0")
    private BigDecimal selling_price;

    @DatabaseField(columnName = COSTPRICE_FIELD_NAME, defaultValue = "0")
    private BigDecimal cost_price;

    // The initializer mirrors the column default, so a JobAsset built in code starts with a
    // quantity of 1 rather than 0.
    @DatabaseField(columnName = AMOUNT_FIELD_NAME, defaultValue = "1")
    private int amount = 1;

    // As a plain foreign field, only the job's id is stored and loaded; the Job object read back
    // holds just that id until it is refreshed.
    @DatabaseField(columnName = JOBID_FIELD_NAME, foreign = true)
    private Job job;

    // foreignAutoRefresh makes ORMLite load the full Asset row whenever this JobAsset is read,
    // instead of leaving only its id filled in.
    @DatabaseField(columnName = ASSETID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Asset asset;

    @DatabaseField(columnName = CREATEDBY_FIELD_NAME)
    private int created_by;

    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    @DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
    private int updated_by;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    // Binds the job-asset DAO so the instance can be read and written through it. If the helper
    // throws SQLException, the trace is printed and the object is still built without setDao being
    // called.
    public JobAsset() {
        try {
            setDao(DatabaseHelpers.getDefaultHelper().getJobAssetDao());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public BigDecimal getTotalWithTax() {
        return total_with_tax;
    }

    public void setTotalWithTax(BigDecimal total_with_tax) {
        this.total_with_tax = total_with_tax;
    }

    public BigDecimal getTotalWithoutTax() {
        return total_without_tax;
    }

    public void setTotalWithoutTax(BigDecimal total_without_tax) {
        this.total_without_tax = total_without_tax;
    }

    public BigDecimal getSellingPriceWithTax() {
        return selling_price_with_tax;
    }

    public void setSellingPriceWithTax(BigDecimal selling_price_with_tax) {
        this.selling_price_with_tax = selling_price_with_tax;
    }

    public BigDecimal getSellingPrice() {
        return selling_price;
    }

    public void setSellingPrice(BigDecimal selling_price) {
        this.selling_price = selling_price;
    }

    public BigDecimal getSalesTaxRate() {
        return sales_tax_rate;
    }

    public void setSalesTaxRate(BigDecimal sales_tax_rate) {
        this.sales_tax_rate = sales_tax_rate;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public BigDecimal getCostPrice() {
        return cost_price;
    }

    public void setCostPrice(BigDecimal cost_price) {
        this.cost_price = cost_price;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    // Reloads the linked asset from the database on every call, so each call costs a query. On
    // SQLException the trace is printed and the copy already in memory is returned; a null asset
    // is returned as is.
    public Asset getAsset() {
        try {
            if (asset != null) {
                asset.refresh();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return asset;
    }

    // The argument is refreshed before it is stored, so it must be non-null, and its fields are
    // overwritten with the database values for its id. A failed refresh is printed, and the asset
    // is still stored.
    public void setAsset(Asset asset) {
        try {
            asset.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.asset = asset;
    }

    public long getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(int created_by) {
        this.created_by = created_by;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public void setCreatedOn(long created_on) {
        this.created_on = created_on;
    }

    public int getUpdatedBy() {
        return updated_by;
    }

    public void setUpdatedBy(int updated_by) {
        this.updated_by = updated_by;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    // org.json's put removes a key when the value is null, so a null id, price, rate or total
    // leaves that key out of the result. Because getAsset refreshes, the null check and the read
    // below each issue a query.
    public JSONObject toJSONObject() throws org.json.JSONException {
        JSONObject data = new JSONObject();
        data.put("id", getId());
        data.put("amount", getAmount());
        data.put("cost_price", getCostPrice());
        data.put("selling_price", getSellingPrice());
        data.put("selling_price_with_tax", getSellingPriceWithTax());
        data.put("sales_tax_rate", getSalesTaxRate());
        data.put("total_with_tax", getTotalWithTax());
        data.put("total_without_tax", getTotalWithoutTax());
        if (this.getAsset() != null) {
            // Only the asset's identifier is sent, not a nested object; the key is absent when
            // there is no linked asset.
            data.put("asset", getAsset().getIdentifier());
        }
        data.put("updated_on", getUpdatedOn());
        data.put("updated_by", getUpdatedBy());
        data.put("created_on", getCreatedOn());
        // getCreatedBy widens the stored int to long, so created_by is written as a long.
        data.put("created_by", getCreatedBy());
        return data;
    }
}
