/*
 * Project is the stored and transferable form of a project: an ORMLite table row that the
 * annotations also expose through a content-provider URI and MIME type. fromJSONObject fills the
 * fields from a server JSON object. It looks up the customer, address and status in the local
 * database, and it creates local customer and address rows when the server names ones not yet
 * stored. toJSONObject builds the reverse JSON, formatting non-zero epoch dates and reloading
 * linked rows before reading them. writeToParcel and the Parcel constructor move the same field
 * set across Android process boundaries, in one fixed order that both must keep.
 */
package com.garreno.teltalio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.models.query.AddressQuery;
import com.garreno.teltalio.models.query.CustomerQuery;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

import app.sync.JsonFieldReader;
import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.TrackException;

/**
 * These annotations register the table with the ORMLite content-provider layer: a default content
 * URI and vendor MIME type, plus the custom URI paths, MIME type and a default ordering by _id.
 */
@DefaultContentMimeTypeVnd(name = "com.garreno.teltalio.provider", type = "project")
@DefaultContentUri(authority = "com.garreno.teltalio.project", path = "project")
@DatabaseTable(tableName = Project.TABLE_NAME)
@UriPaths({
    // In UriMatcher pattern syntax "#" matches one numeric segment, so the second path addresses a
    // single project row by its _id.
    Project.ENTITY_PL,
    Project.ENTITY_PL + "/#"
})
@MimeType("vnd.teltalio.project")
@DefaultSortOrder("_id ASC")
public class Project extends Basemodel implements android.os.Parcelable {
    // This table name is shared by the DatabaseTable annotation, so renaming it renames the SQLite
    // table.
    public static final String TABLE_NAME = "projects";

    // ENTITY_PL feeds the URI paths above and happens to equal TABLE_NAME; changing one does not
    // change the other.
    public static final String ENTITY = "project";
    public static final String ENTITY_PL = "projects";

    // Public column names are reused by the DatabaseField annotations below, so queries written
    // against these constants stay in step with the schema.
    public static final String IDENTIFIER_FIELD_NAME = "identifier";
    public static final String NAME_FIELD_NAME = "name";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String DATE_DUE_FIELD_NAME = "date_due";
    public static final String DATE_START_FIELD_NAME = "date_start";
    public static final String DATE_END_FIELD_NAME = "date_end";
    public static final String ADDRESS_FIELD_NAME = "address_id";
    public static final String PROJECT_OWNER_ID_FIELD_NAME = "project_owner_id";
    public static final String CUSTOMER_FIELD_NAME = "customer_id";
    public static final String PROJECT_COMPANY_STATUS_ID_FIELD_NAME = "project_company_status_id";
    public static final String IS_ACTIVE_FIELD_NAME = "is_active";
    public static final String IS_DELETED_FIELD_NAME = "is_deleted";
    public static final String CREATEDBY_FIELD_NAME = "created_by";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String UPDATEDBY_FIELD_NAME = "updated_by";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    public static final String INDEX1_FIELD_NAME = "index1";
    public static final String INDEX2_FIELD_NAME = "index2";
    public static final String INDEX3_FIELD_NAME = "index3";
    public static final String INDEX4_FIELD_NAME = "index4";
    public static final String INDEX5_FIELD_NAME = "index5";
    public static final String ICON_FIELD_NAME = "icon";
    public static final String TIME_ACTIVE_FIELD_NAME = "time_active";
    public static final String TIME_PAUSED_FIELD_NAME = "time_paused";
    public static final String TIME_WORKING_FIELD_NAME = "time_working";
    public static final String JOB_COUNT_FIELD_NAME = "job_count";
    public static final String JOB_COUNT_COMPLETED_FIELD_NAME = "job_count_completed";
    public static final String EXPIRES_ON_FIELD_NAME = "expires_on";
    public static final String CONTRACT_ID_FIELD_NAME = "contract_id";
    public static final String SUBCONTRACTOR_ID_FIELD_NAME = "subcontractor_id";

    // These three column names are used only inside this class.
    private static final String TEAMS_FIELD_NAME = "teams";
    private static final String TOTAL_TIME_FIELD_NAME = "total_time";
    private static final String DESCRIPTION_FIELD_NAME = "description";

