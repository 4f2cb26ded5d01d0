package app.sync;

import android.content.Context;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one person and saves it, but only when "id" is present and not null.
 */
public class PersonParser extends BaseJsonMapper {

    private Person person = new Person();
    private Company company;
    private int serverId;
    private long updatedOn;
    private String identifier, title, firstName, lastName, mobileNumber, phoneNumber, phoneNumberAlt, faxNumber, email;

    /**
     * Constructor
     *
     * @param c           A valid android context
     * @param json        A valid JSONObject pulled from the API
     * @param company     A Company object to associate the Person with
     * @throws app.errors.InvalidJsonException
     */
    public PersonParser(Context c, JSONObject json, Company company) throws InvalidJsonException {
        this.jsonReader = new JsonFieldReader(json);
        context = c;
        this.company = company;
        // isNull is also true when the key is missing. Either way nothing is parsed or saved, and
        // getPerson returns null.
        if (!this.jsonReader.isNull("id")) {
            try {
                this.serverId = this.jsonReader.getInt("id");
                // All these keys must be present. A null value reads as "".
                this.identifier = this.jsonReader.getString("identifier");
                this.title = this.jsonReader.getString("title");
                this.firstName = this.jsonReader.getString("first_name");
                this.lastName = this.jsonReader.getString("last_name");
                this.mobileNumber = this.jsonReader.getString("mobile_number");
                this.phoneNumber = this.jsonReader.getString("phone_number");
                this.phoneNumberAlt = this.jsonReader.getString("phone_number_alternate");
                this.faxNumber = this.jsonReader.getString("fax_number");
                this.email = this.jsonReader.getString("email");
                //Timestamps
                this.updatedOn = this.jsonReader.getTimestamp("updated_on");
            }
            catch (JSONException jsonEx) {
            	throw new InvalidJsonException();
            }
            catch (TrackException trakEx) {
            	throw new InvalidJsonException();
            }
            catch (ParseException e) {
				throw new InvalidJsonException();
			}
        	this.save();
        }
    }

    /**
     * Saves the model
     *
     * @return the saved Person
     */
    private Person save() {
        // Reusing the stored row for this server id makes createOrUpdate update it instead of
        // adding a second person with the same server id.
        if (this.personExists()) {
            this.person = this.findPerson();
        }
        this.person.setServerID(this.serverId);
        this.person.setCompany(this.company);
        this.person.setIdentifier(this.identifier);
        this.person.setTitle(this.title);
        this.person.setFirstName(this.firstName);
        this.person.setLastName(this.lastName);
        this.person.setMobileNumber(this.mobileNumber);
        this.person.setPhoneNumber(this.phoneNumber);
        this.person.setPhoneNumberAlt(this.phoneNumberAlt);
        this.person.setFaxNumber(this.faxNumber);
        this.person.setEmail(this.email);
        this.person.setUpdatedOn(this.updatedOn);

        this.getDatabaseHelper().getPersonRuntimeDao().createOrUpdate(this.person);
        return this.person;
    }

    /**
     * Searches for the Person with this server id
     *
     * @param person replaced by the query's result
     * @return the first matching Person, or null if none matches
     */
    private Person queryPerson(Person person) {
        
        // Matches on server_id, not the local id.
        QueryBuilder<Person, Integer> queryBuilder = this.getDatabaseHelper().getPersonDao().queryBuilder();
        
        try {
        	queryBuilder.where().eq("server_id", SelectArgUtils.intSelectArg(this.serverId));
            // queryForFirst returns null when nothing matches. Any other rows with the same server
            // id are ignored.
            person = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return person;
    }

    /**
     * Determines if a Person exists in the database
     *
     * @return boolean
     */
    public boolean personExists() {
        // instanceof is false for null. This runs its own query, and save() then queries again
        // through findPerson.
        return this.findPerson() instanceof Person;
    }

    /**
     * Looks up the stored Person with this server id
     *
     * @return the stored Person, or null
     */
    public Person findPerson() {
        return this.queryPerson(null);
    }

    /**
     * Return back the Person model created
     *
     * @return the Person, or null when the id is null
     */
    public Person getPerson() {
    	// Checks the JSON again, so a person from a null or missing id is never handed out.
    	return this.jsonReader.isNull("id") ? null : this.person;
    }
}
