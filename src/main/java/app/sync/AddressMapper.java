/*
 * Turns one address JSON object from sync into a stored Address row. The constructor reads every
 * field into instance fields. When an id is present, saveAddress takes the row with the same
 * server_id if there is one, overwrites its fields and writes it with createOrUpdate.
 * getResolvedAddress then returns that saved object, or null when the JSON had no id. Three kinds
 * of read failure are all reported as InvalidJsonException.
 */
package app.sync;

import android.content.Context;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressMapper extends BaseJsonMapper {


    private Company company;
    /**
     * Starts as a blank Address. saveAddress replaces it with the stored row when one with the
     * same server_id already exists.
     */
    private Address address = new Address();

    private int serverId;
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String city;
    private String postalCode;
    private Double lat;
    private Double lng;
    private boolean verified;
    private long updatedOn;

    public AddressMapper(Context context, JSONObject jsonAddress, Company company) throws InvalidJsonException {

        this.jsonReader = new JsonFieldReader(jsonAddress);

        this.context = context;
        this.company = company;

        // When id is null, no field is read, nothing is saved, and address stays blank.
        if(!jsonReader.isNull("id")) {
            try {

                serverId = jsonReader.getInt("id");
                addressLine1 = jsonReader.getString("address_line_1");
                addressLine2 = jsonReader.getString("address_line_2");
                addressLine3 = jsonReader.getString("address_line_3");
                city = jsonReader.getString("city");
                postalCode = jsonReader.getString("postal_code");
                lat = jsonReader.getDoubleOr("lat", 0.0D);
                lng = jsonReader.getDoubleOr("lng", 0.0D);
                verified = jsonReader.getBoolean("coordinates_verified");
                updatedOn = jsonReader.getTimestamp("updated_on");

            } catch (JSONException e) {
                throw new InvalidJsonException();

            } catch (TrackException e) {
                throw new InvalidJsonException();

            } catch (ParseException e) {
                throw new InvalidJsonException();
            }
            // Runs only after every read has succeeded, so a bad field leaves the database
            // untouched.
            saveAddress();
        }

    }

    /**
     * exists and findByServerId each run the same query, so an existing row is looked up twice.
     * Taking the stored row lets createOrUpdate update it rather than insert a second row for the
     * same server id. The lookups go through getAddressDao, while the write goes through
     * getAddressRuntimeDao.
     */
    private Address saveAddress() {
        if(exists()) {
            address = findByServerId();
        }
        address.setServerID(serverId);
        address.setCompany(company);
        address.setAddressLine1(addressLine1);
        address.setAddressLine2(addressLine2);
        address.setAddressLine3(addressLine3);
        address.setCity(city);
        address.setPostalCode(postalCode);
        address.setLat(lat);
        address.setLng(lng);
        address.setIsVerified(verified);
        address.setUpdatedOn(updatedOn);

        getDatabaseHelper().getAddressRuntimeDao().createOrUpdate(address);
        return address;
    }

    public boolean exists() {
        // instanceof is false for null, so this is true only when the query returned a row.
        return findByServerId() instanceof Address;
    }

    /**
     * Returns the first row whose server_id equals serverId, or null when none matches. No
     * ordering is applied, so if several rows share a server_id, which one is returned is not
     * fixed.
     */
    public Address findByServerId() {
        QueryBuilder addressQb = this.getDatabaseHelper().getAddressDao().queryBuilder();
        Address matchingAddress = null;
        try {
            addressQb.where().eq("server_id", SelectArgUtils.intSelectArg(serverId));
            matchingAddress = (Address) addressQb.queryForFirst();

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // A SQLException is rethrown unchecked, so no row is saved after a failed lookup.
        return matchingAddress;
    }

    public Address getResolvedAddress() {
        // Checks id in the JSON again instead of a flag, so it returns null in exactly the case
        // where the constructor skipped saving.
        return (jsonReader.isNull("id")) ? null : address;
    }





}
