/*
 * Represents a contact person stored in the people table, with a local _id, a separate server_id,
 * name and contact strings, and links to a company, contract and subcontractor. valueOf builds an
 * instance from a server JSON object and toJson writes the same keys back, using server_id as
 * "id". The has* checks and getFullName share one rule: a field counts only if it is non-null,
 * non-empty and not the four-letter text "null". Instances also cross Android process boundaries
 * through Parcelable, where writeToParcel and the Parcel constructor must handle fields in exactly
 * the same order.
 */
package com.garreno.teltalio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.google.common.base.Joiner;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@DefaultSortOrder(value = "_id ASC")
@MimeType("vnd.teltalio.person")
@UriPaths({"people", "people/#"})
@DatabaseTable(tableName = "people")
public class Person extends Basemodel implements Parcelable {
    // allowGeneratedIdInsert lets an insert keep an _id already set on the object; when it is null
    // the database assigns one.
    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private Integer id;
    // Remote id, distinct from the local _id; indexed for lookups by server id, filled from JSON
    // "id" in valueOf.
    @DatabaseField(columnName = "server_id", index = true)
    private Integer server_id;
    // No columnName given, so OrmLite names the foreign column after the field with an _id suffix,
    // storing only the company's id.
    @DatabaseField(foreign = true)
    private Company company;
    @DatabaseField
    private String identifier;
    @DatabaseField
    private String title;
    @DatabaseField
    private String first_name;
    @DatabaseField
    private String last_name;
    @DatabaseField
    private String mobile_number;
    @DatabaseField
    private String phone_number;
    @DatabaseField
    private String phone_number_alt;
    @DatabaseField
    private String fax_number;
    @DatabaseField
    private String email;
    @DatabaseField
    private long updated_on;
    // Defaults to false so a freshly built or parsed person starts unmarked.
    @DatabaseField
    private boolean dirty = false;
    @DatabaseField
    private long sent_on;

    @DatabaseField(foreign = true)
    private Contract contract;
    @DatabaseField(foreign = true)
    private Subcontractor subcontractor;

    public static final String SERVERID_FIELD_NAME = "server_id";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.people";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.people";
    public static final String ENTITY = "person";
    public static final String ENTITY_PL = "people";
    public static final String TABLE_NAME = "people";

    // Binds the DAO from the default helper; a RuntimeException from that lookup is caught, so the
    // object is still built, just without a DAO.
    public Person() {
        try {
            this.setDao(DatabaseHelpers.getDefaultHelper().getPersonDao());
        } catch (RuntimeException e) {
        }
    }

    // Reads every key with getInt or getString, so any missing key throws JSONException and
    // ParseException comes from the updated_on parse. id, dirty, sent_on, contract and
    // subcontractor are left unset, so the local _id is null and gets assigned on insert.
    public static Person valueOf(JSONObject json) throws ParseException, JSONException {
        Person person = new Person();
        person.setServerID(json.getInt("id"));
        person.setCompany(Company.fromID(json.getInt("company_id")));
        person.setIdentifier(json.getString("identifier"));
        person.setTitle(json.getString("title"));
        person.setFirstName(json.getString("first_name"));
        person.setLastName(json.getString("last_name"));
        person.setPhoneNumber(json.getString("phone_number"));
        person.setPhoneNumberAlt(json.getString("phone_number_alternate"));
        person.setFaxNumber(json.getString("fax_number"));
        person.setMobileNumber(json.getString("mobile_number"));
        person.setEmail(json.getString("email"));
        person.setUpdatedOn(DateTimeUtils.parseTimestamp(json.getString("updated_on")));
        return person;
    }

