/*
 * Represents a company row and serves as the entry point for company-scoped lookups of addresses,
 * customers, people, jobs and job templates through the default database helper's DAOs. Most
 * lookups build an ORMLite query that matches a server id or local id together with company_id,
 * take the first match, and print and swallow SQLException so callers get null. The logo is kept
 * as a URL field plus a file under the app's internal directory named from the id;
 * downloadMainLogo fills that file and the path, bitmap and URI getters read it. Parcelable
 * support writes and reads the seven persisted fields in one fixed order, and equals and hashCode
 * compare those same seven.
 */
package com.garreno.teltalio.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.models.currencies.CompanyCurrency;
import com.garreno.teltalio.models.query.AssetQuery;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.ImageDownloader;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

import app.forms.StoragePaths;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = Company.TABLE_NAME)
@MimeType("vnd.teltalio.company")
@UriPaths({Company.ENTITY_PL, Company.ENTITY_PL + "/#"})
@DefaultSortOrder(Basemodel._ID + " ASC")
public class Company extends Basemodel implements Parcelable {

    public static final String ENTITY = "company";
    public static final String ENTITY_PL = "companies";
    public static final String CURRENCYISO_FIELD_NAME = "currency_iso";
    public static final String CONTRACT_ENABLED_FIELD_NAME = "contract_enabled";
    public static final String SUBCONTRACTOR_ENABLED_FIELD_NAME = "subcontractor_enabled";
    public static final String UPLOAD_LIMIT_KB = "upload_limit_kb";
    /**
     * Database table name.
     **/
    public static final String TABLE_NAME = "companies";


