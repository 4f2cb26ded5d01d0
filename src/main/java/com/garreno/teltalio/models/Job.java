/*
 * Maps one row of the ORMLite "jobs" table to a Job object and adds the database helpers, display
 * helpers and Parcelable code built around it. Scalar columns are plain getters and setters.
 * Foreign references such as address, person, customer, job status, template and project are
 * loaded on demand: their getters refresh them from the database and treat an id of 0 as no
 * reference. Queries into the JobAsset, JobWorkflow, JobField and JobWorkflowFile tables go
 * through DatabaseHelpers.getDefaultHelper() and filter on this job's local _id, so they only find
 * rows after the job has been inserted. The update* methods write a few columns with one UPDATE on
 * this row and then call refresh(), which needs getDao() to be set, either by ORMLite when loading
 * or through createJobWithDao. Color names, sync percentage and calendar-event helpers sit on top
 * of these fields.
 */
package com.garreno.teltalio.models;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.models.factory.AddressFactory;
import com.garreno.teltalio.models.factory.CustomerFactory;
import com.garreno.teltalio.models.factory.PersonFactory;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.JobTextUtils;
import com.garreno.teltalio.utils.ProgressUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.ColorUtils;
import app.data.store.DatabaseHelpers;
import app.errors.ExceptionHandler;

/**
 * An ORM class representation of a job in the database.
 *
 */
@DatabaseTable(tableName = Job.TABLE_NAME)
@DefaultContentUri(authority = "com.garreno.teltalio.job", path = "job")
@DefaultContentMimeTypeVnd(name = "com.garreno.teltalio.provider", type = Job.ENTITY)
@MimeType(value = "vnd.teltalio.job")
@UriPaths(value = {Job.ENTITY_PL, Job.ENTITY_PL + "/#"})
@DefaultSortOrder(value = "_id ASC")
public class Job extends Basemodel implements Parcelable  {


    // ENTITY is reused in the class annotations and as the foreign field name of job_notes, so
    // changing it changes both the content MIME type and how notes are linked back to a job.
    public static final String ENTITY = "job";
    public static final String ENTITY_PL = "jobs";
    // The table name is the plural entity name, so the table is "jobs". The same plural forms both
    // URI paths declared on the class: the list path, and the path followed by a numeric id.
    public static final String TABLE_NAME = ENTITY_PL;

    // Each *_FIELD_NAME constant is used as the column name in a @DatabaseField declaration and
    // again in the UpdateBuilder and query calls below. Renaming one changes the stored column and
    // every targeted update together.
    public static final String SERVERID_FIELD_NAME = "server_id";
    public static final String IDENTIFIER_FIELD_NAME = "identifier";
    public static final String JOBSTATUS_FIELD_NAME = "job_status_id";
    public static final String JOBSTATUSMSG_FIELD_NAME = "job_status_message";
    public static final String STARTDATE_FIELD_NAME = "start_date";
    public static final String STARTTIME_FIELD_NAME = "start_time";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    public static final String UPDATECYCLEON_FIELD_NAME = "update_cycle_on";
    public static final String SENTON_FIELD_NAME = "sent_on";
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String USERPRIORITY_FIELD_NAME = "user_priority";
    public static final String NESTED_STEPS_STACK_FIELD_NAME = "nested_steps_stack";
    public static final String COLOR_FIELD_NAME = "color";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String PERSON_FIELD_NAME = "person_id";
    public static final String CUSTOMER_FIELD_NAME = "customer_id";
    public static final String ADDRESS_FIELD_NAME = "address_id";
    public static final String ASSET_FIELD_NAME = "asset_id";
    public static final String ASSETSDIRTY_FIELD_NAME = "dirty_assets";
    public static final String ASSETSTOTALCOST_FIELD_NAME = "total_assets_cost_price";
    public static final String ASSETSTOTALSELLING_FIELD_NAME = "total_assets_selling_price";
    public static final String TEMPLATE_FIELD_NAME = "job_template_id";
    public static final String PRIORITY_FIELD_NAME = "priority";
    public static final String SUBCONTRACTOR_ID_FIELD_NAME = "subcontractor_id";
    public static final String EMPLOYEE_FIELD_NAME = "employee_id";
    public static final String VIEWABLE_FIELD_NAME = "viewable";
    public static final String SETTINGS_FIELD_NAME = "settings";
    public static final String STARTDATETIME_FIELD_NAME = "start_date_time";
    public static final String FIRSTTOACCEPT_FIELD_NAME = "is_first_to_accept";
    // These two strings follow the Android cursor MIME convention: the dir type is for the list of
    // jobs and the item type is for a single job.
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.jobs";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.jobs";
    public static final String PROJECT_ID_FIELD_NAME = "project_id";
    public static final String CONTRACT_ID_FIELD_NAME = "contract_id";
    public static final String PERCENTAGESYNC_FIELD_NAME = "percentage_synced";
    public static final String LASTDISTANCETOJOB_FIELD_NAME = "last_distance_to_job";
    public static final String SECONDS_PAUSED = "seconds_paused";
    public static final String LAST_TIME_PAUSED = "last_time_paused";
    public static final String PREFERED_START_AT = "prefered_start_at";

    // Lazy ORMLite collections fetch rows from the JobWorkflow and JobField tables only when
    // iterated. The query helpers below do not use them; they build their own queries by job_id
    // instead.
    @ForeignCollectionField(eager = false)
    public ForeignCollection<JobWorkflow> jobWorkflo;

    @ForeignCollectionField(eager = false)
    public ForeignCollection<JobField> jobFields;

    //this is the foreign collection of the JobStatusChangeMessage class
    //linking notes (messages) with jobs
    @ForeignCollectionField(foreignFieldName  = ENTITY)
    private Collection<JobStatusChangeMessage> job_notes;

    // The database generates this id on insert, so it stays null on a Job that has not been
    // created yet. The parcel code writes a presence byte before it for that reason. Most query
    // helpers filter on it, so they return nothing useful before the job is stored.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    // This is the server-side id. isSynced treats null or non-positive values as not synced, and
    // updateSyncPercentage reports 0 for null or 0.
    @DatabaseField(columnName = SERVERID_FIELD_NAME, canBeNull = true)
    private Integer server_id;

    @DatabaseField(columnName = IDENTIFIER_FIELD_NAME)
    private String identifier;

    // A foreign field read by a query holds only the referenced id until the matching getter
    // refreshes it. The getters for address, person, customer, job status and project treat a
    // reference whose id is 0 as absent.
    @DatabaseField(foreign = true, columnName = TEMPLATE_FIELD_NAME)
    private JobTemplate job_template;

    @DatabaseField(foreign = true, columnName = COMPANY_FIELD_NAME)
    private Company company;

    @DatabaseField(foreign = true, columnName = PERSON_FIELD_NAME)
    private Person person;

    @DatabaseField(foreign = true, columnName = ADDRESS_FIELD_NAME)
    private Address address;

    @DatabaseField(foreign = true, columnName = JOBSTATUS_FIELD_NAME)
    private JobStatus job_status;

    @DatabaseField(foreign = true, columnName = CUSTOMER_FIELD_NAME)
    private Customer customer;

    @DatabaseField(foreign = true, columnName = ASSET_FIELD_NAME)
    private Asset asset;

    @DatabaseField(foreign = true, columnName = EMPLOYEE_FIELD_NAME)
    private Employee employee;

    @DatabaseField(foreign = true, columnName = SUBCONTRACTOR_ID_FIELD_NAME)
    private Subcontractor subcontractor;

    // No columnName is given here, so ORMLite derives the column name from the field name rather
    // than from one of the constants above.
    @DatabaseField(foreign = true)
    private Employee created_by;

    @DatabaseField(foreign = true, columnName = PROJECT_ID_FIELD_NAME)
    private Project project;

    @DatabaseField(columnName = CONTRACT_ID_FIELD_NAME , foreign = true)
    private Contract contract;

    @DatabaseField
    private String estimated_duration;

    @DatabaseField
    private String rate_per_hour;

    @DatabaseField(columnName = JOBSTATUSMSG_FIELD_NAME)
    private String job_status_message;

    @DatabaseField(columnName = STARTDATE_FIELD_NAME)
    private String start_date;

    @DatabaseField(columnName = STARTTIME_FIELD_NAME)
    private String start_time;

    @DatabaseField(columnName = FIRSTTOACCEPT_FIELD_NAME)
    private boolean is_first_to_accept;