    // allowGeneratedIdInsert lets a row be inserted with an explicit _id. fromJSONObject copies
    // the server "id" into this field, so synced rows keep that value as their local key, while a
    // null id lets SQLite assign one.
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private Integer id;
    @DatabaseField(columnName = IDENTIFIER_FIELD_NAME)
    private String identifier;
    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;
    // A foreign field stores only the Company's id in company_id; after a plain query, the linked
    // object carries just that id until it is refreshed.
    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;
    @DatabaseField(columnName = DESCRIPTION_FIELD_NAME)
    private String description;
    // The four duration counters are copied as given, with no unit conversion, and total_time,
    // time_active and time_paused must be present in incoming JSON. time_working is parcelled but
    // is not read from or written to JSON.
    @DatabaseField(columnName = TOTAL_TIME_FIELD_NAME)
    private long total_time;
    @DatabaseField(columnName = TIME_WORKING_FIELD_NAME)
    private long time_working;
    @DatabaseField(columnName = TIME_PAUSED_FIELD_NAME)
    private long time_paused;
    @DatabaseField(columnName = TIME_ACTIVE_FIELD_NAME)
    private long time_active;
    // Zero means "no date" for all three dates: fromJSONObject stores 0 for an absent value, and
    // toJSONObject sends no formatted date for 0.
    @DatabaseField(columnName = DATE_START_FIELD_NAME)
    private long date_start;
    @DatabaseField(columnName = DATE_DUE_FIELD_NAME)
    private long date_due;
    @DatabaseField(columnName = DATE_END_FIELD_NAME)
    private long date_end;
    // Each index string is null when the server sent it missing, as JSON null or empty.
    @DatabaseField(columnName = INDEX1_FIELD_NAME)
    private String index1;
    @DatabaseField(columnName = INDEX2_FIELD_NAME)
    private String index2;
    @DatabaseField(columnName = INDEX3_FIELD_NAME)
    private String index3;
    @DatabaseField(columnName = INDEX4_FIELD_NAME)
    private String index4;
    @DatabaseField(columnName = INDEX5_FIELD_NAME)
    private String index5;
    @DatabaseField(columnName = ICON_FIELD_NAME)
    private String icon;
    @DatabaseField(columnName = CUSTOMER_FIELD_NAME, foreign = true)
    private Customer customer;
    @DatabaseField(columnName = ADDRESS_FIELD_NAME, foreign = true)
    private Address address;
    // This is Integer so it can be null in the database and in a parcel, but getProjectOwnerId
    // unboxes it, which throws NullPointerException while it is null.
    @DatabaseField(columnName = PROJECT_OWNER_ID_FIELD_NAME)
    private Integer project_owner_id;
    @DatabaseField(columnName = IS_ACTIVE_FIELD_NAME)
    private boolean is_active;
    @DatabaseField(columnName = IS_DELETED_FIELD_NAME)
    private boolean is_deleted;
    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;
    @DatabaseField(columnName = UPDATEDBY_FIELD_NAME)
    private long updated_by;
    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;
    @DatabaseField(columnName = CREATEDBY_FIELD_NAME)
    private long created_by;
    @DatabaseField(columnName = JOB_COUNT_FIELD_NAME)
    private int job_count;
    @DatabaseField(columnName = JOB_COUNT_COMPLETED_FIELD_NAME)
    private int job_count_completed;
    @DatabaseField(columnName = EXPIRES_ON_FIELD_NAME)
    private long expires_on;
    // With no columnName, ORMLite names a foreign column after the field plus "_id", giving
    // contract_id and subcontractor_id, which matches the otherwise unused constants above.
    @DatabaseField(foreign = true)
    private Contract contract;
    @DatabaseField(foreign = true)
    private Subcontractor subcontractor;
    // Despite its name, this field holds a ProjectStatus object; the column stores that status's
    // id.
    @DatabaseField(columnName = PROJECT_COMPANY_STATUS_ID_FIELD_NAME, foreign = true)
    private ProjectStatus project_company_status_id;
    // The team id list is stored as one Java-serialized blob, so it cannot be queried by SQL; null
    // is stored when the server sent no teams.
    @DatabaseField(columnName = TEAMS_FIELD_NAME, dataType = DataType.SERIALIZABLE)
    private ArrayList<Integer> teams_ids;

