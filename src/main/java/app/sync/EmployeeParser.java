/*
 * Reads an employee payload into fields and, through applyTo, copies them onto an Employee model;
 * nothing is stored here. The core fields come from a nested "employee" object when there is one,
 * otherwise from the top level. Team, admin, mobile and authentication data always come from the
 * top level. The constructor sets defaults first so applyTo always has values. applyTo then
 * re-checks which keys the payload held, so sections absent from this response leave the model's
 * existing values alone. Parse errors come out as InvalidJsonException, thrown from a constructor
 * with no throws clause.
 */
package app.sync;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public final class EmployeeParser {
    private final Company company;
    private JsonFieldReader jsonReader;
    private int id;
    private String title;
    private String firstName;
    private String lastName;
    private int jobTemplateId;
    private String permissions;
    private boolean admin;
    private boolean mobile;
    private boolean twoFactorRequired;
    private boolean twoFactorConfigured;
    /**
     * Taken as ints from "expire_after" and "expire_delay" and stored without unit conversion.
     */
    private long twoFactorChallengeTime;
    private long twoFactorChallengeDelay;
    private boolean passwordExpiryEnabled;
    /**
     * Epoch milliseconds, fixed at parse time as the current time plus the "password_expiry"
     * seconds.
     */
    private long passwordExpiresOn;
    private String username;

    public EmployeeParser(Company company, JSONObject json, String accessToken) {
        this.company = company;
        this.jsonReader = new JsonFieldReader(json);
        // Defaults of -1 mark no id or no template and empty strings keep the text fields
        // non-null; username alone may stay null.
        this.id = -1;
        this.title = "";
        this.firstName = "";
        this.lastName = "";
        this.jobTemplateId = -1;
        this.permissions = "";
        try {
            // The access token serves as the username unless readEmployeeFields finds a "username"
            // key.
            this.username = accessToken;
            final JSONObject employeeJson = this.jsonReader.optObject("employee");
            if (employeeJson != null) {
                this.readEmployeeFields(new JsonFieldReader(employeeJson));
            }
            else {
                this.readEmployeeFields(this.jsonReader);
            }
            final JSONObject teamJson = this.jsonReader.optObject("team");
            if (teamJson != null) {
                this.jobTemplateId = teamJson.optInt("job_template_id", -1);
            }
            if (this.jsonReader.hasKey("perm_admin")) {
                // A nonzero value, or a missing one read as 0, decides the flag; 1 means admin and
                // 0 means not.
                this.admin = (this.jsonReader.getIntOr("perm_admin", 0) != 0);
            }
            final JSONObject authentication = this.jsonReader.optObject("authentication");
            if (authentication != null) {
                // When "mobile_mfa" is present, all four of its keys are required, and a missing
                // one aborts the whole parse.
                if (authentication.has("mobile_mfa")) {
                    final JSONObject jsonObject = authentication.getJSONObject("mobile_mfa");
                    this.twoFactorRequired = jsonObject.getBoolean("required");
                    this.twoFactorConfigured = jsonObject.getBoolean("configured");
                    this.twoFactorChallengeTime = jsonObject.getInt("expire_after");
                    this.twoFactorChallengeDelay = jsonObject.getInt("expire_delay");
                }
                if (authentication.has("password_expiry")) {
                    this.passwordExpiryEnabled = true;
                    final int expirySeconds = authentication.getInt("password_expiry");
                    final Calendar instance = Calendar.getInstance();
                    // 13 is Calendar.SECOND
                    instance.add(13, expirySeconds);
                    this.passwordExpiresOn = instance.getTimeInMillis();
                }
                final JSONArray optJSONArray = authentication.optJSONArray("permissions");
                if (optJSONArray != null) {
                    final Iterator iterator = ((Iterable)RangesKt.until(0, optJSONArray.length())).iterator();
                    while (iterator.hasNext()) {
                        final int n = ((IntIterator)iterator).nextInt();
                        // Empty entries are skipped and the rest joined with commas: ["a", "",
                        // "b"] builds "a,b," and then "a,b".
                        if (optJSONArray.get(n).toString().length() > 0) {
                            this.permissions = this.permissions + optJSONArray.get(n) + ",";
                        }
                    }
                    // Drop the trailing separator
                    this.permissions = this.permissions.replaceAll(",$", "");
                }
            }
            if (this.jsonReader.hasKey("perm_mobile")) {
                this.mobile = (this.jsonReader.getIntOr("perm_mobile", 0) != 0);
            }
        }
        catch (JSONException ex4) {
            throw EmployeeParser.<RuntimeException>sneakyThrow(new InvalidJsonException());
        }
        catch (TrackException ex5) {
            throw EmployeeParser.<RuntimeException>sneakyThrow(new InvalidJsonException());
        }
    }

    /**
     * id, title, first_name and last_name are required and throw when missing; username is
     * optional.
     */
    private final void readEmployeeFields(JsonFieldReader reader) throws JSONException, TrackException {
        this.id = reader.getInt("id");
        if (reader.hasKey("username")) {
            this.username = reader.getString("username");
        }
        this.title = reader.getString("title");
        this.firstName = reader.getString("first_name");
        this.lastName = reader.getString("last_name");
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Writes the parsed values onto the given model and returns the same instance.
     */
    public final Employee applyTo(Employee model) {
        model.setID(this.id);
        model.setTitle(this.title);
        model.setCompany(this.company);
        model.setFirstName(this.firstName);
        model.setLastName(this.lastName);
        if (this.username != null && !this.username.equals("")) {
            model.setUsername(this.username);
        }
        // Needs the team object and a positive template id, so 0 or the -1 default leaves the
        // model's shortcut unchanged.
        if (this.jsonReader.optObject("team") != null && this.jobTemplateId > 0) {
            model.setShortcutTemplateId(this.jobTemplateId);
        }
        final JSONObject optObject = this.jsonReader.optObject("authentication");
        if (optObject != null) {
            if (optObject.has("mobile_mfa")) {
                model.set2FARequired(this.twoFactorRequired);
                model.set2FAConfigured(this.twoFactorConfigured);
                model.set2FAChallengeTime(this.twoFactorChallengeTime);
                model.set2FAChallengeDelay(this.twoFactorChallengeDelay);
            }
            if (optObject.has("permissions")) {
                model.setPermissions(this.permissions);
            }
        }
        if (this.jsonReader.hasKey("perm_admin")) {
            model.setAdmin(this.admin);
        }
        // Every applied payload marks the employee active.
        model.setIsActive(true);
        if (optObject != null) {
            // Whenever an authentication object exists these are written, so one without
            // "password_expiry" sets them to false and 0.
            model.setPasswordExpiresOn(this.passwordExpiresOn);
            model.setPasswordExpiryEnabled(this.passwordExpiryEnabled);
        }
        if (this.jsonReader.hasKey("perm_mobile")) {
            model.setIsMobile(this.mobile);
        }
        return model;
    }

    // Default-argument constructor: bit 4 of the mask means the third argument was left out
    public EmployeeParser(Company company, JSONObject json, String accessToken, int mask, DefaultConstructorMarker marker) {
        // Example: mask 4 passes null as the token, so only a "username" key can supply the
        // username.
        this(company, json, (mask & 4) != 0 ? null : accessToken);
    }

    // Throws a checked exception without declaring it, as the constructor has no throws clause
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