    @DatabaseField(columnName = STARTDATETIME_FIELD_NAME)
    private Date start_date_time;

    @DatabaseField
    private String duration;

    @DatabaseField(columnName = PREFERED_START_AT)
    private Date prefered_start_at;

    @DatabaseField
    private Date prefered_end_at;

    @DatabaseField(columnName = PRIORITY_FIELD_NAME)
    private String priority;

    // A job built in code defaults to 5. Rows read from the database or from a parcel overwrite
    // the value.
    @DatabaseField(columnName = USERPRIORITY_FIELD_NAME)
    private int user_priority = 5;

    // Holds a color name such as "red" or "blue", not a color value. getColorCode, getColorHex and
    // setColorCode translate between these names and the job color resources.
    @DatabaseField(columnName = COLOR_FIELD_NAME)
    private String color;

    // The column default of "0" applies only when a row is inserted without a value. The Java
    // field itself starts as null for a Job built in code.
    @DatabaseField(columnName = ASSETSTOTALCOST_FIELD_NAME, defaultValue = "0")
    private BigDecimal total_assets_cost_price;


    @DatabaseField(columnName = ASSETSTOTALSELLING_FIELD_NAME, defaultValue = "0")
    private BigDecimal total_assets_selling_price;

    // addAsset and deleteAllJobAssets set this to true through updateDirtyAssets, marking the
    // job's asset list as changed in the database.
    @DatabaseField(columnName = ASSETSDIRTY_FIELD_NAME)
    private boolean dirty_assets = false;

    // Holds JSON text that getSettings parses into a JobTemplateSettings. Null or an empty string
    // means the job has no settings.
    @DatabaseField(columnName = SETTINGS_FIELD_NAME)
    private String settings;

    // May hold HTML markup. getNotes returns it converted to plain text, while writeToParcel
    // copies the raw stored text.
    @DatabaseField
    private String notes;

    // Read through getLastDistanceToJob, which reloads the job and rounds positive values to two
    // decimals.
    @DatabaseField(columnName = LASTDISTANCETOJOB_FIELD_NAME)
    private float last_distance_to_job;

    @DatabaseField(columnName = PERCENTAGESYNC_FIELD_NAME)
    private int percentage_synced;

    // Several update methods write updated_on with DateTimeUtils.nowEpochSeconds(), so that column
    // holds seconds, not milliseconds.
    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    @DatabaseField( columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    // This is a Boolean rather than a boolean, so it can also be null. The parcel code keeps that
    // third state with a separate byte value. The status and pause update methods write true to
    // this column.
    @DatabaseField(columnName = DIRTY_FIELD_NAME)
    private Boolean dirty = false;

    @DatabaseField(columnName = SENTON_FIELD_NAME)
    private long sent_on;

    @DatabaseField(columnName = UPDATECYCLEON_FIELD_NAME)
    private long update_cycle_on;

    @DatabaseField(columnName = VIEWABLE_FIELD_NAME)
    private boolean viewable;

    // Stored and returned as a plain string; nothing in this class parses it.
    @DatabaseField(columnName = NESTED_STEPS_STACK_FIELD_NAME)
    private String nestedStepsStack;

    // The pause fields are written in the database by updateSecondsPaused and
    // updateLastTimePaused, which also mark the job dirty. The plain setters change only memory.
    @DatabaseField(columnName = SECONDS_PAUSED)
    private long seconds_paused;

    @DatabaseField(columnName = LAST_TIME_PAUSED)
    private long last_time_paused;

    // ORMLite uses this no-argument constructor to build rows. A Job made directly with it has no
    // Dao, so the update methods need setDao or createJobWithDao first.
    public Job() {
    }

    // Attaches the given Dao before the job is loaded or stored. The update* methods and refresh
    // go through getDao() and would otherwise have none.
    public static Job createJobWithDao(Dao<Job, Integer> jobDao) {
        Job job = new Job();
        job.setDao(jobDao);

        return job;
    }

    // Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
    // mirrored on the other or every later field is misread. id and server_id each come after a
    // flag byte, where 0 means null and no int follows.
    protected Job(Parcel in) {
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
        identifier = in.readString();
        estimated_duration = in.readString();
        rate_per_hour = in.readString();
        job_status = in.readParcelable(JobStatus.class.getClassLoader());
        job_status_message = in.readString();
        start_date = in.readString();
        start_time = in.readString();
        is_first_to_accept = in.readByte() != 0;
        duration = in.readString();
        priority = in.readString();
        user_priority = in.readInt();
        color = in.readString();
        company = in.readParcelable(Company.class.getClassLoader());
        person = in.readParcelable(Person.class.getClassLoader());
        address = in.readParcelable(Address.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
        dirty_assets = in.readByte() != 0;
        job_template = in.readParcelable(JobTemplate.class.getClassLoader());
        notes = in.readString();
        last_distance_to_job = in.readFloat();
        percentage_synced = in.readInt();
        created_on = in.readLong();
        updated_on = in.readLong();
        byte dirtyVal = in.readByte();
        // Decodes the three-state dirty byte: 0 gives null, 1 gives true, and any other value,
        // such as the 2 written for false, gives false.
        dirty = dirtyVal == 0 ? null : Boolean.valueOf(dirtyVal == 1);
        sent_on = in.readLong();
        update_cycle_on = in.readLong();
        viewable = in.readByte() != 0;
        seconds_paused = in.readLong();
        last_time_paused = in.readLong();
        settings = in.readString();
    }

    // This is the Creator that Parcelable requires. Each call builds a fresh Job from the parcel
    // with no Dao attached.
    public static final Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel in) {
            return new Job(in);
        }

        @Override
        public Job[] newArray(int size) {
            return new Job[size];
        }
    };

    // Looks the row up by local _id through the default helper's runtime Dao, which rethrows
    // SQLException as a runtime exception. ORMLite's queryForId returns null when no row has that
    // id.
    public static Job fromID(int Id) {
        return DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(Id);
    }

    /**
     * @return the asset of this job, or null if none.
     */
    public Asset getAsset() {
        // Refreshes the asset before returning it. A refresh failure is ignored and the object
        // held in memory is returned as it is. Unlike the address getter, there is no check for an
        // id of 0.
        if (asset instanceof Asset) {
            try {
                if (false) {
                    throw new SQLException();
                }
                asset.refresh();

            } catch (SQLException e) {
            }

            return asset;
        }

        return null;
    }

    /**
     * Find the job asset of this job whose asset has the given identifier.
     *
     * @param identifier identifier of the asset
     * @return the matching job asset, or null if none or on error
     */
    public JobAsset getJobAssetByAssetIdentifier(String identifier) {
        JobAsset jobAsset = null;

        try {
            // Two query builders are combined. The asset builder filters assets by identifier, and
            // the job asset builder filters by this job and is left-joined to it. queryForFirst
            // returns the first matching row, or null when there is none.
            QueryBuilder<JobAsset,Integer> jaQb = DatabaseHelpers.getDefaultHelper().getJobAssetRuntimeDao().queryBuilder();
            QueryBuilder<Asset,Integer> assetQb = DatabaseHelpers.getDefaultHelper().getAssetRuntimeDao().queryBuilder();
            assetQb.where().eq("identifier", SelectArgUtils.stringSelectArg(identifier));
            jaQb.leftJoin(assetQb);
            jaQb.where().eq("job_id", SelectArgUtils.objectSelectArg(this));

            jobAsset = jaQb.queryForFirst();
        } catch (SQLException e) {
            ExceptionHandler.logDataException(e);
        }

        return jobAsset;
    }

    /**
     * Add an asset to a job with the given amount, priced from the asset itself.
     *
     * @param asset the asset to add
     * @param assetAmount the amount to add
     * @return true if the asset was added, false if it was already on the job or on error
     */
    public boolean addAsset(Asset asset, int assetAmount) {

        RuntimeExceptionDao<JobAsset, Integer> jobAssetRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobAssetRuntimeDao();

        // The duplicate check looks for any JobAsset row with this asset id and this job id. If
        // one exists, nothing is written and the method falls through to return false.
        QueryBuilder<JobAsset,Integer> jaQb = DatabaseHelpers.getDefaultHelper().getJobAssetRuntimeDao().queryBuilder();
        try {
            if(false) {
                throw new SQLException();
            }
            jaQb.where().eq("asset_id", SelectArgUtils.objectSelectArg(asset.getId())).
            and().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()));