    // ORMLite needs a public no-argument constructor to build objects from query rows.
    public Project() {
        super();
    }

    // The result is in epoch seconds, three days ahead of now. If SECONDS_PER_DAY is 86,400, the
    // offset is 259,200 seconds.
    public static long getExpiryDate() {
        return DateTimeUtils.nowEpochSeconds() + (DateTimeUtils.SECONDS_PER_DAY * 3);
    }

    // Loads by local _id through the default helper's DAO; ORMLite's queryForId yields null when
    // no row has that id.
    public static Project fromID(int id) {
        return DatabaseHelpers.getDefaultHelper().getProjectRuntimeDao().queryForId(id);
    }

    // Any value is read through getString, so JSON null (string form "null"), an empty string and
    // a missing key all count as absent. A number or an array, even an empty "[]", counts as
    // present.
    private boolean hasJSONField(JSONObject json_obj, String field) throws JSONException {
        return (json_obj.has(field) && !json_obj.getString(field).equals("null") && !json_obj.getString(field).equals(""));
    }

    // An absent date becomes 0, the class-wide "no date" value; a present one is parsed by the
    // reader, whose errors propagate to the caller.
    private long parseProjectDate(JSONObject json_obj, JsonFieldReader reader, String field) throws ParseException, JSONException, TrackException {
        if (!hasJSONField(json_obj, field)) return 0;
        return reader.getTimestamp(field);
    }

    // An absent value becomes null rather than "null" or "", so blank and missing values are
    // stored the same way.
    private String parseProjectString(JSONObject json_obj, String field) throws JSONException {
        if (!hasJSONField(json_obj, field)) return null;
        return json_obj.getString(field);
    }

    // The incoming object must hold id, company_id, name, identifier, description, total_time,
    // time_active, time_paused, project_status, project_owner_id, is_active and is_deleted, or a
    // JSONException stops the import partway with earlier fields already set. Optional values are
    // handled through the helpers below.
    public void fromJSONObject(JSONObject json_obj) throws ParseException, JSONException, TrackException {
        JsonFieldReader reader = new JsonFieldReader(json_obj);
        setId(json_obj.getInt("id"));
        // Company is set first because the customer and address helpers copy getCompany() into any
        // rows they create.
        setCompany(Company.fromID(json_obj.getInt("company_id")));
        setName(json_obj.getString("name"));
        setIdentifier(json_obj.getString("identifier"));
        // A JSON null description arrives as the string "null", because getString is used here and
        // not parseProjectString.
        setDescription(json_obj.getString("description"));
        setTotalTime(json_obj.getLong("total_time"));
        setTimeActive(json_obj.getLong("time_active"));
        setTimePaused(json_obj.getLong("time_paused"));

        // isNull is true both for a missing key and for JSON null. In either case setContract is
        // skipped, so a contract set earlier on this object is kept.
        if (!json_obj.isNull("contract_id")) {
            int contractId = json_obj.getInt("contract_id");

            // Only the id is filled, which is all a foreign column stores; other Contract fields
            // stay unset until the object is refreshed.
            Contract contract = new Contract();
            contract.setId(contractId);

            setContract(contract);
        }

        if (!json_obj.isNull("subcontractor_id")) {
            int subId = json_obj.getInt("subcontractor_id");

            Subcontractor subcontractor = new Subcontractor();
            subcontractor.setId(subId);

            setSubcontractor(subcontractor);
        }

        setProjectDates(json_obj, reader);
        setIndexes(json_obj);
        setIcon(parseProjectString(json_obj, "icon"));
        // For example, "teams": [3, 7] gives the list [3, 7], and "[]" gives an empty list; a
        // missing or null value sets the list to null.
        if (hasJSONField(json_obj, "teams")) {
            ArrayList<Integer> team_ids = new ArrayList<Integer>();
            JSONArray teams_array = json_obj.getJSONArray("teams");

            // getInt throws JSONException for an element that is not a number or a numeric string,
            // which aborts the whole import.
            for (int i = 0; i < teams_array.length(); i++) {
                team_ids.add(teams_array.getInt(i));
            }
            setTeamsIds(team_ids);
        }
        else setTeamsIds(null);
        // These three lookups read the local database and may write customer and address rows, so
        // they must run after setCompany above.
        setCustomerFromJSONObject(json_obj);
        setAddressFromJSONObject(json_obj);
        setProjectStausFromJSONObject(json_obj);
        setProjectOwnerId(json_obj.getInt("project_owner_id"));
        setIsActive(json_obj.getBoolean("is_active"));
        setIsDeleted(json_obj.getBoolean("is_deleted"));
        // created_on and updated_on go through parseProjectDate, so absence gives 0 instead of an
        // exception; created_by, updated_by and the job counts are left to the reader.
        setCreatedOn(parseProjectDate(json_obj, reader, "created_on"));
        setCreatedBy(reader.getInt("created_by"));
        setUpdatedOn(parseProjectDate(json_obj, reader, "updated_on"));
        setUpdatedBy(reader.getInt("updated_by"));
        setJobCount(reader.getInt("job_count"));
        setJobCountCompleted(reader.getInt("job_count_completed"));
    }

