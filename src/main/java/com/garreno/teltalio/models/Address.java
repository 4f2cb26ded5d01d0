/*
 * Models a company address that is stored in a local ORMLite table, built from server JSON,
 * written back to JSON and passed between Android components as a Parcelable. The static valueOf
 * methods build a new instance through JsonFieldReader, while fromJSONObject overwrites an
 * existing one using strict JSONObject getters. The create and update overloads stamp updated_on,
 * attach the address DAO if none is set, and then defer to Basemodel. writeToParcel and the Parcel
 * constructor must read and write fields in exactly the same order.
 */
package com.garreno.teltalio.models;

import java.sql.SQLException;

import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Joiner;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.sync.JsonFieldReader;

import app.data.store.DatabaseHelpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

@DefaultSortOrder("_id ASC")
@DatabaseTable(tableName = Address.TABLE_NAME)
@MimeType(value="vnd.teltalio.address")
@UriPaths(value={"addresses", "addresses/#"})
public class Address extends Basemodel implements Parcelable {

  // Android uri string type
  public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.addresses";
  public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.addresses";
  public static final String ENTITY_PL = "addresses"; // pluralised version
  public static final String ENTITY = "address";
  // The table name is the plural entity name, so rows live in the "addresses" table.
  public static final String TABLE_NAME = ENTITY_PL;
  public static final String SERVERID_FIELD_NAME = "server_id";
  public static final String LAT_FIELD = "lat";
  public static final String LNG_FIELD = "lng";
  // These column names are also the JSON keys used by valueOf, fromJSONObject and toJSONObject, so
  // renaming one changes both the schema and the wire format.
  public static final String ADDRESS_LINE_ONE = "address_line_1";
  public static final String ADDRESS_LINE_TWO = "address_line_2";
  public static final String ADDRESS_LINE_THREE = "address_line_3";

  /**
   * ID in the local data store
   */
  @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
  private Integer id;
  // Holds the server-side ID, which is separate from the local generated _id; the index speeds up
  // lookups by server ID.
  @DatabaseField(columnName = SERVERID_FIELD_NAME, index=true, indexName = "addresses_server_id_idx")
  private Integer server_id;
  @DatabaseField(foreign = true)
  private Company company;
  // Text fields start as empty strings rather than null; getFullAddress and shouldReversGeocode
  // both treat "" as an absent field.
  @DatabaseField(columnName = ADDRESS_LINE_ONE)
  private String address_line_1 = "";
  @DatabaseField(columnName = ADDRESS_LINE_TWO)
  private String address_line_2 = "";
  @DatabaseField(columnName = ADDRESS_LINE_THREE)
  private String address_line_3 = "";
  @DatabaseField
  private String city = "";
  @DatabaseField
  private String post_code = "";
  @DatabaseField(columnName = "lat")
  private Double lat;
  @DatabaseField(columnName = "lng")
  private Double lng;
  @DatabaseField
  private Boolean is_verified;
  @DatabaseField
  private long updated_on;
  @DatabaseField
  private boolean dirty = false; // used to flag data as dirty
  @DatabaseField
  private long sent_on;

  public Address() {
  }

  // get by ID
  public static Address fromID(int id) {
    return DatabaseHelpers.getDefaultHelper().getAddressRuntimeDao().queryForId(id);
  }

  /**
   * Constructs an address from the json object
   */
  public static Address valueOf(final JSONObject object) throws ParseException, JSONException, TrackException {
    return valueOf(new JsonFieldReader(object));
  }

  // Missing coordinates default to 0 instead of null, and hasValidLatLng treats 0 as invalid, so
  // such an address is reported as having no usable position. The JSON "id" becomes the server ID,
  // and the local _id is left unset.
  public static Address valueOf(final JsonFieldReader reader)
          throws ParseException, JSONException, TrackException {

    final Address address = new Address();
    address.setServerID(reader.getInt("id"));
    // get key details
    address.setCompany(Company.fromID(reader.getInt("company_id")));
    address.setAddressLine1(reader.getString(Address.ADDRESS_LINE_ONE));
    address.setAddressLine2(reader.getString(Address.ADDRESS_LINE_TWO));
    address.setAddressLine3(reader.getString(Address.ADDRESS_LINE_THREE));
    address.setCity(reader.getString("city"));
    address.setPostalCode(reader.getString("postal_code"));
    address.setLat(reader.getDoubleOr(Address.LAT_FIELD, 0d));
    address.setLng(reader.getDoubleOr(Address.LNG_FIELD, 0d));
    address.setIsVerified(reader.getBoolean("coordinates_verified"));
    address.setUpdatedOn(DateTimeUtils.parseTimestamp(reader.getString("updated_on")));

    return address;
  }