            // Asset cannot be added twice.

            boolean isAssetInJob = !jaQb.query().isEmpty();

            if (!isAssetInJob) {
                JobAsset jobAsset = new JobAsset();
                jobAsset.setJob(this);
                jobAsset.setAsset(asset);

                // Worked example: selling price 10, amount 3 and a tax rate of 20 give 30 without
                // tax, a tax fraction of 0.2, tax of 6, a total with tax of 36 and a unit price
                // with tax of 12. An asset without a SalesTaxRate uses 0, so both totals match and
                // the stored rate is 0.
                BigDecimal sellingPrice = asset.getSellingPrice();
                jobAsset.setSellingPrice(sellingPrice);
                jobAsset.setCostPrice(asset.getCostPrice());

                BigDecimal totalPrice = sellingPrice.multiply(BigDecimal.valueOf(assetAmount));
                jobAsset.setTotalWithoutTax(totalPrice);

                BigDecimal taxPercent = BigDecimal.ZERO;
                SalesTaxRate salesTaxRate = asset.getSalesTaxRate();

                if(salesTaxRate != null) {
                    taxPercent = salesTaxRate.getRate();
                }

                jobAsset.setSalesTaxRate(taxPercent);

                // Dividing by 100 always gives a terminating decimal, so BigDecimal.divide without
                // a MathContext cannot throw for a non-terminating result here.
                BigDecimal taxFraction = taxPercent.divide(new BigDecimal(100));
                BigDecimal taxAmount = totalPrice.multiply(taxFraction);
                BigDecimal totalPriceWithTax = totalPrice.add(taxAmount);
                BigDecimal taxedSellingPrice = sellingPrice.add(sellingPrice.multiply(taxFraction));
                jobAsset.setSellingPriceWithTax(taxedSellingPrice);

                jobAsset.setTotalWithTax(totalPriceWithTax);

                jobAsset.setAmount(assetAmount);

                // The JobAsset row is created first and the job is flagged afterwards.
                // updateDirtyAssets also moves updated_on to the current time and refreshes this
                // job.
                jobAssetRuntimeDao.create(jobAsset);

                this.updateDirtyAssets(true);

                return true;
            }

        } catch (SQLException e) {
        }

        return false;
    }
    /**
     * Add an asset to a job with the given amount and explicit prices.
     *
     * @param asset the asset to add
     * @param assetAmount the amount to add
     * @param sellingPriceWithoutTax selling price of one unit without tax
     * @param costPrice cost price of one unit
     * @param taxRate tax rate in percent
     * @return true if the asset was added, false if it was already on the job or on error
     */
    public boolean addAsset(Asset asset, int assetAmount, double sellingPriceWithoutTax, double costPrice, double taxRate) {
        RuntimeExceptionDao<JobAsset, Integer> jobAssetRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobAssetRuntimeDao();

        QueryBuilder<JobAsset,Integer> jaQb = DatabaseHelpers.getDefaultHelper().getJobAssetRuntimeDao().queryBuilder();
        try {
            if(false) {
                throw new SQLException();
            }
            jaQb.where().eq("asset_id", SelectArgUtils.objectSelectArg(asset.getId())).
                    and().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()));

            // Asset cannot be added twice.

            boolean isAssetInJob = !jaQb.query().isEmpty();

            if (!isAssetInJob) {
                JobAsset jobAsset = new JobAsset();
                jobAsset.setJob(this);
                jobAsset.setAsset(asset);

                // The explicit prices arrive as doubles and are converted with BigDecimal.valueOf,
                // which uses the double's shortest decimal string, so 12.5 is stored as 12.5.
                BigDecimal sellingPrice = BigDecimal.valueOf(sellingPriceWithoutTax);
                jobAsset.setSellingPrice(sellingPrice);
                jobAsset.setCostPrice(BigDecimal.valueOf(costPrice));
                jobAsset.setSalesTaxRate(BigDecimal.valueOf(taxRate));

                jobAsset.setAmount(assetAmount);

                // The totals are computed in double before conversion, so they carry double
                // rounding. Worked example: amount 2, price 12.5 and tax rate 10 give 25 without
                // tax, a fraction of 0.1, a unit price with tax of 13.75 and a total with tax of
                // 27.5.
                double totalPriceWithoutTax = assetAmount * sellingPriceWithoutTax;
                jobAsset.setTotalWithoutTax(BigDecimal.valueOf(totalPriceWithoutTax));

                double taxFraction = taxRate / 100.0;
                jobAsset.setSellingPriceWithTax(BigDecimal.valueOf(sellingPriceWithoutTax + taxFraction * sellingPriceWithoutTax));

                jobAsset.setTotalWithTax(BigDecimal.valueOf(totalPriceWithoutTax + totalPriceWithoutTax * taxFraction));

                jobAssetRuntimeDao.create(jobAsset);

                this.updateDirtyAssets(true);

                return true;
            }

        } catch (SQLException e) {
        }

        return false;
    }

    /**
     * delete all assets for this job
     *
     */
    public void deleteAllJobAssets() {
        // Builds a single DELETE limited to this job's rows through the runtime Dao's delete
        // builder.
        RuntimeExceptionDao<JobAsset, Integer> jobAssetRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobAssetRuntimeDao();

        DeleteBuilder<JobAsset,Integer> deleteBuilder = jobAssetRuntimeDao.deleteBuilder();
        try {
            if(false) {
                throw new SQLException();
            }
            // Removes every JobAsset row of this job and marks its assets for upload, but leaves
            // the asset totals as they are. A failure is only printed, and the caller is not told.
            deleteBuilder.where().eq("job_id", this);
            deleteBuilder.delete();
            this.updateDirtyAssets(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Get all the Job Assets For a Job.
     *
     * @return the job assets, empty on error
     */
    public List<JobAsset> getJobAssets() {
        // Starts with an empty list, so a failed query returns an empty list rather than null.
        List<JobAsset> jobAssets = new ArrayList<>();
        QueryBuilder<JobAsset,Integer> jobAssetDao = DatabaseHelpers.getDefaultHelper().getJobAssetRuntimeDao().queryBuilder();
        try {
            if(false) {
                throw new SQLException();
            }
            // The select argument is built from this Job object, so its id must already be set for
            // the filter to match.
            jobAssetDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this));
            jobAssets = jobAssetDao.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return jobAssets;
    }

    /**
     * Maps the id of each asset on this Job to its amount.
     *
     * @return map of id to amount
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, Integer> getJobAssetsHashMap() {
        // The keys are each JobAsset row's getId() and the values are its amount. A job with no
        // asset rows, or a failed query, gives an empty map.
        Map<Integer, Integer> jobAssets = new HashMap<>();

        for (JobAsset asset : getJobAssets()) {
            jobAssets.put(asset.getId(), asset.getAmount());
        }

        return jobAssets;
    }

    public JSONObject getJobAssetsJSONObject() {
        // org.json turns map keys into strings, so the map {12=3} becomes {"12":3}.
        Map<Integer, Integer> assetsMap = getJobAssetsHashMap();
        JSONObject jsonObject = new JSONObject(assetsMap);
        return jsonObject;
    }


    /**
     * @return the address of this job, or null if none.
     */
    public Address getAddress() {
        // An address whose id is 0 is treated as no address. The address Dao is set before
        // refresh, so an address built without a Dao can still load its row. A refresh failure
        // only prints the stack trace and the in-memory address is returned.
        if (address instanceof Address && address.getID() == 0) {
            return null;
        }

        try {
            if (false) {
                throw new SQLException();
            }
            if (address instanceof Address) {
                address.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
                address.refresh();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return address;
    }


    /**
     * @return the job template of this job, or null if none.
     */

    public JobTemplate getJobTemplate() {
        try {
            if (false) {
                throw new SQLException();
            }
            // Sets the template Dao before refreshing, as getAddress does. A null template is
            // returned as null, and there is no id-0 check here.
            if (job_template instanceof JobTemplate) {
                job_template.setDao(DatabaseHelpers.getDefaultHelper().getJobTemplateDao());
                job_template.refresh();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return job_template;
    }


    /**
     * @return the person of this job, or null if none.
     */

    public Person getPerson() {
        // Uses the same id-0 rule as getAddress, but refreshes the person with whatever Dao it
        // already has.
        if (person instanceof Person && person.getID() == 0) {
            return null;
        }

        try {
            if (false) {
                throw new SQLException();
            }
            if (person instanceof Person) {
                person.refresh();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return person;
    }

    /**
     * get a list of all the job workflows that make up a job
     *
     * @return List<JobWorkflow>
     */
    public List<JobWorkflow> getAllJobWorkflows() {

        // Returns every workflow of the job, at any nesting level. If the query fails, the result
        // stays null rather than becoming an empty list.
        QueryBuilder<JobWorkflow, Integer> jobfieldsRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowRuntimeDao().queryBuilder();
        List<JobWorkflow> allJobWorkflow = null;
        try {
            if(false) {
                throw new SQLException();
            }
            jobfieldsRuntimeDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()));
            allJobWorkflow = jobfieldsRuntimeDao.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return allJobWorkflow;
    }

    /**
     * Get the list of JobWorkflows of a Job nested under the given step.
     * The return can be empty if the job has no workflows, or null on error.
     *
     * @param stepId id of the nesting workflow, 0 for top level
     * @return the job workflows
     */
    public List<JobWorkflow> getJobWorkflows(int stepId) {

        QueryBuilder<JobWorkflow, Integer> jobfieldsRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowRuntimeDao().queryBuilder();
        List<JobWorkflow> jobFields = null;
        try {
            if(false) {
                throw new SQLException();
            }
            // Both conditions must hold: the job id matches, and the column spelled
            // netsted_workflow_id equals stepId.
            jobfieldsRuntimeDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()))
                    .and().eq("netsted_workflow_id", SelectArgUtils.intSelectArg(stepId));
            jobFields = jobfieldsRuntimeDao.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return jobFields;
    }

    // Shortcut for the top-level workflows, those whose nesting workflow id is 0.
    public List<JobWorkflow> getJobWorkflows() {
        return this.getJobWorkflows(0);
    }


    /**
     * @return the customer of this job, or null if none.
     */

    public Customer getCustomer() {
        // Uses the same id-0 rule and refresh pattern as getPerson.
        if (customer instanceof Customer && customer.getID() == 0) {
            return null;
        }

        try {
            if (false) {
                throw new SQLException();
            }
            if (customer instanceof Customer) {
                customer.refresh();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return customer;
    }




    // Only orange, yellow and green get the first value; every other name gets the second.
    // getSelectedColorCode splits on the same three names.
    public int getAccentColorCode() {
        switch (getColor()) {
            case "orange":
            case "yellow":
            case "green":
                return Color.parseColor("#282828");
            default:
                return Color.parseColor("#727272");
        }
    }

    public int getSelectedColorCode() {
        switch (getColor()) {
            case "orange":
            case "yellow":
            case "green":
                return Color.parseColor("#000000");
            default:
                return Color.parseColor("#ffffff");
        }
    }

    // Maps the stored color name to its color resource. A null or unknown name falls back to
    // R.color.primary, which getEventColor then checks for.
    public int getColorCode(Resources res) {
        String color = this.getColor();
        if (color != null) {
            switch (color) {
                case "white":
                    return ResourcesCompat.getColor(res, R.color.job_white, null);
                case "red":
                    return ResourcesCompat.getColor(res, R.color.job_red, null);
                case "orange":
                    return ResourcesCompat.getColor(res, R.color.job_orange, null);
                case "purple":
                    return ResourcesCompat.getColor(res, R.color.job_purple, null);
                case "green":
                    return ResourcesCompat.getColor(res, R.color.job_green, null);
                case "yellow":
                    return ResourcesCompat.getColor(res, R.color.job_yellow, null);
                case "blue":
                    return ResourcesCompat.getColor(res, R.color.job_blue, null);
            }
        }

        return ResourcesCompat.getColor(res, R.color.primary, null);
    }

    // The mask drops the alpha byte and %06X pads to six uppercase hex digits, so the int
    // 0xFF00A0FF becomes "#00A0FF". Null and unknown names give "#FFFFFF".
    public String getColorHex(Resources res) {
        String color = this.getColor();
        if (color == null) {
            return "#FFFFFF";
        }

        switch (color) {
            case "white":
                return String.format("#%06X", (0xFFFFFF & ResourcesCompat.getColor(res, R.color.job_white, null)));
            case "red":
                return String.format("#%06X", (0xFFFFFF & ResourcesCompat.getColor(res, R.color.job_red, null)));
            case "orange":
                return String.format("#%06X", (0xFFFFFF & ResourcesCompat.getColor(res, R.color.job_orange, null)));
            case "purple":
                return String.format("#%06X", (0xFFFFFF & ResourcesCompat.getColor(res, R.color.job_purple, null)));
            case "green":
                return String.format("#%06X", (0xFFFFFF & ResourcesCompat.getColor(res, R.color.job_green, null)));
            case "yellow":
                return String.format("#%06X", (0xFFFFFF & ResourcesCompat.getColor(res, R.color.job_yellow, null)));
            case "blue":
                return String.format("#%06X", (0xFFFFFF & ResourcesCompat.getColor(res, R.color.job_blue, null)));
            default:
                return "#FFFFFF";
        }
    }

    // Compares the value with the job_yellow resource and with R.color.white, not
    // R.color.job_white. Only these two exact values count as bright.
    public boolean isBright(Resources res, int color) {
        int yellowInt = ResourcesCompat.getColor(res, R.color.job_yellow, null);
        int whiteInt = ResourcesCompat.getColor(res, R.color.white, null);

        return  (color == yellowInt || color == whiteInt);
    }

    // This is the reverse of getColorCode. It checks white, red, purple, green, yellow, orange and
    // blue in that order and keeps the first match, so if two resources share a value the earlier
    // name wins. An unmatched value leaves color unchanged, and nothing is saved.
    public void setColorCode(Resources res, int color) {
        if (color == ResourcesCompat.getColor(res, R.color.job_white, null)) {
            this.color = "white";
        }
        else if (color == ResourcesCompat.getColor(res, R.color.job_red, null)) {
            this.color = "red";
        }
        else if (color == ResourcesCompat.getColor(res, R.color.job_purple, null)) {
            this.color = "purple";
        }
        else if (color == ResourcesCompat.getColor(res, R.color.job_green, null)) {
            this.color = "green";
        }
        else if (color == ResourcesCompat.getColor(res, R.color.job_yellow, null)) {
            this.color = "yellow";
        }
        else if (color == ResourcesCompat.getColor(res, R.color.job_orange, null)) {
            this.color = "orange";
        }
        else if (color == ResourcesCompat.getColor(res, R.color.job_blue, null)) {
            this.color = "blue";
        }
    }

    // Returns null on SQLException, so callers must check the result before using it.
    public static Dao<Job, Integer> getBaseDao() {
        try {
            if(false) {
                throw new SQLException();
            }
            return DatabaseHelpers.getDefaultHelper().getJobDao();
        } catch (SQLException e) {
            return null;
        }
    }

    // getDirty and isDirty return the same Boolean, which can be null, for example on a job
    // rebuilt from a parcel that held a null dirty flag.
    public Boolean getDirty() {
        return this.dirty;
    }

    public Boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    // Writes dirty and updated_on with one UPDATE on this row and then refreshes. Unsaved
    // in-memory changes to other fields can be replaced by the stored values. A missing id makes
    // the WHERE clause match no row.
    public void updateDirty(boolean newValue, long updatedOn) {
        UpdateBuilder<Job, Integer> builder = this.getDao().updateBuilder();
        try {
            builder.updateColumnValue(DIRTY_FIELD_NAME, SelectArgUtils.booleanSelectArg(newValue));
            builder.updateColumnValue(UPDATEDON_FIELD_NAME, SelectArgUtils.longSelectArg(updatedOn));
            builder.where().eq("_id", SelectArgUtils.objectSelectArg(this.getID()));
            this.getDao().update(builder.prepare());
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Passes the current in-memory updated_on, so in effect only the dirty column changes.
    public void updateDirty(boolean newValue) {
        updateDirty(newValue, getUpdatedOn());
    }

    public Boolean getDirtyAssets() {
        return this.dirty_assets;
    }

    public void setDirtyAssets(Boolean dirtyAssets) {
        this.dirty_assets = dirtyAssets;
    }

    // Works like updateDirty but targets dirty_assets. It always stamps updated_on with the
    // current epoch seconds.
    public void updateDirtyAssets(boolean newValue) {
        UpdateBuilder<Job, Integer> builder = this.getDao().updateBuilder();
        try {
            builder.updateColumnValue(ASSETSDIRTY_FIELD_NAME, SelectArgUtils.booleanSelectArg(newValue));
            builder.updateColumnValue(UPDATEDON_FIELD_NAME, SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));

            builder.where().eq("_id", SelectArgUtils.objectSelectArg(this.getID()));
            this.getDao().update(builder.prepare());
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Mark this Job as being Synced and being successfully sent to the server
     *
     * @param serverId the server id of this Job
     * @param identifier Unique identifier for this Job
     */
    public boolean updateJobServerIdAndIdentifier(int serverId, String identifier) throws SQLException {
        // Unlike the other update methods, this one lets SQLException reach the caller. It returns
        // true only when the update and the refresh both complete.
        UpdateBuilder<Job, Integer> builder = this.getDao().updateBuilder();
        builder.updateColumnValue(SERVERID_FIELD_NAME, SelectArgUtils.intSelectArg(serverId));
        builder.updateColumnValue(IDENTIFIER_FIELD_NAME, SelectArgUtils.stringSelectArg(identifier));
        builder.where().eq("_id", SelectArgUtils.objectSelectArg(this.getID()));
        this.getDao().update(builder.prepare());
        this.refresh();
        return true;
    }

    public boolean isSynced() {
        try {
            if(false) {
                throw new SQLException();
            }
            // Refreshes first so the answer reflects the stored server_id. If the refresh fails,
            // the in-memory value is used instead.
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A job counts as synced once its server id is positive. A null server_id means not
        // synced.
        return this.server_id != null && this.server_id > 0;
    }

    // On SQLException the new message is kept only in memory through setJobStatusMessage. An
    // IllegalArgumentException is ignored, leaving both memory and the row unchanged.
    public void updateStatusMessage(String newStatusMessage) {
        UpdateBuilder<Job, Integer> builder = this.getDao().updateBuilder();

        try {
            builder.updateColumnValue(JOBSTATUSMSG_FIELD_NAME, SelectArgUtils.stringSelectArg(newStatusMessage));
            builder.where().eq("_id", SelectArgUtils.objectSelectArg(this.getID()));
            this.getDao().update(builder.prepare());
            this.refresh();
        }catch(IllegalArgumentException e)  {
        } catch (SQLException e) {
            setJobStatusMessage(newStatusMessage);

            e.printStackTrace();
        }
    }


    /**
     * @return Integer the server id of this Job
     */
    public Integer getServerID() {
        return this.server_id;
    }

    public void setServerID(Integer serverID) {
        this.server_id = serverID;
    }

    /**
     * @return the reference identifier of this job
     */
    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }


    // The status id is written as its decimal string, so 4 becomes "4". The same UPDATE sets
    // updated_on to now and dirty to true. A return of false means the update or the refresh
    // threw.
    public boolean updateJobStatusID(int jobStatusID) {
        UpdateBuilder<Job, Integer> builder = this.getDao().updateBuilder();

        try {
            builder.updateColumnValue(JOBSTATUS_FIELD_NAME, SelectArgUtils.stringSelectArg(String.valueOf(jobStatusID)));
            builder.updateColumnValue(UPDATEDON_FIELD_NAME, SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));
            builder.updateColumnValue(DIRTY_FIELD_NAME, true);
            builder.where().eq("_id", this.getID());
            this.getDao().update(builder.prepare());
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    // Performs the same status and updated_on update but leaves the dirty column at its stored
    // value.
    public boolean updateJobStatusIDWithoutDirty(int jobStatusID) {
        UpdateBuilder<Job, Integer> builder = this.getDao().updateBuilder();

        try {
            builder.updateColumnValue(JOBSTATUS_FIELD_NAME, SelectArgUtils.stringSelectArg(String.valueOf(jobStatusID)));
            builder.updateColumnValue(UPDATEDON_FIELD_NAME, SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));
            builder.where().eq("_id", this.getID());
            this.getDao().update(builder.prepare());
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     *
     * @return the referenced JobStatus (@see JobStatus) or null if none set.
     */
    public  JobStatus getJobStatus() {
        // Uses the same id-0 rule and refresh pattern as getPerson, so a status set by
        // setJobStatusId gets its other fields here.
        if (job_status instanceof JobStatus && job_status.getID() == 0) {
            return null;
        }

        try {
            if (false) {
                throw new SQLException();
            }
            if (job_status instanceof JobStatus) {
                job_status.refresh();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return job_status;
    }

    /**
     * Create a reference to JobStatus but only with the id specified.
     *
     * @param id Id of the job status
     */
    public void setJobStatusId(int id) {
        // Creates an unsaved JobStatus that holds only the id. That is what the foreign key column
        // needs, and getJobStatus later refreshes it to load the rest.
        JobStatus js = new JobStatus();
        js.setID(id);
        this.setJobStatus(js);
    }

    public void setJobStatus(JobStatus jobStatus) {
        this.job_status = jobStatus;
    }
    public String getJobStatusMessage() {
        return job_status_message;
    }

    public void setJobStatusMessage(String job_status_message) {
        this.job_status_message = job_status_message;
    }

    public Collection<JobStatusChangeMessage> getJobNotes() {
        return job_notes;
    }

    public void setJobNotes(Collection<JobStatusChangeMessage> job_notes) {
        this.job_notes = job_notes;
    }

    // The template field builder matches names with LIKE, so % and _ in name act as wildcards. The
    // result is the first of this job's JobField rows joined to a matching template field, or null
    // when there is none or on error.
    public JobField getJobFieldByName(String name) {
        JobField jobFields = null;
        try {
            QueryBuilder jfNameRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobTemplateFieldRuntimeDao().queryBuilder();
            jfNameRuntimeDao.where().like("name", SelectArgUtils.stringSelectArg(name));

            // set up the join's where clause
            QueryBuilder<JobField, Integer> jfRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobFieldRuntimeDao().queryBuilder();
            jfRuntimeDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()));

            jobFields = jfRuntimeDao.join(jfNameRuntimeDao).queryForFirst();

        } catch (SQLException e) {
        }

        return jobFields;
    }

    // Uses the same LIKE join as getJobFieldByName, but against template workflows and this job's
    // JobWorkflow rows. Errors are swallowed and give null.
    public JobWorkflow getJobWorkflowByName(String name) {
        JobWorkflow jobWorkflow = null;

        try {
            QueryBuilder jwnRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobTemplateWorkflowRuntimeDao().queryBuilder();
            jwnRuntimeDao.where().like("name", SelectArgUtils.stringSelectArg(name));

            // set up the join's where clause
            QueryBuilder<JobWorkflow, Integer> jwRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowRuntimeDao().queryBuilder();
            jwRuntimeDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()));

            jobWorkflow = jwRuntimeDao.join(jwnRuntimeDao).queryForFirst();

        } catch (SQLException e) {
        }

        return jobWorkflow;
    }

    // Matches template workflows by exact order_number instead of by name, and returns the first
    // joined workflow of this job, or null.
    public JobWorkflow getJobWorkflowByOrderNumber(int orderNumber) {
        JobWorkflow jobWorkflow = null;

        try {
            QueryBuilder jwnRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobTemplateWorkflowRuntimeDao().queryBuilder();
            jwnRuntimeDao.where().eq("order_number", SelectArgUtils.intSelectArg(orderNumber));

            // set up the join's where clause
            QueryBuilder<JobWorkflow, Integer> jwRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowRuntimeDao().queryBuilder();
            jwRuntimeDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()));

            jobWorkflow = jwRuntimeDao.join(jwnRuntimeDao).queryForFirst();

        } catch (SQLException e) {
        }

        return jobWorkflow;
    }

    // Counts siblings, the workflows sharing jw's nesting workflow id, until one has the given
    // template id. For siblings with template ids 7, 9 and 4, templateId 4 gives 2 and a
    // templateId not in the list gives 3, the list size. No ordering is set, so the position
    // follows the order in which the query returns rows.
    public int getPositionOfJobWorkflowWithinJobNestByJobTemplateId(JobWorkflow jw, int templateId) {
        int count = 0;

        List<JobWorkflow> ws = this.getJobWorkflows(jw.getNetstedWorkflowID());
        for(JobWorkflow w : ws) {
            if (w.getTemplateWorkflowId() == templateId) {
                break;
            } else {
                count += 1;
            }
        }

        return count;
    }

    // Counts in the same way, but stops at the sibling whose id equals jw's id. jw itself is
    // therefore normally found, and the result is its index.
    public int getPositionOfJobWorkflowWithinJobNestByJobWorkflow(JobWorkflow jw) {
        int count = 0;

        List<JobWorkflow> ws = this.getJobWorkflows(jw.getNetstedWorkflowID());
        for(JobWorkflow w : ws) {
            if (w.getID().intValue() == jw.getID().intValue()) {
                break;
            } else {
                count += 1;
            }
        }

        return count;
    }

    // The argument is compared with the template_field_id column. queryForFirst gives null when
    // the job has no such field, and a failed query also leaves null.
    public JobField getJobFieldByJobTemplateWorklowId(int templateWorkflowFieldId) {
        JobField jobField = null;
        RuntimeExceptionDao<JobField, Integer> jobFieldRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobFieldRuntimeDao();
        QueryBuilder<JobField, Integer> jobFieldQb = jobFieldRuntimeDao.queryBuilder();

        try {
            if(false) {
                throw new SQLException();
            }
            jobFieldQb.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID())).
                and().eq("template_field_id", SelectArgUtils.intSelectArg(templateWorkflowFieldId));

            jobField = jobFieldQb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return jobField;
    }

    // Matches this job's workflows on template_workflow_id and returns the first one, or null when
    // there is none or on error.
    public JobWorkflow getJobWorkflowByJobTemplateWorklowId(int templateWorkflowId) {
        JobWorkflow jobWorkflow = null;
        RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowRuntimeDao();
        QueryBuilder<JobWorkflow, Integer> jobWorkflowQb = jobWorkflowRuntimeDao.queryBuilder();

        try {
            if(false) {
                throw new SQLException();
            }
            jobWorkflowQb.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID())).
                    and().eq("template_workflow_id", SelectArgUtils.intSelectArg(templateWorkflowId));

            jobWorkflow = jobWorkflowQb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return jobWorkflow;
    }

    /**
     * Set the notes of this job.
     *
     */
    public void setNotes(String notes){
        this.notes = notes;
    }

    /**
     * Retrieve the notes of this job as plain text.
     *
     * @return  String  Notes of the job, empty if none.
     */
    public String getNotes(){
        // Html.fromHtml parses the stored HTML and toString drops the markup, so "<b>Gate</b>
        // code" becomes "Gate code". Null notes give an empty string.
        String jobResult = "";

        if (this.notes instanceof String) {
            jobResult = Html.fromHtml(this.notes).toString();
        }

        return jobResult;
    }

    /**
     *
     * @return a string representing a  time estimate of how long it should take to complete
     * this Job.
     */

    public String getEstimatedDuration() {
        return this.estimated_duration;
    }

    public void setEstimatedDuration(String duration) {
        this.estimated_duration = duration;
    }

    /**
     *
     * @return a string representing the hourly rate applied to this job.
     */

    public String getRatePerHour() {
        return this.rate_per_hour;
    }

    public void setRatePerHour(String ratePerHour) {
        this.rate_per_hour = ratePerHour;
    }

    /**
     *
     * @return the human readable start date
     */

    public String getStartDate() {
        return this.start_date;
    }

    public void setStartDate(String startDate) {
        this.start_date = startDate;
    }

    /**
     *
     * @return the human readable start time
     */

    public String getStartTime() {
        return this.start_time;
    }

    public void setStartTime(String startTime) {
        this.start_time = startTime;
    }

    /**
     *
     * @return the date as a Date object
     */

    public Date getStartDateTime() {
        return this.start_date_time;
    }

    public void setStartDateTime(Date date) {
        this.start_date_time = date;
    }

    /**
     *
     * @return the preferred start of the Job
     */
    public Date getPreferedStartAt() {
        return prefered_start_at;
    }

    public void setPreferedStartAt(Date prefered_start_at) {
        this.prefered_start_at = prefered_start_at;
    }

    public Date getPreferedEndAt() {
        return prefered_end_at;
    }

    public void setPreferedEndAt(Date prefered_end_at) {
        this.prefered_end_at = prefered_end_at;
    }


    /**
     *
     * @return the date as a timestamp in seconds
     */

    public long getStartDateTimeSecs() {
        // Converts milliseconds to whole seconds by integer division, so 5,500 ms gives 5. A null
        // start date throws inside the try, and the method returns 0.
        try {
            return this.start_date_time.getTime()/1000;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     *
     * @return the priority of the job
     */

    public String getPriority() {
        return this.priority;
    }

    public void setPriority(String p) {
        this.priority = p;
    }

    /**
     *
     * @return user assigned priority
     */
    public int getUserPriority() {
        return this.user_priority;
    }

    public void setUserPriority(int p) {
        this.user_priority = p;
    }

    /**
     *
     * @return the name of the color of the job.
     */

    public String getColor() {
        return this.color;
    }

    public void setColor(String p) {
        this.color = p;
    }


    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String p) {
        this.duration = p;
    }

    public boolean isFirstToAccet() {
        return this.is_first_to_accept;
    }

    public void setIsFirstToAccept(boolean isFirstToAccept) {
        this.is_first_to_accept = isFirstToAccept;
    }


    public void setID(int id) {
        this.id = id;
    }

    public Integer getID() {
        return this.id;
    }

    public Company getCompany() {
        return this.company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }


    // A non-null person is passed through PersonFactory.createOrUpdatePerson and the object it
    // returns is stored. Null skips the factory because instanceof is false for null, and it
    // clears the reference.
    public void setPerson(Person person) {
        if ( person instanceof Person) {
            PersonFactory factory = new PersonFactory();

            person = factory.createOrUpdatePerson(person);
        }
        this.person = person;
    }


    // Uses the same pattern as setPerson: a non-null address goes through
    // AddressFactory.createOrUpdateAddress and its result is kept; null clears the field.
    public void setAddress(Address address) {
        if (address instanceof Address) {
            AddressFactory af = new AddressFactory();
            address = af.createOrUpdateAddress(address);
        }

        this.address = address;
    }
    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    // Returns true whenever an asset object is set. Its id is not checked, unlike the id-0 rule in
    // the other getters.
    public boolean hasAsset() {
        return asset instanceof Asset;
    }

    // Uses the same pattern as setPerson, through CustomerFactory.createOrUpdateCustomer.
    public void setCustomer(Customer customer) {
        if (customer instanceof Customer) {
            CustomerFactory cf = new CustomerFactory();
            customer = cf.createOrUpdateCustomer(customer);
        }

        this.customer = customer;
    }

    public void setJobTemplate(JobTemplate jt) {
        this.job_template = jt;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public Employee getEmployee() {
        return this.employee;
    }

    /**
     * Get the employee that created the job.
     *
     * @return employee
     */
    public Employee getCreatedBy() {
        return this.created_by;
    }

    /**
     * Set the employee that created the job.
     *
     * @param p the creating employee
     */
    public void setCreatedBy(Employee p) {
        this.created_by = p;
    }


    public void setSubcontractor(Subcontractor subcontractor) {
        this.subcontractor = subcontractor;
    }

    public Subcontractor getSubcontractor() {
        return this.subcontractor;
    }

    /**
     * Set the viewable status of this job
     *
     * @param viewable
     */
    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }


    public boolean isViewable() { return this.viewable; }

    /**
     * Get the amount of time in seconds that this job has been paused
     *
     * @return long  seconds this job has been paused
     */

    public long getSecondsPaused() { return this.seconds_paused; }

    /**
     * Set the amount of time in seconds that this job has been paused
     *
     * @param seconds
     */

    public void setSecondPaused(long seconds) {
        this.seconds_paused = seconds;
    }

    /**
     * Store the seconds this job has been paused and mark the job dirty
     *
     * @param seconds
     */

    public void updateSecondsPaused(long seconds) {

        // Besides seconds_paused, the UPDATE sets updated_on to now and dirty to true, and the job
        // is then refreshed. A failure only prints the stack trace.
        UpdateBuilder<Job, Integer> builder = this.getDao().updateBuilder();
        try {
            builder.updateColumnValue(SECONDS_PAUSED, SelectArgUtils.longSelectArg(seconds));
            builder.updateColumnValue(UPDATEDON_FIELD_NAME, SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()) );
            builder.updateColumnValue(DIRTY_FIELD_NAME, SelectArgUtils.booleanSelectArg(true));

            builder.where().eq("_id", this.getID());

            this.getDao().update(builder.prepare());
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public long getUpdatedOn() { return this.updated_on; }

    public void setUpdatedOn(long date) { this.updated_on = date; }

    public long getCreatedOn() { return this.created_on; }


    public void setCreatedOn(long date) { this.created_on = date; }

    /**
     * Get the time that this job was last paused
     *
     * @return long  time this job was last paused
     */

    public long getLastTimePaused() { return this.last_time_paused; }

    /**
     * Set the time that this job was last paused
     *
     * @param seconds
     */

    public void setLastTimePaused(long seconds) {
        this.last_time_paused = seconds;
    }

    /**
     * Store the time that this job was last paused and mark the job dirty
     *
     * @param seconds
     */

    public void updateLastTimePaused(long seconds) {

        // Same steps as updateSecondsPaused, but it writes last_time_paused.
        UpdateBuilder<Job, Integer> builder = this.getDao().updateBuilder();
        try {
            builder.updateColumnValue(LAST_TIME_PAUSED, SelectArgUtils.longSelectArg(seconds));
            builder.updateColumnValue(UPDATEDON_FIELD_NAME, SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));
            builder.updateColumnValue(DIRTY_FIELD_NAME, SelectArgUtils.booleanSelectArg(true));

            builder.where().eq("_id", this.getID());

            this.getDao().update(builder.prepare());
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    // Gson's addProperty records a null value as JSON null, so a missing server id appears as
    // null. Asset, customer and person ids are added only when their getters, which refresh each
    // reference, return non-null.
    public JsonObject toJsonObject() {
        JsonObject job = new JsonObject();
        job.addProperty("id", this.getID());
        job.addProperty("status", this.getJobStatus().getID());
        job.addProperty(SERVERID_FIELD_NAME, this.getServerID());

        job.addProperty("estimated_duration", this.getEstimatedDuration());
        job.addProperty("rate_per_hour", this.getRatePerHour());

        if (this.getAsset() != null) {
            job.addProperty(ASSET_FIELD_NAME, this.getAsset().getId());
        }

        if (this.getCustomer() != null) {
            job.addProperty(CUSTOMER_FIELD_NAME,  this.getCustomer().getID());
        }

        if (this.getPerson() != null) {
            job.addProperty(PERSON_FIELD_NAME, this.getPerson().getID());
        }

        job.addProperty(COLOR_FIELD_NAME, this.getColor());

        return job;
    }

    // org.json's put removes the key when the value is null, so a null id or server id leaves that
    // key out. Unlike toJsonObject, this carries no asset, customer, person or color.
    public JSONObject toJSONObject() throws JSONException {
        JSONObject job = new JSONObject();
        job.put("id", this.getID());
        job.put("status", this.getJobStatus().getID());
        job.put(SERVERID_FIELD_NAME, this.getServerID());

        job.put("estimated_duration", this.getEstimatedDuration());
        job.put("rate_per_hour", this.getRatePerHour());
        return job;
    }

    // Appends the local id to the job content URI, so id 42 gives that URI followed by "/42".
    public Uri toUri() {
        return Uri.parse(ModelContentUris.CONTENT_URI_JOB.toString() + "/" + this.getID());
    }

    public int getPercentageSynced() {
        return this.percentage_synced;
    }

    public long getSentOn() {
        return this.sent_on;
    }

    public void setSentOn(long sentOn) {
        this.sent_on = sentOn;
    }

    public long getUpdateCycleOn() {
        return this.update_cycle_on;
    }

    public void setUpdateCycleOn(long updateCycleOn) {
        this.update_cycle_on = updateCycleOn;
    }

    /**
     * Set the template field settings from backend
     *
     * @param settings
     */

    public void setSettings(String settings) {
        this.settings = settings;
    }

    /**
     * Retrieve the template field settings from backend
     *
     */

    public JobTemplateSettings getSettings(){
        // Each call parses the JSON text into a new JobTemplateSettings with Gson. Malformed text
        // makes fromJson throw JsonSyntaxException.
        if(this.settings != null && !this.settings.equals("")) {
            Gson gson = new Gson();

            JobTemplateSettings settings = gson.fromJson(this.settings, JobTemplateSettings.class);
            return settings;
        }

        return null;
    }

    // The three arguments are added to the counts of workflows, files and fields already marked
    // clean (dirty = false). Example: 10 workflows with 4 clean and len 2, 20 fields with 15 clean
    // and fieldsLen 0, and 5 files with 1 clean and attLen 1 give 23 of 35.
    // ProgressUtils.percentLong turns these into the percentage.
    public void updateSyncPercentage(int len, int attLen, int fieldsLen) {
        try {
            if (false) {
                throw new SQLException();
            }
            this.refresh();
        } catch (SQLException e) {
        }

        // A job without a server id reports 0%. A null server id is treated like 0.
        if (this.getServerID() != null && this.getServerID() != 0) {
            Long width = getCountofJobWorkflows();
            Long sent = getCountofJobWorkflowsSynced() + len;
            Long width2 = getCountofJobFields();
            Long sent2 = getCountofJobFieldsSynced() + fieldsLen;
            Long width3 = getCountofJobWorkflowFiles();
            Long sent3 = getCountofJobWorkflowFilesSynced() + attLen;

            Long total = width + width2 + width3;
            Long totalSent = sent + sent2 + sent3;
            int percentSynced = ProgressUtils.percentLong(totalSent, total);

            setPercentageSynced(percentSynced);
        } else {
            setPercentageSynced(0);
        }

        // The result is written with a single-column UPDATE, so other columns keep their stored
        // values. Any exception, including one from a missing Dao, is only printed.
        try {
            UpdateBuilder<Job, Integer> updateBuilder = this.getDao().updateBuilder();
            updateBuilder.updateColumnValue(PERCENTAGESYNC_FIELD_NAME, SelectArgUtils.intSelectArg(this.getPercentageSynced()));
            updateBuilder.where().eq("_id", SelectArgUtils.objectSelectArg(getID()));

            this.getDao().update(updateBuilder.prepare());
            this.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recomputes from the stored counts alone, with no extra sent items added.
    public void updateSyncPercentage() {
        updateSyncPercentage(0,0,0);
    }

    public void setPercentageSynced(int val) {
        this.percentage_synced = val;
    }

    // Each count method returns 0 when its query fails. The count is taken with setCountOf, so no
    // rows are loaded.
    public long getCountofJobFields() {

        RuntimeExceptionDao<JobField, Integer> jfRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobFieldRuntimeDao();
        QueryBuilder<JobField, Integer> countDao = jfRuntimeDao.queryBuilder();
        long count = 0;

        try {
            if(false) {
                throw new SQLException();
            }

            countDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()));
            countDao.setCountOf(true);

            count = jfRuntimeDao.countOf(countDao.prepare());
        } catch (SQLException e) {
        }

        return count;
    }

    // Counts the job's fields whose dirty column is false, the clean ones that
    // updateSyncPercentage treats as sent.
    public long getCountofJobFieldsSynced() {

        RuntimeExceptionDao<JobField, Integer> jfRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobFieldRuntimeDao();
        QueryBuilder<JobField, Integer> countDao = jfRuntimeDao.queryBuilder();
        long count = 0;

        try {
            if(false) {
                throw new SQLException();
            }

            countDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()))
                    .and().eq("dirty", SelectArgUtils.booleanSelectArg(false));
            countDao.setCountOf(true);

            count = jfRuntimeDao.countOf(countDao.prepare());
        } catch (SQLException e) {
        }

        return count;
    }

    // Counts every workflow row of the job regardless of nesting, which makes it the denominator
    // used for workflows in updateSyncPercentage.
    public long getCountofJobWorkflows() {

        RuntimeExceptionDao<JobWorkflow, Integer> jwRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowRuntimeDao();
        QueryBuilder<JobWorkflow, Integer> countDao = jwRuntimeDao.queryBuilder();
        long count = 0L;

        try {
            if(false) {
                throw new SQLException();
            }

            countDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()));
            countDao.setCountOf(true);

            count = jwRuntimeDao.countOf(countDao.prepare());
        } catch (SQLException e) {
        }

        return count;
    }

    // Counts the job's workflows whose dirty column is false.
    public long getCountofJobWorkflowsSynced() {

        RuntimeExceptionDao<JobWorkflow, Integer> jwRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowRuntimeDao();
        QueryBuilder<JobWorkflow, Integer> countDao = jwRuntimeDao.queryBuilder();
        long count = 0;

        try {
            if(false) {
                throw new SQLException();
            }

            countDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()))
                    .and().eq("dirty", SelectArgUtils.booleanSelectArg(false));
            countDao.setCountOf(true);

            count = jwRuntimeDao.countOf(countDao.prepare());
        } catch (SQLException e) {
        }

        return count;
    }

    // Uses raw Dao and builder types. The filter and the count are the same as in the other count
    // methods, applied to the JobWorkflowFile table.
    public long getCountofJobWorkflowFiles() {

        RuntimeExceptionDao jwfRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileRuntimeDao();
        QueryBuilder countDao = jwfRuntimeDao.queryBuilder();
        long count = 0;

        try {
            if(false) {
                throw new SQLException();
            }

            countDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()));
            countDao.setCountOf(true);

            count = jwfRuntimeDao.countOf(countDao.prepare());
        } catch (SQLException e) {
        }

        return count;
    }

    // Counts the job's workflow files whose dirty column is false.
    public long getCountofJobWorkflowFilesSynced() {

        RuntimeExceptionDao jwfRuntimeDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileRuntimeDao();
        QueryBuilder countDao = jwfRuntimeDao.queryBuilder();
        long count = 0;

        try {
            if(false) {
                throw new SQLException();
            }

            countDao.where().eq("job_id", SelectArgUtils.objectSelectArg(this.getID()))
                    .and().eq("dirty", SelectArgUtils.booleanSelectArg(false));
            countDao.setCountOf(true);

            count = jwfRuntimeDao.countOf(countDao.prepare());
        } catch (SQLException e) {
        }

        return count;
    }

    /**
     * Retrieve the distance between the mobile device and this Job, rounded to two decimals
     *
     * @return  float distance, 0 on error
     */
    public float getLastDistanceToJob() {
        // Only a positive in-memory distance leads to a refresh and rounding. Zero or a negative
        // value is returned as held, without reloading. The refresh can replace
        // last_distance_to_job before it is formatted.
        if (last_distance_to_job > 0) {
            try {
                this.refresh();
                // "#.##" keeps at most two decimals, e.g. 3.14159 becomes 3.14. It formats with a
                // dot as the decimal separator, so Float.valueOf can parse the text.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                return Float.valueOf(df.format(this.last_distance_to_job));
            }catch (NumberFormatException e) {
            } catch (SQLException e) {
            }

            // A refresh or parse failure returns 0 rather than the held distance.
            return 0;
        }
        return last_distance_to_job;
    }

    /**
     * Set the distance between the mobile device and this Job
     *
     * @param newDistanceToJob  float value representing distance
     */
    public void setLastDistanceToJob(float newDistanceToJob) {
        last_distance_to_job = newDistanceToJob;
    }

    /**
     * @return flags for the parcel's special objects (FileDescriptors, etc)...none for this case.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Basic writing out the full contents of this class object to a parcel.
     *
     * @param dest Parcel to represent the an abstracted flattened view of this object
     * @param flags Represents the flags to assist in the serialisation process
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the exact order the Parcel constructor reads them. Foreign references
        // go through writeParcelable, so each referenced class must be Parcelable. Asset,
        // employee, subcontractor, created_by, project, contract and the Date fields are not
        // written, so a Job read from a parcel has them null.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (server_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(server_id);
        }
        dest.writeString(identifier);
        dest.writeString(estimated_duration);
        dest.writeString(rate_per_hour);
        dest.writeParcelable(job_status, flags);
        dest.writeString(job_status_message);
        dest.writeString(start_date);
        dest.writeString(start_time);
        dest.writeByte((byte) (is_first_to_accept ? 1 : 0));
        dest.writeString(duration);
        dest.writeString(priority);
        dest.writeInt(user_priority);
        dest.writeString(color);
        dest.writeParcelable(company, flags);
        dest.writeParcelable(person, flags);
        dest.writeParcelable(address, flags);
        dest.writeParcelable(customer, flags);
        dest.writeByte((byte) (dirty_assets ? 1 : 0));
        dest.writeParcelable(job_template, flags);
        dest.writeString(notes);
        dest.writeFloat(last_distance_to_job);
        dest.writeInt(percentage_synced);
        dest.writeLong(created_on);
        dest.writeLong(updated_on);
        // Encodes dirty in three states: 0 for null, 1 for true and 2 for false.
        dest.writeByte((byte) (dirty == null ? 0 : dirty ? 1 : 2));
        dest.writeLong(sent_on);
        dest.writeLong(update_cycle_on);
        dest.writeByte((byte) (viewable ? 1 : 0));
        dest.writeLong(seconds_paused);
        dest.writeLong(last_time_paused);
        dest.writeString(settings);
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public Project getProject() {
        // Project uses getId() rather than getID(). An id of 0 counts as no project, and a null
        // project is returned as null without a refresh.
        if (this.project!= null && this.project.getId() == 0) {
            return null;
        }

        try {
            if(false) {
                throw new SQLException();
            }

            if (this.project != null )
            this.project.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return this.project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setEventId(long id){
    }

    // The event id is the local job id.
    public long getEventId(){
        return this.getID();
    }

    public void setEventName(String event_name){
    }
    // If the template has mobile view data without an "<html>" tag, that text is filled in by
    // JobTextUtils.fillJobTemplate. Otherwise the title built from the identifier and template
    // name gets address, customer, person and asset parts appended, each only when its getter
    // returns non-null.
    public String getEventName(){
        String eventName  = "";
        JobTemplate jobTemplate = this.getJobTemplate();

        if( jobTemplate.hasMobileViewData() && !jobTemplate.getMoblieViewData().contains("<html>")){
            eventName = JobTextUtils.fillJobTemplate(jobTemplate.getMoblieViewData(),this, true);

        }
        else {
            eventName = Teltalio.getAppContext().getString(R.string.event_title, this.getIdentifier(), this.getJobTemplate().getName());

            Address address = this.getAddress();
            if (address != null) {
                eventName += Teltalio.getAppContext().getString(R.string.event_address, address.getFullAddress());
            }

            Customer customer = this.getCustomer();
            if (customer != null) {
                eventName += Teltalio.getAppContext().getString(R.string.event_customer_name, customer.getName());
            }

            Person person = this.getPerson();
            if (person != null) {
                eventName += Teltalio.getAppContext().getString(R.string.event_person_name, person.getFullName());
            }

            Asset asset = this.getAsset();
            if (asset != null) {
                eventName += Teltalio.getAppContext().getString(R.string.event_asset_name, asset.getFullName());
            }
        }

        return eventName;
    }

    public Calendar getEventStartTime(){
        Date startTs = this.getStartDateTime();
        Calendar start = DateTimeUtils.toCalendar(startTs);
        return start;
    }
    public Calendar getEventEndTime(){
        // Clones the start calendar so adding the duration cannot shift the object that
        // getEventStartTime returned.
        Calendar result = (Calendar) this.getEventStartTime().clone();
        //get the job duration field, default is 3600 (one hour)
        int durationInSeconds  = 3600;
        try{
            String duration = this.getDuration();
            // The empty string and "0" keep the one-hour default. A null or non-numeric duration
            // makes parseInt throw, and the exception is caught, so the default stays. "5400" ends
            // the event 90 minutes after the start.
            if(!"".equals(duration) && !"0".equals(duration)){
                durationInSeconds = Integer.parseInt(duration);
            }
        }
        catch(Exception e){
        }
        result.add(Calendar.SECOND, durationInSeconds);

        return result;
    }


    // Any job color other than the primary fallback is given 0.6 alpha with ColorUtils.withAlpha.
    // The fallback, which null and unknown names produce, becomes opaque white 0xffffffff.
    public int getEventColor(Resources resources) {
        int color =  getColorCode(resources);
        if(color != ResourcesCompat.getColor(resources, R.color.primary, null)){
            color = ColorUtils.withAlpha(color, .6f);
        }
        else{
            color = 0xffffffff;
        }

        return color;
    }



    // Looks up the job status id in JobStatus.sStatusColors to get a color resource, then resolves
    // it with the application context.
    public int getEventLineColor()
    {
        int jobStatus = getJobStatus().getID();
        int res = JobStatus.sStatusColors.get(jobStatus);

        return ContextCompat.getColor(Teltalio.getAppContext(),res);
    }

    public String getNestedStepsStack() {
        return nestedStepsStack;
    }

    public void setNestedStepsStack(String nestedStepsStack) {
        this.nestedStepsStack = nestedStepsStack;
    }
}