    // The server's customer_id is a server id, matched through CustomerQuery. A match is refreshed
    // with the JSON identifier and name and saved; a miss with a non-zero id creates a new local
    // row. An absent value clears the link.
    private void setCustomerFromJSONObject(JSONObject json_obj) throws JSONException {
        if (hasJSONField(json_obj, "customer_id")) {
            CustomerQuery customer_q = new CustomerQuery();
            Customer customer = customer_q.getCustomerByServerId(json_obj.getInt("customer_id"));
            if (customer != null) {
                customer.setIdentifier(json_obj.getString("customer_identifier"));
                customer.setName(json_obj.getString("customer_name"));
                // A failed update is only printed; the customer is still linked with the in-memory
                // name and identifier.
                try {
                    customer.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                setCustomer(customer);
            } else if (json_obj.getInt("customer_id") != 0) {
                customer = new Customer();
                customer.setServerID(json_obj.getInt("customer_id"));
                customer.setIdentifier(json_obj.getString("customer_identifier"));
                customer.setName(json_obj.getString("customer_name"));
                // The new customer takes this project's company, which fromJSONObject has already
                // set.
                customer.setCompany(getCompany());
                try {
                    // The new object was not loaded through a DAO, so one is attached before
                    // create(); if create fails, the trace is printed and the unsaved customer is
                    // linked anyway.
                    customer.setDao(DatabaseHelpers.getDefaultHelper().getCustomerDao());
                    customer.create();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                setCustomer(customer);
            }
        } else {
            setCustomer(null);
        }
    }

    // Mirrors the customer logic, with one difference: an address found by server id is linked as
    // stored, and its text and coordinates are not updated from the JSON.
    private void setAddressFromJSONObject(JSONObject json_obj) throws JSONException {
        if (hasJSONField(json_obj, "address_id")) {
            AddressQuery address_q = new AddressQuery();
            Address address = address_q.getAddressByServerId(json_obj.getInt("address_id"));
            if (address != null) {
                setAddress(address);
            } else if (json_obj.getInt("address_id") != 0) {
                address = new Address();
                address.setServerID(json_obj.getInt("address_id"));
                address.setAddressLine1(json_obj.getString("address_full"));
                // Parsing failures, such as "null" for a missing coordinate, are printed and
                // swallowed; the address is still created with whichever of lat and lng parsed
                // before the failure.
                try {
                    address.setLat(Double.valueOf(json_obj.getString("address_lat")));
                    address.setLng(Double.valueOf(json_obj.getString("address_lng")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                address.setCompany(getCompany());
                try {
                    address.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
                    address.create();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                setAddress(address);
            }
        } else {
            setAddress(null);
        }
    }

    // project_company_status_id is required, and the status is always set: the stored row when
    // fromID finds one, otherwise a new object carrying only that id.
    private void setProjectStausFromJSONObject(JSONObject json_obj) throws JSONException {
        ProjectStatus status = ProjectStatus.fromID(json_obj.getInt("project_company_status_id"));
        if (status != null) {
            setProjectCompanyStatusId(status);
        } else {
            status = new ProjectStatus();
            status.setId(json_obj.getInt("project_company_status_id"));
            setProjectCompanyStatusId(status);
        }
    }

    // Each date falls back to 0 on its own, so a project may have a start date but no due or end
    // date.
    private void setProjectDates(JSONObject json_obj, JsonFieldReader reader) throws ParseException, JSONException, TrackException {
        setDateStart(parseProjectDate(json_obj, reader, "date_start"));
        setDateDue(parseProjectDate(json_obj, reader, "date_due"));
        setDateEnd(parseProjectDate(json_obj, reader, "date_end"));
    }

    private void setIndexes(JSONObject json_obj) throws JSONException {
        setIndex1(parseProjectString(json_obj, "index1"));
        setIndex2(parseProjectString(json_obj, "index2"));
        setIndex3(parseProjectString(json_obj, "index3"));
        setIndex4(parseProjectString(json_obj, "index4"));
        setIndex5(parseProjectString(json_obj, "index5"));
    }

    // Builds the JSON sent back to the server. It requires a non-null company and project owner
    // id, or a NullPointerException is thrown. Linked address and customer rows are refreshed from
    // the database before their fields are read.
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json_obj = new JSONObject();
        Address address = getAddress();
        Customer customer = getCustomer();
        ProjectStatus project_status = getProjectCompanyStatus();
        ArrayList<Integer> teams_ids = getTeamsIds();
        json_obj.put("id", getId());
        json_obj.put("name", getName());
        json_obj.put("company_id", getCompany().getID());
        json_obj.put("identifier", getIdentifier());
        json_obj.put("description", getDescription());
        json_obj.put("total_time", getTotalTime());
        json_obj.put("time_active", getTimeActive());
        json_obj.put("time_paused", getTimePaused());
        long date_start = getDateStart();
        // For example, a date_start of 0 takes the else branch, while any non-zero value is turned
        // into text by DateTimeUtils.formatDateTime.
        if (date_start != 0) {
            json_obj.put("date_start", DateTimeUtils.formatDateTime(date_start));
        } else {
            // In org.json, put with a null value removes the key, so an unset date is left out of
            // the output rather than written as JSON null; the same holds for the other null puts
            // below.
            json_obj.put("date_start", null);
        }
        long date_due = getDateDue();
        if (date_due != 0) {
            json_obj.put("date_due", DateTimeUtils.formatDateTime(date_due));
        } else {
            json_obj.put("date_due", null);
        }
        long date_end = getDateEnd();
        if (date_end != 0) {
            json_obj.put("date_end", DateTimeUtils.formatDateTime(date_end));
        } else {
            json_obj.put("date_end", null);
        }
        json_obj.put("index1", getIndex1());
        json_obj.put("index2", getIndex2());
        json_obj.put("index3", getIndex3());
        json_obj.put("index4", getIndex4());
        json_obj.put("index5", getIndex5());
        json_obj.put("icon", getIcon());
        json_obj.put("project_owner_id", getProjectOwnerId());
        json_obj.put("is_active", isActive());
        json_obj.put("is_deleted", isDeleted());
        json_obj.put("updated_by", getUpdatedBy());
        json_obj.put("created_by", getCreatedBy());
        long updated_on = getUpdatedOn();
        if (updated_on != 0) {
            json_obj.put("updated_on", DateTimeUtils.formatDateTime(updated_on));
        } else {
            json_obj.put("updated_on", null);
        }
        // Unlike the other dates, created_on is formatted even when it is 0.
        json_obj.put("created_on", DateTimeUtils.formatDateTime(getCreatedOn()));
        json_obj.put("job_count", getJobCount());
        json_obj.put("job_count_completed", getJobCountCompleted());

        // The team ids are written as a JSON array only when a list exists; a null list leaves the
        // key out.
        if (teams_ids != null)
            json_obj.put("teams", new JSONArray(teams_ids));

        if (project_status != null) {
            json_obj.put("project_company_status_id", project_status.getId());
        } else {
            json_obj.put("project_company_status_id", null);
        }

        if (address != null) {
            try {
                // Foreign fields loaded by ORMLite may carry only an id, so the address is
                // reloaded to fill in its text and coordinates; a failed refresh is printed, and
                // whatever the object already holds is sent.
                address.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            json_obj.put("address_id", address.getID());
            json_obj.put("address_full", address.getFullAddress());
            json_obj.put("address_lat", address.getLat());
            json_obj.put("address_lng", address.getLng());
        } else {
            json_obj.put("address_id", null);
            json_obj.put("address_full", null);
            json_obj.put("address_lat", null);
            json_obj.put("address_lng", null);
        }

        // The customer is refreshed for the same reason as the address, and a failure is likewise
        // printed and ignored.
        if (customer != null) {
            try {
                customer.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            json_obj.put("customer_id", customer.getID());
            json_obj.put("customer_identifier", customer.getIdentifier());
            json_obj.put("customer_name", customer.getName());
        } else {
            json_obj.put("customer_id", null);
            json_obj.put("customer_identifier", null);
            json_obj.put("customer_name", null);
        }

        return json_obj;
    }

    // Android's Parcelable contract needs this static CREATOR to rebuild Project instances and
    // arrays from a Parcel.
    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    // -----------------------------------------------
    // Getters and setters
    // -----------------------------------------------

    public Address getAddress() {
        return address;
    }

    public Company getCompany() {
        return company;
    }

    public Contract getContract() {
        return contract;
    }

    public long getCreatedBy() {
        return created_by;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public Customer getCustomer() {
        return customer;
    }

    public long getDateDue() {
        return date_due;
    }

    public long getDateEnd() {
        return date_end;
    }

    public long getDateStart() {
        return date_start;
    }

    public String getDescription() {
        return description;
    }

    public long getExpiresOn() {
        return expires_on;
    }

    public String getIcon() {
        return icon;
    }

    // This returns the local _id, which fromJSONObject sets from the server's "id".
    @Override
    public Integer getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getIndex1() {
        return index1;
    }

    public String getIndex2() {
        return index2;
    }

    public String getIndex3() {
        return index3;
    }

    public String getIndex4() {
        return index4;
    }

    public String getIndex5() {
        return index5;
    }

    public int getJobCount() {
        return job_count;
    }

    public int getJobCountCompleted() {
        return job_count_completed;
    }

    public String getName() {
        return name;
    }

    // The field is named like an id, but this returns the linked ProjectStatus object.
    public ProjectStatus getProjectCompanyStatus() {
        return project_company_status_id;
    }

    // The Integer field is unboxed here, so this throws NullPointerException while no owner id is
    // set.
    public int getProjectOwnerId() {
        return project_owner_id;
    }

    public Subcontractor getSubcontractor() {
        return subcontractor;
    }

    // The stored list itself is returned, so changes made by callers alter this project's team
    // ids.
    public ArrayList<Integer> getTeamsIds() {
        return teams_ids;
    }

    public long getTimeActive() {
        return time_active;
    }

    public long getTimePaused() {
        return time_paused;
    }

    public long getTimeWorking() {
        return time_working;
    }

    public long getTotalTime() {
        return total_time;
    }

    public long getUpdatedBy() {
        return updated_by;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public boolean isActive() {
        return is_active;
    }

    public boolean isDeleted() {
        return is_deleted;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public void setCreatedBy(long created_by) {
        this.created_by = created_by;
    }

    public void setCreatedOn(long created_on) {
        this.created_on = created_on;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDateDue(long date_due) {
        this.date_due = date_due;
    }

    public void setDateEnd(long date_end) {
        this.date_end = date_end;
    }

    public void setDateStart(long date_start) {
        this.date_start = date_start;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpiresOn(long expires_on) {
        this.expires_on = expires_on;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    // A null id marks an unsaved row, whose key is then assigned on insert.
    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIndex1(String index1) {
        this.index1 = index1;
    }

    public void setIndex2(String index2) {
        this.index2 = index2;
    }

    public void setIndex3(String index3) {
        this.index3 = index3;
    }

    public void setIndex4(String index4) {
        this.index4 = index4;
    }

    public void setIndex5(String index5) {
        this.index5 = index5;
    }

    public void setIsActive(boolean is_active) {
        this.is_active = is_active;
    }

    public void setIsDeleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setJobCount(int job_count) {
        this.job_count = job_count;
    }

    public void setJobCountCompleted(int job_count_completed) {
        this.job_count_completed = job_count_completed;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The parameter is the status object to link, not a numeric id.
    public void setProjectCompanyStatusId(ProjectStatus project_company_status_id) {
        this.project_company_status_id = project_company_status_id;
    }

    public void setProjectOwnerId(int project_owner_id) {
        this.project_owner_id = project_owner_id;
    }

    public void setSubcontractor(Subcontractor subcontractor) {
        this.subcontractor = subcontractor;
    }

    public void setTeamsIds(ArrayList<Integer> teams_ids) {
        this.teams_ids = teams_ids;
    }

    public void setTimeActive(long time_active) {
        this.time_active = time_active;
    }

    public void setTimePaused(long time_paused) {
        this.time_paused = time_paused;
    }

    public void setTimeWorking(long time_working) {
        this.time_working = time_working;
    }

    public void setTotalTime(long total_time) {
        this.total_time = total_time;
    }

    public void setUpdatedBy(long updated_by) {
        this.updated_by = updated_by;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    // No file descriptors are written, so the contents flag is 0.
    @Override
    public int describeContents() {
        return 0;
    }

    // Each write here must match a read in Project(Parcel) in the same position and type. Adding,
    // removing or reordering one without the other shifts every later value.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A nullable Integer is written as a flag byte and then, only if non-null, the int. For
        // example, id 42 gives 0x01 then 42, while null gives just 0x00.
        if (id == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(id);
        }
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        // writeParcelable records a null marker for a null object, so an unset company, customer,
        // address, contract or subcontractor round-trips as null.
        dest.writeParcelable(this.company, flags);
        dest.writeString(this.description);
        dest.writeLong(this.total_time);
        dest.writeLong(this.time_working);
        dest.writeLong(this.time_paused);
        dest.writeLong(this.time_active);
        dest.writeLong(this.date_start);
        dest.writeLong(this.date_due);
        dest.writeLong(this.date_end);
        dest.writeString(this.index1);
        dest.writeString(this.index2);
        dest.writeString(this.index3);
        dest.writeString(this.index4);
        dest.writeString(this.index5);
        dest.writeString(this.icon);
        dest.writeParcelable(this.customer, flags);
        dest.writeParcelable(this.address, flags);
        if (project_owner_id == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeInt(project_owner_id);
        }
        // Booleans travel as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (this.is_active ? 0x01 : 0x00));
        dest.writeByte((byte) (this.is_deleted ? 0x01 : 0x00));
        dest.writeLong(this.updated_on);
        dest.writeLong(this.updated_by);
        dest.writeLong(this.created_on);
        dest.writeLong(this.created_by);
        dest.writeInt(this.job_count);
        dest.writeInt(this.job_count_completed);
        dest.writeLong(this.expires_on);
        dest.writeParcelable(this.contract, flags);
        dest.writeParcelable(this.subcontractor, flags);
    }

    // Fields are read in the exact order writeToParcel wrote them; the id's flag byte must be read
    // before the id itself.
    protected Project(Parcel in) {
        if (in.readByte() == 0x00) {
            id = null;
        } else {
            id = in.readInt();
        }
        this.identifier = in.readString();
        this.name = in.readString();
        // The linked class's class loader is passed so the nested Parcelable can be found and
        // rebuilt.
        this.company = in.readParcelable(Company.class.getClassLoader());
        this.description = in.readString();
        this.total_time = in.readLong();
        this.time_working = in.readLong();
        this.time_paused = in.readLong();
        this.time_active = in.readLong();
        this.date_start = in.readLong();
        this.date_due = in.readLong();
        this.date_end = in.readLong();
        this.index1 = in.readString();
        this.index2 = in.readString();
        this.index3 = in.readString();
        this.index4 = in.readString();
        this.index5 = in.readString();
        this.icon = in.readString();
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.address = in.readParcelable(Address.class.getClassLoader());
        // If the flag byte is 0x00, no int follows and the owner id stays null, matching the
        // writer.
        if (in.readByte() == 0x00) {
            project_owner_id = null;
        } else {
            project_owner_id = in.readInt();
        }
        // Any non-zero byte reads back as true.
        this.is_active = in.readByte() != 0x00;
        this.is_deleted = in.readByte() != 0x00;
        this.updated_on = in.readLong();
        this.updated_by = in.readLong();
        this.created_on = in.readLong();
        this.created_by = in.readLong();
        this.job_count = in.readInt();
        this.job_count_completed = in.readInt();
        // expires_on, contract and subcontractor come last here because they were written last.
        this.expires_on = in.readLong();
        this.contract = in.readParcelable(Contract.class.getClassLoader());
        this.subcontractor = in.readParcelable(Subcontractor.class.getClassLoader());
    }
}