    // Rebuilds a Company through the protected Parcel constructor, so that constructor must read
    // fields in the order writeToParcel writes them.
    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };
    // Caller-supplied primary key (id = true, not generated); getID and setID access it, while the
    // inherited getId is not overridden here and still returns 0.
    @DatabaseField(columnName = Basemodel._ID, id = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String mainLogoUrl;

    @DatabaseField(columnName = CURRENCYISO_FIELD_NAME)
    private String currencyISO;

    @DatabaseField(columnName = CONTRACT_ENABLED_FIELD_NAME)
    private Boolean contractEnabled;

    @DatabaseField(columnName = SUBCONTRACTOR_ENABLED_FIELD_NAME)
    private Boolean subcontractorEnabled;

    @DatabaseField(columnName = UPLOAD_LIMIT_KB)
    private Integer uploadLimit;

    // Looks the row up by primary key through the runtime DAO, which wraps SQL errors in unchecked
    // exceptions; returns null when no row has that id.
    public static Company fromID(int companyId) {
        Company company = null;

        RuntimeExceptionDao<Company, Integer> dao = DatabaseHelpers.getDefaultHelper().getCompanyDao();
        company = dao.queryForId(companyId);


        return company;
    }

    public Company() {
    }

    public void downloadMainLogo() {

        try {
            // validate the URL before downloading
            URL logoUrl = new URL(this.getMainLogoUrl());

            ImageDownloader downloader = new ImageDownloader();

            // Writes to getMainLogoPath, the same file that isMainLogoDownloaded and the bitmap
            // and URI getters read.
            downloader.downloadFile(this.getMainLogoUrl(), this.getMainLogoPath());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Company company = (Company) o;
        // Compares all seven persisted fields, matching hashCode, so two instances with the same
        // id but a different name are not equal.
        return Objects.equals(id, company.id) && Objects.equals(name, company.name) && Objects.equals(mainLogoUrl, company.mainLogoUrl) && Objects.equals(currencyISO, company.currencyISO) && Objects.equals(contractEnabled, company.contractEnabled) && Objects.equals(subcontractorEnabled, company.subcontractorEnabled) && Objects.equals(uploadLimit, company.uploadLimit);
    }

    public Address getAddressByServerId(int server_id) {
        QueryBuilder<Address, Integer> qb = DatabaseHelpers.getDefaultHelper().getAddressDao().queryBuilder();

        Address address = null;

        try {
            // query for the address with the company field and the server id
            qb.where().eq("server_id", SelectArgUtils.intSelectArg(server_id)).and().eq("company_id", SelectArgUtils.objectSelectArg(this.getID()));

            address = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return address;
    }

    public AssetQuery getAssetQuery() {
        // Refreshing first reloads this company's columns from the database so the AssetQuery is
        // built from stored values; a failed refresh is printed and the query is built anyway.
        try {
            // reload the fields from the database
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new AssetQuery(this);
    }

    public CompanyCurrency getCompanyCurrency() {

        // Same refresh-then-build order as getAssetQuery, so the currency wrapper sees stored
        // columns even if this instance was only partly filled.
        try {
            // reload the fields from the database
            this.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new CompanyCurrency(this);
    }

    public Boolean getContractEnabled() {
        return contractEnabled;
    }

    public String getCurrencyISO() {
        return currencyISO;
    }

    public Customer getCustomerByServerId(int server_id) {
        QueryBuilder<Customer, Integer> qb = DatabaseHelpers.getDefaultHelper().getCustomerDao().queryBuilder();

        Customer customer = null;

        try {
            // query for the customer with the company field and the server id
            qb.where().eq("server_id", SelectArgUtils.intSelectArg(server_id)).and().eq("company_id", SelectArgUtils.objectSelectArg(this.getID()));

            customer = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return customer;
    }

    public Integer getID() {
        return id;
    }

    public Job getJobById(int jobId) {
        QueryBuilder<Job, Integer> qb = DatabaseHelpers.getDefaultHelper().getJobDao().queryBuilder();

        Job job = null;

        try {
            // query for the job with the company field and the local id
            qb.where().eq(Basemodel._ID, jobId).and().eq("company_id", SelectArgUtils.objectSelectArg(this.getID()));

            job = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return job;
    }

    public Job getJobByIdentifier(String identifier) {
        QueryBuilder<Job, Integer> qb = DatabaseHelpers.getDefaultHelper().getJobDao().queryBuilder();

        try {
            // Returns the first job with this identifier in this company; an
            // IllegalArgumentException from building the query is ignored and, like a SQL error,
            // gives null.
            qb.where().eq("identifier", SelectArgUtils.stringSelectArg(identifier)).and().eq("company_id", SelectArgUtils.objectSelectArg(this.getID()));

            return qb.queryForFirst();
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        } catch (IllegalArgumentException ignored) {
        }

        return null;
    }

    public Job getJobByServerId(int server_id) {
        QueryBuilder<Job, Integer> qb = DatabaseHelpers.getDefaultHelper().getJobDao().queryBuilder();

        Job job = null;

        try {
            // query for the job with the company field and the server id
            qb.where().eq("server_id", SelectArgUtils.intSelectArg(server_id)).and().eq("company_id", SelectArgUtils.objectSelectArg(this.getID()));

            job = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return job;
    }

    public JobTemplate getJobTemplateById(int jobTemplateId) {
        QueryBuilder<JobTemplate, Integer> qb = DatabaseHelpers.getDefaultHelper().getJobTemplateDao().queryBuilder();

        JobTemplate jt = null;

        try {
            // query for the job template with the company field and the
            // local id
            qb.where().eq(Basemodel._ID, SelectArgUtils.intSelectArg(jobTemplateId)).and().eq("company_id", SelectArgUtils.objectSelectArg(this.getID()));

            jt = qb.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }


        return jt;
    }

    /**
     * If any TeamJobTemplates exist, returns this company's non-deleted
     * job templates joined with the team job templates. Otherwise returns
     * all of this company's non-deleted job templates. Both sorted by name.
     *
     * @return the job templates, or null on a database error
     */
    public List<JobTemplate> getJobTemplates() {
        RuntimeExceptionDao<JobTemplate, Integer> dao = DatabaseHelpers.getDefaultHelper().getJobTemplateRuntimeDao();
        QueryBuilder<JobTemplate, Integer> qb = dao.queryBuilder();
        QueryBuilder<TeamJobTemplate, Integer> tqb = DatabaseHelpers.getDefaultHelper().getTeamJobTemplateDao().queryBuilder();

        List<JobTemplate> jt = null;

        try {
            // hasTeamJobTemplates checks the whole team job template table, not just this company,
            // so the join branch is taken whenever any row exists.
            if (hasTeamJobTemplates()) {

                // Here the Company object itself is the select arg, where the single-row lookups
                // pass getID().
                tqb.where().eq("company_id", SelectArgUtils.objectSelectArg(this));
                qb.where().eq("company_id", SelectArgUtils.objectSelectArg(this)).and().eq("is_deleted", SelectArgUtils.booleanSelectArg(false));

                qb.orderBy("name", true);

                // join() links the two builders in an inner join, so only job templates that have
                // a team job template row meeting tqb's company filter are returned.
                qb.join(tqb);
                PreparedQuery<JobTemplate> pq = qb.prepare();

                // get all team-specific job templates
                jt = dao.query(pq);
            } else {
                QueryBuilder<JobTemplate, Integer> q2 = dao.queryBuilder();
                q2.where().eq("company_id", SelectArgUtils.objectSelectArg(this)).and().eq("is_deleted", SelectArgUtils.booleanSelectArg(false));

                q2.orderBy("name", true);

                jt = dao.query(q2.prepare());
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }


        return jt;
    }

    // There is no separator between the id and the file name: id 42 gives teltalioInternalDir +
    // "42logo.png". A null id gives "nulllogo.png".
    public String getMainLogoPath() {
        return StoragePaths.appInternalDir + getID() + "logo.png";
    }

    public Bitmap getMainLogoPathBitmap() {

        File file = new File(getMainLogoPath());

        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, for
        // example before downloadMainLogo has run.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public Uri getMainLogoPathUri() {

        File file = new File(getMainLogoPath());

        return Uri.fromFile(file);

    }

    public String getMainLogoUrl() {
        return mainLogoUrl;
    }

    public String getName() {
        return this.name;
    }

    public Person getPersonByServerId(int server_id) {
        QueryBuilder<Person, Integer> qb = DatabaseHelpers.getDefaultHelper().getPersonDao().queryBuilder();

        Person person = null;

        try {
            // query for the person with the company field and the server id
            qb.where().eq("server_id", SelectArgUtils.intSelectArg(server_id)).and().eq("company_id", SelectArgUtils.objectSelectArg(this.getID()));

            person = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return person;
    }

    public S3File getS3FileById(int server_id) {
        QueryBuilder<S3File, Integer> qb = DatabaseHelpers.getDefaultHelper().getS3FileDao().queryBuilder();

        S3File s3File = null;

        try {
            // query for the file with the server id
            qb.where().eq("server_id", SelectArgUtils.intSelectArg(server_id));

            s3File = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return s3File;
    }

    public Boolean getSubcontractorEnabled() {
        return subcontractorEnabled;
    }

    public int getSyncedCount() {
        PreparedQuery<Job> query = null;
        QueryBuilder<Job, Integer> jobQuery = DatabaseHelpers.getDefaultHelper().getJobDao().queryBuilder();

        try {
            // Counts jobs with percentage_synced 100 and job_status_id 3 across the whole job
            // table; no company_id condition is applied.
            jobQuery.where().eq("percentage_synced", SelectArgUtils.intSelectArg(100)).and().eq("job_status_id", SelectArgUtils.intSelectArg(3));
            jobQuery.setCountOf(true);
            query = jobQuery.prepare();
            // countOf returns a long, which is narrowed to int here; any exception falls through
            // to return 0.
            long count = DatabaseHelpers.getDefaultHelper().getJobDao().countOf(query);
            return (int) count;
        } catch (SQLException sqlE) {
            sqlE.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /*
    * get the upload limit bytes, or 10 mb if 0 or null
    * */
    public Long getUploadLimitBytes() {
        // Null and zero both fall back to 10485760 bytes, which is 10 × 1024 × 1024.
        if (uploadLimit == null || uploadLimit == 0) {
            return 10485760L;
        }

        // Example: uploadLimit 2048 gives 2048 × 1024 = 2097152 bytes. The product is taken in int
        // before widening, so values above 2097151 KB wrap around.
        return (long) (uploadLimit * 1024);
    }

    public Integer getUploadLimitKB() {
        return uploadLimit;
    }

    public boolean hasTeamJobTemplates() {
        QueryBuilder<TeamJobTemplate, Integer> ttqb = DatabaseHelpers.getDefaultHelper().getTeamJobTemplateDao().queryBuilder();

        Boolean exists = false;
        try {
            // query for existence of any team job template
            TeamJobTemplate ttjt = ttqb.queryForFirst();
            exists = ttjt instanceof TeamJobTemplate;
        } catch (SQLException e) {
            exists = false;
        }

        return exists;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, which keeps the two consistent.
        return Objects.hash(id, name, mainLogoUrl, currencyISO, contractEnabled, subcontractorEnabled, uploadLimit);
    }

    public boolean isMainLogoDownloaded() {
        // Checks only that a file exists at the logo path, not that it decodes or matches the
        // current URL.
        return FileUtils.fileExists(getMainLogoPath());
    }

    public boolean isMainLogoValidUrl() {
        try {
            // reload the fields before reading the URL
            this.refresh();

            new URL(this.getMainLogoUrl());
            return true;
        } catch (MalformedURLException | SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setContractEnabled(Boolean contractEnabled) {
        this.contractEnabled = contractEnabled;
    }

    public void setCurrencyISO(String currencyISO) {
        this.currencyISO = currencyISO;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setMainLogoUrl(String s) {
        this.mainLogoUrl = s;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setSubcontractorEnabled(Boolean subcontractorEnabled) {
        this.subcontractorEnabled = subcontractorEnabled;
    }

    public void setUploadLimitKB(Integer kb) {
        this.uploadLimit = kb;
    }

    public boolean showForms() {
        // getID() is unboxed into an int here, so a null id throws NullPointerException. Returns
        // true only for the seven ids listed.
        int companyId = getID();
        return companyId == 1 || companyId == 20 || companyId == 24 || companyId == 36 || companyId == 49 || companyId == 65
                || companyId == 70;
    }

    @Override
    public String toString() {
        // Returns the name, which may be null.
        return this.getName();
    }

    // Builds and returns a new Company from only the JSON's id and name; this instance is not
    // changed, and a missing or mistyped key throws JSONException.
    public Company valueOf(JSONObject jCompany) throws JSONException {
        Company c = new Company();
        c.setID(jCompany.getInt("id"));
        c.setName(jCompany.getString("name"));

        return c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A nullable Integer is written as a presence byte (0 for null, 1 for present), followed
        // by the int only when present.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(name);
        dest.writeString(mainLogoUrl);
        dest.writeString(currencyISO);
        // A nullable Boolean uses one byte: 0 for null, 1 for true, 2 for false; the constructor
        // reads any nonzero value other than 1 as false.
        dest.writeByte((byte) (contractEnabled == null ? 0 : contractEnabled ? 1 : 2));
        dest.writeByte((byte) (subcontractorEnabled == null ? 0 : subcontractorEnabled ? 1 : 2));
        if (uploadLimit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(uploadLimit);
        }
    }

    // Reads fields in exactly the order writeToParcel writes them; changing one without the other
    // shifts every later field.
    protected Company(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        name = in.readString();
        mainLogoUrl = in.readString();
        currencyISO = in.readString();
        byte tmpContractEnabled = in.readByte();
        // Example: byte 2 gives contractEnabled false, and byte 0 gives null.
        contractEnabled = tmpContractEnabled == 0 ? null : tmpContractEnabled == 1;
        byte tmpSubcontractorEnabled = in.readByte();
        subcontractorEnabled = tmpSubcontractorEnabled == 0 ? null : tmpSubcontractorEnabled == 1;
        if (in.readByte() == 0) {
            uploadLimit = null;
        } else {
            uploadLimit = in.readInt();
        }
    }
}