  // Sets updated_on to the current epoch seconds and then calls create(), which attaches the
  // address DAO if needed.
  public int create(final Employee user) throws SQLException {
    this.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
    return create();
  }

  /**
   * Applies data coming from an API JSON object.
   *
   * @param json
   */
  public void fromJSONObject(final JSONObject json) throws ParseException, JSONException, TrackException {
    // Unlike valueOf, this reads fields with JSONObject getters, so a missing key throws
    // JSONException. The company is a new Company that carries only its ID rather than a looked-up
    // record, and is_verified is left unchanged. The reader is used only for the updated_on
    // timestamp.
    final JsonFieldReader reader = new JsonFieldReader(json);
    this.setServerID(json.getInt("id"));
    this.setAddressLine1(json.getString(ADDRESS_LINE_ONE));
    this.setAddressLine2(json.getString(ADDRESS_LINE_TWO));
    this.setAddressLine3(json.getString(ADDRESS_LINE_THREE));
    this.setCity(json.getString("city"));
    this.setPostalCode(json.getString("postal_code"));
    this.setLat(json.getDouble("lat"));
    this.setLng(json.getDouble("lng"));
    final Company company = new Company();
    company.setID(json.getInt("company_id"));
    this.setCompany(company);
    this.setUpdatedOn(reader.getTimestamp("updated_on"));
  }

  public String getAddressLine1() {
    return address_line_1;
  }

  public String getAddressLine2() {
    return address_line_2;
  }

  public String getAddressLine3() {
    return address_line_3;
  }

  public String getCity() {
    return city;
  }

  public Company getCompany() {
    return company;
  }

  public Boolean getDirty() { return dirty; }

  public String getFullAddress() {
    List<String> pieces = new ArrayList<>();
    if (address_line_1 != null && (address_line_1.compareTo("") != 0) && !address_line_1.equals("null"))
      pieces.add(address_line_1);
    if (address_line_2 != null && (address_line_2.compareTo("") != 0) && !address_line_2.equals("null"))
      pieces.add(address_line_2);
    if (address_line_3 != null && (address_line_3.compareTo("") != 0) && !address_line_3.equals("null"))
      pieces.add(address_line_3);
    if (city != null && (city.compareTo("") != 0) && !city.equals("null"))
      pieces.add(city);
    if (post_code != null && (post_code.compareTo("") != 0) && !post_code.equals("null"))
      pieces.add(post_code);
    return Joiner.on(", ").skipNulls().join(pieces);
  }