    // Compares all seventeen fields, with company, contract and subcontractor compared through
    // their own equals; any field added here must also go into hashCode to keep the two
    // consistent.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Person person = (Person) o;
        return this.updated_on == person.updated_on && this.dirty == person.dirty && this.sent_on == person.sent_on
                && Objects.equals(this.id, person.id) && Objects.equals(this.server_id, person.server_id)
                && Objects.equals(this.company, person.company) && Objects.equals(this.identifier, person.identifier)
                && Objects.equals(this.title, person.title) && Objects.equals(this.first_name, person.first_name)
                && Objects.equals(this.last_name, person.last_name)
                && Objects.equals(this.mobile_number, person.mobile_number)
                && Objects.equals(this.phone_number, person.phone_number)
                && Objects.equals(this.phone_number_alt, person.phone_number_alt)
                && Objects.equals(this.fax_number, person.fax_number) && Objects.equals(this.email, person.email)
                && Objects.equals(this.contract, person.contract)
                && Objects.equals(this.subcontractor, person.subcontractor);
    }

    public Company getCompany() {
        return this.company;
    }

    public Contract getContract() {
        return this.contract;
    }

    public Boolean getDirty() {
        return this.dirty;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFaxNumber() {
        return this.fax_number;
    }

    public String getFirstName() {
        return this.first_name;
    }

    // Keeps title, first and last name in that order, skipping those that fail the usable-text
    // rule. Example: title "Dr", first_name "null", last_name "Lee" gives "Dr  Lee"; all three
    // unusable gives "".
    public String getFullName() {
        List<String> names = new ArrayList<>();
        if (this.title != null && this.title.compareTo("") != 0 && !this.title.equals("null")) {
            names.add(this.title);
        }
        if (this.first_name != null && this.first_name.compareTo("") != 0 && !this.first_name.equals("null")) {
            names.add(this.first_name);
        }
        if (this.last_name != null && this.last_name.compareTo("") != 0 && !this.last_name.equals("null")) {
            names.add(this.last_name);
        }
        // Parts are joined with two spaces, not one; the list holds no nulls since each entry
        // passed the null check above.
        return Joiner.on("  ").skipNulls().join(names);
    }

    public Integer getID() {
        return this.id;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getLastName() {
        return this.last_name;
    }

    public String getMobileNumber() {
        return this.mobile_number;
    }

    public String getPhoneNumber() {
        return this.phone_number;
    }

    public String getPhoneNumberAlt() {
        return this.phone_number_alt;
    }

    public long getSentOn() {
        return this.sent_on;
    }

    public Integer getServerID() {
        return this.server_id;
    }

    public Subcontractor getSubcontractor() {
        return this.subcontractor;
    }

    public String getTitle() {
        return this.title;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    // Same usable-text rule as getFullName: null, empty or the text "null" counts as absent.
    public boolean hasAltNumber() {
        return (getPhoneNumberAlt() == null || getPhoneNumberAlt().equals("") || getPhoneNumberAlt().equals("null")) ? false : true;
    }

    // Only phone, mobile and alternate numbers count; fax and email do not.
    public boolean hasAnyNumber() {
        return hasPhoneNumber() || hasMobileNumber() || hasAltNumber();
    }

    public boolean hasEmailAddress() {
        return (getEmail() == null || getEmail().equals("") || getEmail().equals("null")) ? false : true;
    }

    public boolean hasFaxNumber() {
        return (getFaxNumber() == null || getFaxNumber().equals("") || getFaxNumber().equals("null")) ? false : true;
    }

    public boolean hasIdentifier() {
        return (getIdentifier() == null || getIdentifier().equals("") || getIdentifier().equals("null")) ? false : true;
    }

    public boolean hasMobileNumber() {
        return (getMobileNumber() == null || getMobileNumber().equals("") || getMobileNumber().equals("null")) ? false : true;
    }

    public boolean hasPhoneNumber() {
        return (getPhoneNumber() == null || getPhoneNumber().equals("") || getPhoneNumber().equals("null")) ? false : true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.server_id, this.company, this.identifier, this.title, this.first_name,
                this.last_name, this.mobile_number, this.phone_number, this.phone_number_alt, this.fax_number,
                this.email, this.updated_on, this.dirty, this.sent_on, this.contract, this.subcontractor);
    }

    // Looks up by the local _id, not server_id; OrmLite's queryForId returns null when no row has
    // that id.
    public static Person fromID(int id) {
        return DatabaseHelpers.getDefaultHelper().getPersonRuntimeDao().queryForId(Integer.valueOf(id));
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    // Unboxes into the primitive field, so passing null throws NullPointerException.
    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFaxNumber(String fax_number) {
        this.fax_number = fax_number;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public void setMobileNumber(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPhoneNumberAlt(String phone_number_alt) {
        this.phone_number_alt = phone_number_alt;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public void setServerID(Integer server_id) {
        this.server_id = server_id;
    }

    public void setSubcontractor(Subcontractor subcontractor) {
        this.subcontractor = subcontractor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    // Writes server_id as "id", so the output keys mirror what valueOf reads. org.json's put
    // removes the key when the value is null, so unset string fields are left out rather than
    // written as null.
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", getServerID());
        // Requires a company to be set; with none, getCompany() returns null and this call throws.
        json.put("company_id", getCompany().getID());
        json.put("identifier", getIdentifier());
        json.put("title", getTitle());
        json.put("first_name", getFirstName());
        json.put("last_name", getLastName());
        json.put("phone_number", getPhoneNumber());
        json.put("mobile_number", getMobileNumber());
        json.put("phone_number_alternate", getPhoneNumberAlt());
        json.put("fax_number", getFaxNumber());
        json.put("email", getEmail());
        // Written as the stored long, not as the timestamp string that valueOf parses.
        json.put("updated_on", getUpdatedOn());
        return json;
    }

    @Override
    public String toString() {
        return getFullName();
    }

    // 0 means the parcel carries no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // Each nullable Integer is written as a flag byte then the value: id null writes only 0, id 7
    // writes 1 then 7. The reading constructor depends on this exact order and these types.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.id);
        }
        if (this.server_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.server_id);
        }
        // writeParcelable requires Company, Contract and Subcontractor to be Parcelable; a null
        // reference is allowed and comes back as null.
        dest.writeParcelable(this.company, flags);
        dest.writeString(this.identifier);
        dest.writeString(this.title);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.mobile_number);
        dest.writeString(this.phone_number);
        dest.writeString(this.phone_number_alt);
        dest.writeString(this.fax_number);
        dest.writeString(this.email);
        dest.writeLong(this.updated_on);
        // A boolean has no direct write, so it travels as byte 1 or 0.
        dest.writeByte((byte) (this.dirty ? 1 : 0));
        dest.writeLong(this.sent_on);
        dest.writeParcelable(this.contract, flags);
        dest.writeParcelable(this.subcontractor, flags);
    }

    // Reads fields in the same order writeToParcel wrote them; changing one side without the other
    // shifts every later field.
    protected Person(Parcel in) {
        // This default is overwritten by the value read further down.
        this.dirty = false;
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = Integer.valueOf(in.readInt());
        }
        if (in.readByte() == 0) {
            this.server_id = null;
        } else {
            this.server_id = Integer.valueOf(in.readInt());
        }
        this.company = (Company) in.readParcelable(Company.class.getClassLoader());
        this.identifier = in.readString();
        this.title = in.readString();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.mobile_number = in.readString();
        this.phone_number = in.readString();
        this.phone_number_alt = in.readString();
        this.fax_number = in.readString();
        this.email = in.readString();
        this.updated_on = in.readLong();
        this.dirty = in.readByte() != 0;
        this.sent_on = in.readLong();
        this.contract = (Contract) in.readParcelable(Contract.class.getClassLoader());
        this.subcontractor = (Subcontractor) in.readParcelable(Subcontractor.class.getClassLoader());
    }

    // Android looks up this static field by name to rebuild Person objects from a Parcel, so it
    // must stay public, static and named CREATOR.
    public static final Creator<Person> CREATOR;

    static {
        CREATOR = new Creator<Person>() {
            @Override
            public Person createFromParcel(Parcel source) {
                return new Person(source);
            }

            @Override
            public Person[] newArray(int size) {
                return new Person[size];
            }
        };
    }
}
