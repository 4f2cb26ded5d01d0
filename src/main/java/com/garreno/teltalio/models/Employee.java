/*
 * Represents an employee row in the employees table, loaded and saved through ORMLite DAOs from
 * DatabaseHelpers, passed between Android components as a Parcelable and serialized to JSON.
 * Beyond plain accessors it queries the shift table for the employee's latest shift, works out the
 * time left before the password expires from a stored timestamp, and decides whether a
 * second-factor challenge is due by combining the stored flag with app preferences. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, including the id
 * presence byte and the three-state Boolean bytes.
 */
package com.garreno.teltalio.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.common.base.Joiner;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@UriPaths({Employee.ENTITY_PL, Employee.ENTITY_PL + "/#"})
@DatabaseTable(tableName = Employee.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.employee")
public class Employee extends Basemodel implements Parcelable {
  public final static int MIN_DAYS_FOR_PASSWORD_WARNING = 5;
  public final static String TABLE_NAME = "employees";
  public final static String ENTITY = "employee";
  public final static String ENTITY_PL = "employees";
  public final static String IS_ACTIVE_FIELD_NAME = "is_active";
  public final static String METER_ACCESS_PERMISSION = "metering.access";
  public final static String METER_DIAGNOSTIC_PERMISSION = "metering.diagnostics";
  public final static String COMPANY_FIELD_NAME = "company_id";
  public final static String FIRSTNAME_FIELD_NAME = "first_name";
  public final static String PERMISSIONS = "permissions";
  public final static String PERM_ADMIN = "perm_admin";
  public final static String PERM_MOBILE = "perm_mobile";
  public final static String SECOND_FACTOR_REQUIRED = "second_factor_required";
  public final static String SECOND_FACTOR_CONFIGURED = "second_factor_configured";
  public final static String SECOND_FACTOR_TYPE = "second_factor_type";
  public final static String SECOND_FACTOR_CHALLENGE_TIME = "second_factor_challenge_time";
  public final static String SECOND_FACTOR_CHALLENGE_DELAY = "second_factor_challenge_delay";
  public final static String PASSWORD_EXPIRY_ENABLED = "password_expiry_enabled";
  public final static String PASSWORD_EXPIRES_ON = "password_expires_on";
  public final static String CONTENT_TYPE =
          "vnd.android.cursor.dir/vnd.teltalio.employees";
  public final static String CONTENT_TYPE_ITEM =
          "vnd.android.cursor.item/vnd.teltalio.employees";
  public final static String SHORTCUTTEMPLATE_FIELD_NAME = "shortcut_template_id";
  public final static String IS_PERM_MOBILE = "is_mobile";


  // With id = true rather than generatedId, the key is never generated, so setID must be called
  // before the row is created.
  @DatabaseField(columnName = "_id", id = true)
  private Integer id;

  // foreignAutoRefresh loads the whole Company whenever an employee is queried, unlike
  // shortcutTemplate below, which holds only its id until refreshed.
  @DatabaseField(foreign = true, columnName = COMPANY_FIELD_NAME,foreignAutoRefresh = true)
  private Company company;

  @DatabaseField
  private String username;

  @DatabaseField
  private String title;

  @DatabaseField
  private String first_name;

  @DatabaseField
  private String last_name;

  @DatabaseField
  private Boolean is_logged_in = false;

  @DatabaseField
  private long last_log_in;

  @DatabaseField(foreign = true,columnName = SHORTCUTTEMPLATE_FIELD_NAME)
  private JobTemplate shortcutTemplate;

  // The empty default is set both on the column and on the Java field, so a new object starts with
  // "" rather than null.
  @DatabaseField(defaultValue = "", columnName = PERMISSIONS)
  private String permissions = "";

  @DatabaseField(defaultValue = "false",columnName = PERM_ADMIN)
  private boolean perm_admin;

  // Boxed but stored with canBeNull = false and a default of true; isActive unboxes it, so a null
  // value there throws a NullPointerException.
  @DatabaseField(defaultValue = "true", columnName = IS_ACTIVE_FIELD_NAME, canBeNull = false)
  private Boolean is_active;

  @DatabaseField(defaultValue = "false", columnName = SECOND_FACTOR_REQUIRED, canBeNull = false)
  private boolean second_factor_is_required;

  @DatabaseField(defaultValue = "false", columnName = SECOND_FACTOR_CONFIGURED, canBeNull = false)
  private boolean second_factor_is_configured;

  @DatabaseField(columnName = SECOND_FACTOR_TYPE)
  private String second_factor_type;

  @DatabaseField(columnName = SECOND_FACTOR_CHALLENGE_TIME)
  private long second_factor_challenge_time;

  @DatabaseField(columnName = SECOND_FACTOR_CHALLENGE_DELAY)
  private long second_factor_challenge_delay;

  @DatabaseField(columnName = PASSWORD_EXPIRY_ENABLED)
  private boolean password_expiry_enabled;

  @DatabaseField(columnName = PASSWORD_EXPIRES_ON)
  private long password_expires_on;

  @DatabaseField(defaultValue = "false",columnName = PERM_MOBILE)
  private boolean perm_mobile;

  // Returns whatever the DAO's queryForId yields for this key, which is null when no row has that
  // id.
  public static Employee fromID(int id) {
    return DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(id);
  }

  // The first byte tells whether an id follows: 0 means null. The Boolean bytes use 0 for null, 1
  // for true and any other value for false, mirroring writeToParcel.
  protected Employee(Parcel in) {
    if (in.readByte() == 0) {
      id = null;
    } else {
      id = in.readInt();
    }
    company = in.readParcelable(Company.class.getClassLoader());
    username = in.readString();
    title = in.readString();
    first_name = in.readString();
    last_name = in.readString();
    byte tmpIs_logged_in = in.readByte();
    // Traced: byte 2 is neither 0 nor 1, so the comparison yields false; byte 0 yields null.
    is_logged_in = tmpIs_logged_in == 0 ? null : tmpIs_logged_in == 1;
    last_log_in = in.readLong();
    shortcutTemplate = in.readParcelable(JobTemplate.class.getClassLoader());
    permissions = in.readString();
    perm_admin = in.readByte() != 0;
    byte tmpIs_active = in.readByte();
    is_active = tmpIs_active == 0 ? null : tmpIs_active == 1;
    second_factor_is_required = in.readByte() != 0;
    second_factor_is_configured = in.readByte() != 0;
    second_factor_type = in.readString();
    second_factor_challenge_time = in.readLong();
    second_factor_challenge_delay = in.readLong();
    password_expiry_enabled = in.readByte() != 0;
    password_expires_on = in.readLong();
    perm_mobile = in.readByte() != 0;
  }
  public Employee(){

  }
  // Parcelable needs this CREATOR to rebuild objects through the Parcel constructor.
  public static final Creator<Employee> CREATOR = new Creator<Employee>() {
    @Override
    public Employee createFromParcel(Parcel in) {
      return new Employee(in);
    }

    @Override
    public Employee[] newArray(int size) {
      return new Employee[size];
    }
  };

  public long get2FAChallengeDelay() {
    return second_factor_challenge_delay;
  }

  public long get2FAChallengeTime() {
    return second_factor_challenge_time;
  }

  public boolean get2FARequired(){
    return second_factor_is_required;
  }
  public String get2FAType() {
    return second_factor_type;
  }

  public Company getCompany() {
    return company;
  }

  public String getFirstName() {
    return first_name;
  }

  // Joins title, first name and last name with two spaces and drops nulls. For example, a null
  // title with "Ana" and "Lee" gives "Ana  Lee". Empty strings are not dropped, so an empty title
  // still adds a leading separator.
  public String getFullName() {
    List<String> strings = new ArrayList();
    strings.add(title);
    strings.add(first_name);
    strings.add(last_name);
    return Joiner.on("  ").skipNulls().join(strings);
  }

  public Integer getID() {
    return id;
  }

  public Boolean getIsLoggedIn() {
    return is_logged_in;
  }

  public long getLastLogIn() {
    return last_log_in;
  }

  public String getLastName() {
    return last_name;
  }
  // Filters shifts by this employee's id and sorts by _id descending, so the first row is the one
  // with the highest id. Returns null when the employee has no shifts or the query throws.
  // isShiftRunning repeats the same query.
  public Shift getLastShift(){
    Shift shift=null;
    QueryBuilder<Shift, Integer> preQb = DatabaseHelpers.getDefaultHelper().getShiftDao().queryBuilder();
    try {
      preQb.where().eq("employee_id", SelectArgUtils.objectSelectArg(this.getID()));
      // most recent shift first
      preQb.orderBy("_id", false);
      shift = preQb.queryForFirst();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return shift;

  }

  // Divides the remaining milliseconds by 86,400,000. For example, 129,600,000 ms gives 1.5 days.
  // The result is negative once the expiry time has passed.
  public double getPasswordExpiresInDays() {
    return (double) getPasswordExpiresInMillis() / TimeUnit.DAYS.toMillis(1);
  }

  // The Calendars only wrap millisecond values, so the result is the expiry timestamp minus the
  // current time. For example, an expiry one hour ahead gives 3,600,000. An unset expiry of 0
  // gives a large negative value.
  public long getPasswordExpiresInMillis() {

    Calendar now = Calendar.getInstance();
    Calendar expiryOn = Calendar.getInstance();
    expiryOn.setTimeInMillis(password_expires_on);

    return expiryOn.getTimeInMillis() - now.getTimeInMillis();
  }

  public long getPasswordExpiresOn() {
    return password_expires_on;
  }

  public String getPermissions() {
    return permissions;
  }

  public JobTemplate getShortcutTemplate() {
    return shortcutTemplate;
  }

  public String getTitle() {
    return title;
  }

  public String getUsername() {
    return username;
  }

  public boolean is2FAConfigured() {
    return second_factor_is_configured;
  }

  // When the skip-OTP preference is on and the stored flag is set, a challenge is required only
  // after the current time passes the stored successful-OTP time. For example, if that time is an
  // hour ahead, this returns false until then. In every other case it returns the stored flag
  // unchanged, which get2FARequired always returns.
  public boolean is2FARequired() {

    Context context = Teltalio.getAppContext();

    if (AppPreferences.isSkipOtp(context)) {
      if (second_factor_is_required) {
        return Calendar.getInstance().getTimeInMillis() > AppPreferences.getSuccessfulOtpTime(context);
      }
    }

    return second_factor_is_required;
  }

  public boolean isActive() {
    return this.is_active;
  }

  public boolean isAdmin() {
    return perm_admin;
  }

  public boolean isMobile() {
    return perm_mobile;
  }

  public boolean isPasswordExpiryEnabled() {
    return password_expiry_enabled;
  }

  /**
   * Checks if the user has an active shift.
   *
   * @return true if the user has started a shift but not stopped it yet, false otherwise.
   */
  public boolean isShiftRunning() {
    // A running shift is the latest shift that has a start time above 0 and a stop time of 0. For
    // example, start 1000 and stop 0 gives true, while stop 2000 gives false. No shift or a failed
    // query gives false.
    Shift shift=null;
    QueryBuilder<Shift, Integer> preQb = DatabaseHelpers.getDefaultHelper().getShiftDao().queryBuilder();
    try {
      preQb.where().eq("employee_id", SelectArgUtils.objectSelectArg(this.getID()));
      // most recent shift first
      preQb.orderBy("_id", false);
      shift = preQb.queryForFirst();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    if (shift != null) {
      return shift.getStartOn() > 0 && shift.getStopOn() == 0;
    }

    return false;
  }

  public void set2FAChallengeDelay(long delay) {
    second_factor_challenge_delay = delay;
  }

  public void set2FAChallengeTime(long millis) {
    second_factor_challenge_time = millis;
  }

  public void set2FAConfigured(boolean configured) {
    second_factor_is_configured = configured;
  }

  public void set2FARequired(boolean required) {
    second_factor_is_required = required;
  }
  public void set2FAType(String type) {
    second_factor_type = type;
  }

  public void setAdmin(boolean admin) {
    perm_admin = admin;
  }
  public void setCompany(Company company) {
    this.company = company;
  }

  public void setFirstName(String first_name) {
    this.first_name = first_name;
  }

  public void setID(Integer id) {
    this.id = id;
  }

  public void setIsActive(boolean isActive) {
    this.is_active = isActive;
  }
  public void setIsLoggedIn(Boolean is_logged_in) {
    this.is_logged_in = is_logged_in;
  }
  public void setIsMobile(boolean isMobile) {
    perm_mobile = isMobile;
  }
  public void setLastLogIn(long last_log_in) {
    this.last_log_in = last_log_in;
  }
  public void setLastName(String last_name) {
    this.last_name = last_name;
  }
  public void setPasswordExpiresOn(long expiresOn) {
    password_expires_on = expiresOn;
  }
  public void setPasswordExpiryEnabled(boolean enabled) {
    password_expiry_enabled = enabled;
  }

  public void setPermissions(String permissions) {
    this.permissions = permissions;
  }

  public void setShortcutTemplate(JobTemplate templ){
    shortcutTemplate=templ;
  }
  // Looks the template up through JobTemplate.fromID and stores whatever it returns, replacing any
  // current template.
  public void setShortcutTemplateId(int tid){
    JobTemplate templ=JobTemplate.fromID(tid);
    setShortcutTemplate(templ);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  // company_id is written only when a company is set, and shortcut_template only when a template
  // with an id above 0 is set. second_factor_required takes the raw stored flag, not the
  // preference-adjusted is2FARequired. Username, permissions, the admin flag and the login fields
  // are not written. isActive throws if is_active is null.
  public JSONObject toJSONObject() throws JSONException {
    JSONObject jobject = new JSONObject();
    jobject.put("id", getID());

    Company company = getCompany();
    if (company != null) {
      jobject.put("company_id", company.getID());
    }
    jobject.put("title", getTitle());
    jobject.put("first_name", getFirstName());
    jobject.put("last_name", getLastName());

    jobject.put("is_active", isActive());

    JobTemplate shortcutTemplate = getShortcutTemplate();
    if (shortcutTemplate != null && shortcutTemplate.getID() > 0) {
      jobject.put("shortcut_template", shortcutTemplate.getID());
    }

    jobject.put("second_factor_required", get2FARequired());
    jobject.put("second_factor_configured", is2FAConfigured());
    jobject.put("second_factor_type", get2FAType());
    jobject.put("second_factor_challenge_time", get2FAChallengeTime());
    jobject.put("second_factor_challenge_delay", get2FAChallengeDelay());

    jobject.put("password_expiry_enabled", isPasswordExpiryEnabled());
    jobject.put("password_expires_on", getPasswordExpiresOn());

    jobject.put("is_mobile", isMobile());

    return jobject;
  }

  @Override
  public String toString() {
    // String conversion shows the same joined title and names as getFullName.
    return getFullName();
  }

  /* Parcelable code */

  @Override
  public int describeContents() {
    // 0 declares that no file descriptors are written into the parcel.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here must match the read order in the Parcel constructor field for field, or
    // every later field is read from the wrong bytes.
    if (id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(id);
    }
    dest.writeParcelable(company, flags);
    dest.writeString(username);
    dest.writeString(title);
    dest.writeString(first_name);
    dest.writeString(last_name);
    // Boxed Booleans take three states: 0 for null, 1 for true, 2 for false. Primitive booleans
    // below use only 1 and 0.
    dest.writeByte((byte) (this.is_logged_in == null ? 0 : this.is_logged_in ? 1 : 2));
    dest.writeLong(last_log_in);
    dest.writeParcelable(shortcutTemplate,flags);
    dest.writeString(permissions);
    dest.writeByte((byte) (perm_admin ? 1 : 0));
    dest.writeByte((byte) (is_active == null ? 0 : is_active ? 1 : 2));
    dest.writeByte((byte) (second_factor_is_required ? 1 : 0));
    dest.writeByte((byte) (second_factor_is_configured ? 1 : 0));
    dest.writeString(second_factor_type);
    dest.writeLong(second_factor_challenge_time);
    dest.writeLong(second_factor_challenge_delay);
    dest.writeByte((byte) (password_expiry_enabled ? 1 : 0));
    dest.writeLong(password_expires_on);
    dest.writeByte((byte) (perm_mobile ? 1 : 0));
  }

}