  public String getFullAddressUrlEncoded() {
    String data = getFullAddress();
    try {
      // Form-encodes the address, so "1 High St, Leeds" becomes "1+High+St%2C+Leeds". If the
      // encoding fails, the method returns "".
      return URLEncoder.encode(data, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return "";
  }

  public Integer getID() {
    return id;
  }

  public Boolean getIsVerified() {
    return is_verified;
  }

  public Double getLat() {
    return lat;
  }

  // Unboxes lat and lng, so a null coordinate throws NullPointerException; check hasValidLatLng
  // first.
  public LatLng getLatLng() {
      return new LatLng(this.getLat(), this.getLng());
  }

  public Double getLng() {
    return lng;
  }

  public String getPostalCode() {
    return post_code;
  }

  public long getSentOn() { return this.sent_on; }

  public Integer getServerID() {
    return server_id;
  }

  public long getUpdatedOn() {
    return updated_on;
  }

  // The instanceof checks are false for null, which makes this null-safe. Either coordinate being
  // exactly 0 counts as invalid, matching the default that valueOf applies.
  public boolean hasValidLatLng() {
    return this.lat instanceof Double &&
            this.lng instanceof Double &&
            this.lat != 0 &&
            this.lng != 0;
  }

  public void setAddressLine1(String address_line_1) {
    this.address_line_1 = address_line_1;
  }
  public void setAddressLine2(String address_line_2) {
    this.address_line_2 = address_line_2;
  }
  public void setAddressLine3(String address_line_3) { this.address_line_3 = address_line_3; }

  public void setCity(String city) {
    this.city = city;
  }
  public void setCompany(Company company) {
    this.company = company;
  }


  public void setDirty(Boolean dirty) { this.dirty = dirty; }

  public void setID(Integer id) { this.id = id; }

  public void setIsVerified(Boolean is_verified) {
    this.is_verified = is_verified;
  }

  public void setLat(Double lat) { this.lat = lat; }

  public void setLng(Double lng) { this.lng = lng; }

  public void setPostalCode(String post_code) {
    this.post_code = post_code;
  }

  public void setSentOn(long sent_on) { this.sent_on = sent_on; }

  public void setServerID(Integer server_id) { this.server_id = server_id; }

  public void setUpdatedOn(long updated_on) {
    this.updated_on = updated_on;
  }

  // True only when every text field is null or empty. Unlike getFullAddress, a literal "null"
  // string counts as present here and blocks reverse geocoding.
  public boolean shouldReversGeocode() {
    return !(address_line_1 != null && (address_line_1.compareTo("") != 0)) &&
            !(address_line_2 != null && (address_line_2.compareTo("") != 0)) &&
            !(address_line_3 != null && (address_line_3.compareTo("") != 0)) &&
            !(city != null && (city.compareTo("") != 0)) &&
            !(post_code != null && (post_code.compareTo("") != 0));
  }

  public JSONObject toJSONObject() throws JSONException {
    final JSONObject jsonObj = new JSONObject();
    // Here "id" carries the local row ID and server_id carries the server ID. The company and
    // is_verified are not written, and updated_on is written as raw epoch seconds instead of the
    // string that valueOf parses.
    jsonObj.put("id", this.getID());
    jsonObj.put(SERVERID_FIELD_NAME, this.getServerID());
    jsonObj.put(Address.ADDRESS_LINE_ONE, this.getAddressLine1());
    jsonObj.put(Address.ADDRESS_LINE_TWO, this.getAddressLine2());
    jsonObj.put(Address.ADDRESS_LINE_THREE, this.getAddressLine3());
    jsonObj.put("city", this.getCity());
    jsonObj.put("postal_code", this.getPostalCode());
    jsonObj.put("lat", this.getLat());
    jsonObj.put("lng", this.getLng());
    jsonObj.put("updated_on", this.getUpdatedOn());
    return jsonObj;
  }

  @Override
  public String toString() {
    return this.getFullAddress();
  }

  // Sets updated_on to the current epoch seconds and then calls update(), which attaches the
  // address DAO if needed.
  public int update(final Employee user) throws SQLException {
    this.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
    return update();
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each nullable number is preceded by a presence byte, 0 for null and 1 for present. The
    // Parcel constructor checks that byte before reading the value.
    if (id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(id);
    }
    if (this.server_id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(this.server_id);
    }
    // The company is written as a nested Parcelable and read back with Company's class loader.
    dest.writeParcelable(company, flags);
    dest.writeString(address_line_1);
    dest.writeString(address_line_2);
    dest.writeString(address_line_3);
    dest.writeString(city);
    dest.writeString(post_code);
    if (lat == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(lat);
    }
    if (lng == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeDouble(lng);
    }
    // 0 = null, 1 = true, 2 = false
    dest.writeByte((byte) (is_verified == null ? 0 : is_verified ? 1 : 2));
    // The last three values must stay in this order, because the constructor reads updated_on,
    // then the dirty byte, then sent_on.
    dest.writeLong(updated_on);
    dest.writeByte((byte) (dirty ? 1 : 0));
    dest.writeLong(sent_on);
  }

  // Android uses this factory to rebuild Address instances and arrays from a Parcel.
  public static final Creator<Address> CREATOR = new Creator<Address>() {
    @Override
    public Address createFromParcel(Parcel in) {
      return new Address(in);
    }

    @Override
    public Address[] newArray(int size) {
      return new Address[size];
    }
  };

  @Override
  public int create() throws SQLException {
    // Attaches the default helper's address DAO only when none is set, so a DAO supplied earlier
    // through setDao is kept.
    if (this.dao == null)
      this.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
    return super.create();
  }
  @Override
  public int update() throws SQLException {
    // Uses the same lazy DAO attachment as create() before delegating the update to Basemodel.
    if (this.dao == null)
      this.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
    return super.update();
  }

  protected Address(Parcel in) {
    // Overwritten by the dirty byte read near the end of the constructor.
    dirty = false;
    if (in.readByte() == 0) {
      id = null;
    } else {
      id = in.readInt();
    }
    if (in.readByte() == 0) {
      server_id = null;
    } else {
      server_id = in.readInt();
    }
    // The read order mirrors writeToParcel. Reading one field out of order shifts every later read
    // and corrupts the whole object.
    company = in.readParcelable(Company.class.getClassLoader());
    address_line_1 = in.readString();
    address_line_2 = in.readString();
    address_line_3 = in.readString();
    city = in.readString();
    post_code = in.readString();
    if (in.readByte() == 0) {
      lat = null;
    } else {
      lat = in.readDouble();
    }
    if (in.readByte() == 0) {
      lng = null;
    } else {
      lng = in.readDouble();
    }
    byte is_verifiedVal = in.readByte();
    // 0 restores null, 1 gives true, and any other value, including the 2 written for false, gives
    // false.
    is_verified = is_verifiedVal == 0x00 ? null : is_verifiedVal == 0x01;
    updated_on = in.readLong();
    // Any nonzero byte restores dirty as true.
    dirty = in.readByte() != 0x00;
    sent_on = in.readLong();
  }
}
