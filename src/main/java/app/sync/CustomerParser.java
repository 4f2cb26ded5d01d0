/*
 * Maps a customer JSON object onto a stored Customer row keyed by server id, saving from the
 * constructor. When "id" is null or absent, nothing is read or saved and getCustomer returns null.
 * Otherwise the fields are read, and save either updates the row found by a server_id query or
 * creates a new one; getCustomer then returns that model. JSON, read and timestamp errors become
 * InvalidJsonException, while database errors surface as RuntimeException.
 */
package app.sync;

import android.content.Context;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerParser extends BaseJsonMapper {
    private Customer customer;
    private Company company;
    private int serverID;
    private String identifier;
    private String name;
    private long updatedOn;

    public CustomerParser(Context context, JSONObject jsonCustomer, Company company) throws InvalidJsonException {
        super();
        this.customer = new Customer();
        this.jsonReader = new JsonFieldReader(jsonCustomer);
        this.context = context;
        this.company = company;
        if (!jsonCustomer.isNull("id")) {
            try {
                this.serverID = this.jsonReader.getInt("id");
                this.identifier = this.jsonReader.getString("identifier");
                this.name = this.jsonReader.getString("name");
                this.updatedOn = this.jsonReader.getTimestamp("updated_on");
                this.save();
            } catch (TrackException | ParseException | JSONException e) {
                throw new InvalidJsonException();
            }
        }
    }

    public Customer save() {
        // exists runs the same server_id query that the update branch then runs again to load the
        // row.
        if (this.exists()) {
            this.customer = this.queryCustomer();
            this.customer.setServerID(this.serverID);
            this.customer.setCompany(this.company);
            this.customer.setIdentifier(this.identifier);
            this.customer.setName(this.name);
            this.customer.setUpdatedOn(this.updatedOn);

            try {
                // SQL failures are rethrown unchecked, so callers see a RuntimeException rather
                // than InvalidJsonException.
                this.customer.update();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

            return this.customer;
        } else {
            this.customer.setServerID(this.serverID);
            this.customer.setCompany(this.company);
            this.customer.setIdentifier(this.identifier);
            this.customer.setName(this.name);
            this.customer.setUpdatedOn(this.updatedOn);
            // The new row starts from the blank Customer created in the constructor, filled with
            // the same values as the update branch.
            this.getDatabaseHelper().getCustomerRuntimeDao().createOrUpdate(this.customer);
            return this.customer;
        }
    }

    public boolean exists() {
        Customer customer = this.queryCustomer();
        // instanceof is false for null, so no matching row counts as not
        // existing.
        return customer instanceof Customer;
    }

    public Customer queryCustomer() {
        QueryBuilder<Customer, Integer> builder = this.getDatabaseHelper().getCustomerDao().queryBuilder();

        Customer customer = null;
        try {
            // The server id is bound as a select argument rather than built into the query text.
            builder.where().eq("server_id", SelectArgUtils.intSelectArg(this.serverID));
            customer = builder.queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return customer;
    }

    public Customer getCustomer() {
        // Repeats the constructor's null check on the same JSON, so a customer with no id always
        // reads back as null.
        return this.jsonReader.isNull("id") ? null : this.customer;
    }
}
