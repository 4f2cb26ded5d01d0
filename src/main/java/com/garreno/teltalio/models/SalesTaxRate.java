/*
 * Holds one named tax rate that belongs to a company. It is stored as an ORMLite table row, and
 * its annotations and constants give the content URI paths and MIME types for it. fromJSONObject
 * fills every persisted column from a server JSON object, while toJSONObject writes back only a
 * subset: it leaves out the company and the updated_by and created_by users. writeToParcel and the
 * Parcel constructor must stay in lockstep, with the same field order and the same flag bytes,
 * because the reader has no field names to resync on. The company crosses a parcel as its ID only
 * and is rebuilt through Company.fromID.
 */
package com.garreno.teltalio.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.sync.JsonFieldReader;

import java.math.BigDecimal;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

@DefaultSortOrder(value = "_id ASC")
@MimeType("vnd.teltalio.sales_tax_rate")
@UriPaths({SalesTaxRate.ENTITY_PL, SalesTaxRate.ENTITY_PL + "/#"})
@DatabaseTable(tableName = SalesTaxRate.TABLE_NAME)
public class SalesTaxRate extends Basemodel implements Parcelable {

    public static final String RATE_FIELD_NAME = "rate";
    // Required by Parcelable; createFromParcel delegates to the protected Parcel constructor,
    // which reads fields in the order writeToParcel wrote them.
    public static final Creator<SalesTaxRate> CREATOR = new Creator<SalesTaxRate>() {

        @Override
        public SalesTaxRate createFromParcel(Parcel in) {
            return new SalesTaxRate(in);
        }

        @Override
        public SalesTaxRate[] newArray(int size) {
            return new SalesTaxRate[size];
        }
    };
    public static final String TABLE_NAME = "sales_tax_rate";
    public static final String ENTITY = "sales_tax_rate";
    public static final String ENTITY_PL = "sales_tax_rates";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.sales_tax_rate";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.sales_tax_rate";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + ENTITY_PL);
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String NAME_FIELD_NAME = "name";
    public static final String IS_DELETED_FIELD_NAME = "is_deleted";
    public static final String IS_DEFAULT_FIELD_NAME = "is_default";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    public static final String UPDATEDBY_FIELD_NAME = "updated_by";
    public static final String CREATEDBY_FIELD_NAME = "created_by";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    // id = true without generatedId means the key is never assigned by the database; it must be
    // set before saving, normally from the server "id" in fromJSONObject.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;
    // As an ORMLite foreign field, only the company's id is stored in company_id; other Company
    // fields are not loaded unless the object is refreshed.
    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;
    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;
    // Kept as BigDecimal so the rate is exact; it crosses a parcel as its string form rather than
    // as a double.
    @DatabaseField(columnName = RATE_FIELD_NAME)
    private BigDecimal rate;
    @DatabaseField(columnName = IS_DEFAULT_FIELD_NAME)
    private Boolean is_default = false;
    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;
    @DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
    private long updated_by;
    @DatabaseField(columnName = CREATEDBY_FIELD_NAME)
    private long created_by;
    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;
    @DatabaseField(columnName = IS_DELETED_FIELD_NAME)
    private Boolean is_deleted = false;
    // Not a database column; it only holds the company ID read from a parcel until Company.fromID
    // turns it into a Company.
    private Integer company_id = 0;
    // Not persisted; it is overwritten with the rate's string (or null) on every writeToParcel
    // call.
    private String parsed_rate = "";

    public SalesTaxRate() {
    }

    // Each json.getX call throws JSONException when its key is missing or has the wrong type, so
    // the object can be left partly filled if a later key fails. Timestamps go through
    // JsonFieldReader instead of a plain getLong.
    public void fromJSONObject(JSONObject json) throws ParseException, JSONException, TrackException {
        JsonFieldReader jfr = new JsonFieldReader(json);

        setId(json.getInt("id"));
        setCompany(Company.fromID(json.getInt("company_id")));
        setName(json.getString("name"));
        // The rate passes through a double, and BigDecimal.valueOf uses Double.toString, so a JSON
        // 0.075 becomes BigDecimal 0.075 rather than the long binary expansion that new
        // BigDecimal(double) would give.
        setRate(BigDecimal.valueOf(json.getDouble("rate")));
        setIsDefault(json.getBoolean("is_default"));
        setIsDeleted(json.getBoolean("is_deleted"));
        setUpdatedOn(jfr.getTimestamp("updated_on"));
        setUpdatedBy(json.getLong("updated_by"));
        setCreatedBy(json.getLong("created_by"));
        setCreatedOn(jfr.getTimestamp("created_on"));
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company pCompany) {
        company = pCompany;
    }

    public long getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(long pCreatedBy) {
        created_by = pCreatedBy;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public void setCreatedOn(long pCreatedOn) {
        created_on = pCreatedOn;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer pId) {
        id = pId;
    }

    public Boolean getIsDefault() {
        return is_default;
    }

    public void setIsDefault(Boolean pIsDefault) {
        is_default = pIsDefault;
    }

    public Boolean getIsDeleted() {
        return is_deleted;
    }

    public void setIsDeleted(Boolean pIsDeleted) {
        is_deleted = pIsDeleted;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        name = pName;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal pRate) {
        rate = pRate;
    }

    public long getUpdatedBy() {
        return updated_by;
    }

    public void setUpdatedBy(long pUpdatedBy) {
        updated_by = pUpdatedBy;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public void setUpdatedOn(long pUpdatedOn) {
        updated_on = pUpdatedOn;
    }

    // With org.json, putting a null value removes the key, so a null id, name or rate leaves that
    // key out of the result instead of writing JSON null.
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", getId());
        json.put("name", getName());
        json.put("rate", getRate());
        json.put("is_default", getIsDefault());
        json.put("is_deleted", getIsDeleted());
        json.put("updated_on", getUpdatedOn());
        json.put("created_on", getCreatedOn());

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each nullable boxed value is preceded by a presence byte, 0 for null and 1 for present,
        // which the Parcel constructor checks before reading the value.
        if (this.id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.id);
        }

        if (this.company == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            // Only the company's ID is written; the reader rebuilds the Company from it.
            parcel.writeInt(this.company.getID());
        }
        parcel.writeString(this.name);
        // The string form keeps the scale: "8.250" written here is read back by new BigDecimal as
        // 8.250 with scale 3, not 8.25.
        parsed_rate = this.rate == null ? null : this.rate.toString();
        parcel.writeString(parsed_rate);

        // Tri-state encoding for a nullable Boolean: 2 means null, 1 true, 0 false.
        if (this.is_default == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (this.is_default ? 1 : 0));
        }
        if (this.is_deleted == null) {
            parcel.writeByte((byte) 2);
        } else {
            parcel.writeByte((byte) (this.is_deleted ? 1 : 0));
        }

        // The four timestamps and user IDs are primitives, so they are written last without flags
        // and must be read in this same order.
        parcel.writeLong(this.updated_on);
        parcel.writeLong(this.updated_by);
        parcel.writeLong(this.created_by);
        parcel.writeLong(this.created_on);
    }

    protected SalesTaxRate(Parcel in) {
        this.id = in.readByte() == 0 ? null : in.readInt();
        // company_id can end up null here, and that null is passed on to Company.fromID.
        this.company_id = in.readByte() == 0 ? null : in.readInt();
        this.setCompany(Company.fromID(this.company_id));
        this.name = in.readString();
        String rateString = in.readString();
        this.rate = rateString == null ? null : new BigDecimal(rateString);
        byte MaterialCostByte_2 = in.readByte();
        // Decoding matches the writer: 2 becomes null, 0 becomes false, and any other byte becomes
        // true.
        this.is_default = MaterialCostByte_2 == 2 ? null : MaterialCostByte_2 != 0;
        byte MaterialCostByte_3 = in.readByte();
        this.is_deleted = MaterialCostByte_3 == 2 ? null : MaterialCostByte_3 != 0;
        this.updated_on = in.readLong();
        this.updated_by = in.readLong();
        this.created_by = in.readLong();
        this.created_on = in.readLong();
    }
}
