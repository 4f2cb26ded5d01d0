/*
 * Creates, seeds and upgrades the app's local SQLite schema through ORMLite, and hands out a DAO
 * for each entity. Android's open-helper callbacks arrive with platform database objects, which
 * are wrapped in the SQLCipher SQLiteDatabase type and passed to the overloads that do the work.
 * onCreate builds each table in its own try block and writes fixed form-status, job-status and
 * settings rows. onUpgrade runs the numbered migrations above the stored version and, below 90,
 * runs onCreate again. Getters build each DAO on first call and keep it in a field, with ORMLite's
 * object cache turned off for runtime DAOs.
 */
package com.garreno.teltalio.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCategory;
import com.garreno.teltalio.models.AssetCompanyField;
import com.garreno.teltalio.models.AssetCompanyGroup;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.AssetCompanyTrigger;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.AssetStatus;
import com.garreno.teltalio.models.AssetSubCategory;
import com.garreno.teltalio.models.AssetSubCategoryAsset;
import com.garreno.teltalio.models.AssetSubCategoryTemplate;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.AssetTemplateField;
import com.garreno.teltalio.models.AssetTemplateTrigger;
import com.garreno.teltalio.models.AssetTrigger;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.ContractEmployees;
import com.garreno.teltalio.models.ContractSubContractors;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.CustomerAddress;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.EmployeeConfiguration;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.models.FormStatus;
import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.models.FormTemplateField;
import com.garreno.teltalio.models.FormTemplateWorkflow;
import com.garreno.teltalio.models.FormWorkflow;
import com.garreno.teltalio.models.TeltalioSettings;
import com.garreno.teltalio.models.HTTPSender;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobAsset;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobFieldFile;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobStatusChangeMessage;
import com.garreno.teltalio.models.JobStatusLog;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.JobTemplateField;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.models.JobWorkflowText;
import com.garreno.teltalio.models.ValviRoAlarm;
import com.garreno.teltalio.models.ValviRoAlarmEmailMessage;
import com.garreno.teltalio.models.ValviRoAlarmSmsMessage;
import com.garreno.teltalio.models.ValviRoAlarmTelephoneCall;
import com.garreno.teltalio.models.ValviRoCheckInSetting;
import com.garreno.teltalio.models.ValviRoDistributionList;
import com.garreno.teltalio.models.ValviRoDistributionListEmail;
import com.garreno.teltalio.models.ValviRoDistributionListSms;
import com.garreno.teltalio.models.ValviRoDistributionListTelephone;
import com.garreno.teltalio.models.ValviRoPanicSetting;
import com.garreno.teltalio.models.ValviRoStillSetting;
import com.garreno.teltalio.models.MeterConfiguration;
import com.garreno.teltalio.models.OpticalPort;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.PersonAddress;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.ProjectFile;
import com.garreno.teltalio.models.ProjectNote;
import com.garreno.teltalio.models.ProjectStatus;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.models.SalesTaxRate;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.models.StepAlarm;
import com.garreno.teltalio.models.Store;
import com.garreno.teltalio.models.StoreSchema;
import com.garreno.teltalio.models.StoreStash;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.models.SubcontractorEmployees;
import com.garreno.teltalio.models.TeamEmployee;
import com.garreno.teltalio.models.TeamJobTemplate;
import com.garreno.teltalio.models.TemplateWorkflowAssetReference;
import com.garreno.teltalio.models.Track;
import com.garreno.teltalio.models.UnassignedJob;
import com.garreno.teltalio.utils.AppPreferences;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.migrations.MigrationRunner;

import errorhandler.CustomDatabaseErrorHandler;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

/**
 * One instance handles both the schema callbacks and every DAO lookup, so the DAO fields below
 * live as long as the helper does. The getters' null checks and assignments take no lock, so two
 * threads making the first call at the same time may each build a DAO.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    /**
     * Holds the full class name of the runtime object and is the tag for every DebugLog call in
     * this class. A subclass would therefore log under its own name, not this one.
     */
    private final String logTag = this.getClass().getName();

    /**
     * Comes from the caller in the four-argument constructor and from the static
     * MainContentProvider.modelClasses array in the context-only one. Only the array reference is
     * stored, so later writes to that static array are visible here as well.
     */
    private final Class[] entityClasses;

    /**
     * Keyed by entity class. The code shown here only empties it, in close, alongside
     * tableConfigCache.
     */
    private final Map<Class, Dao> daoCache = new HashMap<>();
    /**
     * Memo for getTableConfig, holding one DatabaseTableConfig per entity class. It fills on the
     * first successful lookup for a class and is emptied by close, so configs are read from the
     * annotations again after the helper is reopened.
     */
    private final Map<Class, DatabaseTableConfig> tableConfigCache = new HashMap<>();

    /**
     * Kept for three later uses: loading SQLCipher's native libraries, reading the installed
     * package version at the end of onCreate, and marking the user logged out at the end of
     * onUpgrade.
     */
    private Context context;

    // The DAO object we use to access the Address table
    private Dao addressDao = null;
    /**
     * Like each runtime DAO field below, this stays null until its getter first runs. That getter
     * builds it with getRuntimeExceptionDao and switches its object cache off before storing it.
     */
    private RuntimeExceptionDao addressRuntimeDao = null;
    // The DAO object we use to access the Company table
    private Dao companyDao = null;
    /**
     * getCompanyDao hands back this same runtime DAO. Every Company caller, whichever getter it
     * uses, therefore shares one instance and its cache setting.
     */
    private RuntimeExceptionDao companyRuntimeDao = null;
    // The DAO object we use to access the Customer table
    private Dao customerDao = null;
    /**
     * Customer has two separately stored DAOs. customerDao is filled through uncheckedDao, and
     * this field is filled through getRuntimeExceptionDao with the object cache off.
     */
    private RuntimeExceptionDao customerRuntimeDao = null;
    // The DAO object we use to access the CustomerAddress table
    private Dao customerAddressDao = null;
    private RuntimeExceptionDao customerAddressRuntimeDao = null;
    // The DAO object we use to access the Employee table
    private Dao employeeDao = null;
    /**
     * Filled by getEmployeeRuntimeDao, which getEmployeeDao simply forwards to.
     */
    private RuntimeExceptionDao employeeRuntimeDao = null;
    // The DAO object we use to access the Form table
    private Dao formDao = null;
    /**
     * getFormDao forwards to the getter that fills this field, so both entry points share it.
     */
    private RuntimeExceptionDao formRuntimeDao = null;
    // The DAO object we use to access the FormField table
    private Dao formFieldDao = null;
    private RuntimeExceptionDao formFieldRuntimeDao = null;
    // The DAO object we use to access the FormFieldFile table
    private Dao formFieldFileDao = null;
    private RuntimeExceptionDao formFieldFileRuntimeDao = null;
    // The DAO object we use to access the FormStatus table
    private Dao formStatusDao = null;
    /**
     * onCreate fills this field when it inserts the two seed form statuses right after creating
     * the FormStatus table. On a fresh database it is therefore set before any other caller asks
     * for it.
     */
    private RuntimeExceptionDao formStatusRuntimeDao = null;
    // The DAO object we use to access the FormTemplate table
    private Dao formTemplateDao = null;
    /**
     * Kept apart from formTemplateDao. getFormTemplateDao and getFormTemplateRuntimeDao each fill
     * only their own field.
     */
    private RuntimeExceptionDao formTemplateRuntimeDao = null;
    // The DAO object we use to access the FormTemplateField table
    private Dao formTemplateFieldDao = null;
    private RuntimeExceptionDao formTemplateFieldRuntimeDao = null;
    // The DAO object we use to access the FormTemplateWorkflow table
    private Dao formTemplateWorkflowDao = null;
    private RuntimeExceptionDao formTemplateWorkflowRuntimeDao = null;
    // The DAO object we use to access the FormWorkflow table
    private Dao formWorkflowDao = null;
    private RuntimeExceptionDao formWorkflowRuntimeDao = null;
    // The DAO object we use to access the Job table
    private Dao jobDao = null;
    /**
     * Separate from jobDao, so a plain and a runtime Job DAO can both exist. Only this one has its
     * object cache switched off by its getter.
     */
    private RuntimeExceptionDao jobRuntimeDao = null;
    // The DAO object we use to access the JobField table
    private Dao jobFieldDao = null;
    private RuntimeExceptionDao jobFieldRuntimeDao = null;
    // The DAO object we use to access the JobFieldFile table
    private Dao jobFieldFileDao = null;
    private RuntimeExceptionDao jobFieldFileRuntimeDao = null;
    // The DAO object we use to access the JobWorkflow table
    private Dao jobWorkflowDao = null;
    private RuntimeExceptionDao jobWorkflowRuntimeDao = null;
    // The DAO object we use to access the JobWorkflowFile table
    private Dao jobWorkflowFileDao = null;
    private RuntimeExceptionDao jobWorkflowFileRuntimeDao = null;
    // The DAO object we use to access the JobWorkflowText table
    private Dao jobWorkflowTextDao = null;
    private RuntimeExceptionDao jobWorkflowTextRuntimeDao = null;
    // The DAO object we use to access the JobNote table
    private Dao jobStatusChangeMessageDao = null;
    /**
     * Serves the JobStatusChangeMessage table, which onCreate's log messages and the comment above
     * call JobNote.
     */
    private RuntimeExceptionDao jobStatusChangeMessageRuntimeDao = null;
    // The DAO object we use to access the JobStatus table
    private Dao jobStatusDao = null;
    /**
     * Filled inside onCreate's JobStatus try block, where the job statuses are seeded. After a
     * fresh create it already holds a DAO.
     */
    private RuntimeExceptionDao jobStatusRuntimeDao = null;
    // The DAO object we use to access the JobTemplate table
    private Dao jobTemplateDao = null;
    private RuntimeExceptionDao jobTemplateRuntimeDao = null;
    // The DAO object we use to access the JobTemplateField table
    private Dao jobTemplateFieldDao = null;
    private RuntimeExceptionDao jobTemplateFieldRuntimeDao = null;
    // The DAO object we use to access the JobTemplateWorkflow table
    private Dao jobTemplateWorkflowDao = null;
    private RuntimeExceptionDao jobTemplateWorkflowRuntimeDao = null;
    // The DAO object we use to access the Person table
    private Dao personDao = null;
    private RuntimeExceptionDao personRuntimeDao = null;
    // The DAO object we use to access the PersonAddress table
    private Dao personAddressDao = null;
    private RuntimeExceptionDao personAddressRuntimeDao = null;
    // The DAO object we use to access the S3File table
    private Dao s3FileDao = null;
    /**
     * S3File has both a plain and a runtime getter. Each keeps its own field.
     */
    private RuntimeExceptionDao s3FileRuntimeDao = null;
    // The DAO object we use to access the Shift table
    private Dao shiftDao = null;
    private RuntimeExceptionDao shiftRuntimeDao = null;
    // The DAO object we use to access the StepAlarm table
    private Dao stepAlarmDao = null;
    private RuntimeExceptionDao stepAlarmRuntimeDao = null;
    // The DAO object we use to access the Track table
    private Dao trackDao = null;
    private RuntimeExceptionDao trackRuntimeDao = null;
    //DAO object to access geopalsettings table
    private Dao teltalioSettingsDao = null;
    /**
     * Filled at the end of onCreate when the version row is written. getTeltalioSettingsDao also
     * returns it.
     */
    private RuntimeExceptionDao teltalioSettingsRuntimeDao = null;
    // to access companyfileupload table
    private Dao companyFileUploadDao = null;
    /**
     * Companion to companyFileUploadDao. The two getters for CompanyFileUpload fill different
     * fields.
     */
    private RuntimeExceptionDao companyFileUploadRuntimeDao = null;

    // access to loneworkerdistributionlist table
    private Dao valviRoDistributionListDao = null;
    /**
     * First of four runtime DAOs for distribution lists: the list itself plus its email, SMS and
     * telephone entries. Each is reached through its own getRuntimeDao method.
     */
    private RuntimeExceptionDao valviRoDistributionListRuntimeDao = null;

    // The DAO object we use to access the ValviRoDistributionListEmail table
    private Dao valviRoDistributionListEmailDao = null;
    private RuntimeExceptionDao valviRoDistributionListEmailRuntimeDao = null;

    // The DAO object we use to access the ValviRoDistributionListSms table
    private Dao valviRoDistributionListSmsDao = null;
    private RuntimeExceptionDao valviRoDistributionListSmsRuntimeDao = null;

    // The DAO object we use to access the ValviRoDistributionListTelephone table
    private Dao valviRoDistributionListTelephoneDao = null;
    private RuntimeExceptionDao valviRoDistributionListTelephoneRuntimeDao = null;

    // The DAO object we use to access the ValviRoPanicSetting table
    private Dao valviRoPanicSettingDao = null;
    /**
     * getValviRoPanicSettingDao forwards to the getter that fills this field. The same holds for
     * the check-in and still settings below.
     */
    private RuntimeExceptionDao valviRoPanicSettingRuntimeDao = null;

    // The DAO object we use to access the ValviRoCheckInSetting table
    private Dao valviRoCheckInSettingDao = null;
    private RuntimeExceptionDao valviRoCheckInSettingRuntimeDao = null;

    // The DAO to access to ValviRoStillSetting Table
    private Dao valviRoStillSettingDao = null;
    private RuntimeExceptionDao valviRoStillSettingRuntimeDao = null;

    // The DAO to access the TeamEmployee
    private Dao teamEmployeeDao = null;
    /**
     * Shared by getTeamEmployeeDao and getTeamEmployeeRuntimeDao, because the former only forwards
     * to the latter.
     */
    private RuntimeExceptionDao teamEmployeeRuntimeDao = null;
    // The DAO to access the TeamJobTemplate
    private Dao teamJobTemplateDao = null;
    private RuntimeExceptionDao teamJobTemplateRuntimeDao = null;
    // The DAO to access the AssetCompanyStatus
    private Dao assetCompanyStatusDao = null;
    private RuntimeExceptionDao assetCompanyStatusRuntimeDao = null;
    // The DAO to access the AssetStatus
    private Dao assetStatusDao = null;
    private RuntimeExceptionDao assetStatusRuntimeDao = null;
    // The DAO to access the Asset
    private Dao assetDao = null;
    /**
     * Asset has a plain DAO built through uncheckedDao and this runtime one. They are stored
     * separately.
     */
    private RuntimeExceptionDao assetRuntimeDao = null;
    // The DAO to access the AssetTemplate
    private Dao assetTemplateDao = null;
    private RuntimeExceptionDao assetTemplateRuntimeDao = null;
    // The DAO to access the JobAsset
    private Dao jobAssetDao = null;
    /**
     * JobAsset's plain getter throws a checked SQLException. This runtime field is the route for
     * callers that want no checked exception.
     */
    private RuntimeExceptionDao jobAssetRuntimeDao = null;
    // The DAO to access the UnassignedJob
    private Dao unassignedJobDao = null;
    private RuntimeExceptionDao unassignedJobRuntimeDao = null;
    // The DAO to access the AssetCompanyGroup
    private Dao assetCompanyGroupDao = null;
    /**
     * Runtime counterpart to assetCompanyGroupDao, whose getter declares SQLException.
     */
    private RuntimeExceptionDao assetCompanyGroupRuntimeDao = null;
    // The DAO to access the AssetCompanyField
    private Dao assetCompanyFieldDao = null;
    private RuntimeExceptionDao assetCompanyFieldRuntimeDao = null;
    // The DAO to access the AssetTemplateField
    private Dao assetTemplateFieldDao = null;
    private RuntimeExceptionDao assetTemplateFieldRuntimeDao = null;
    // The DAO to access the AssetField
    private Dao assetFieldDao = null;
    private RuntimeExceptionDao assetFieldRuntimeDao = null;
    // The DAO to access the AssetCompanyTrigger
    private Dao assetCompanyTriggerDao = null;
    private RuntimeExceptionDao assetCompanyTriggerRuntimeDao = null;
    // The DAO to access the AssetTemplateTrigger
    private Dao assetTemplateTriggerDao = null;
    private RuntimeExceptionDao assetTemplateTriggerRuntimeDao = null;
    // The DAO to access the AssetTrigger
    private Dao assetTriggerDao = null;
    private RuntimeExceptionDao assetTriggerRuntimeDao = null;
    // The DAO to access the TemplateWorkflowAssetReference
    private Dao templateWorkflowAssetReferenceDao = null;
    /**
     * TemplateWorkflowAssetReference keeps both a plain and a runtime DAO, each in its own field.
     */
    private RuntimeExceptionDao templateWorkflowAssetReferenceRuntimeDao = null;
    // The DAO to access the EmployeeConfiguration
    private Dao employeeConfigurationDao = null;
    private RuntimeExceptionDao employeeConfigurationRuntimeDao = null;
    // The DAO to access the ValviRoAlarm
    private Dao valviRoAlarmDao = null;
    private RuntimeExceptionDao valviRoAlarmRuntimeDao = null;
    // The DAO to access the ValviRoAlarmTelephoneCall
    private Dao valviRoAlarmTelephoneCallDao = null;
    private RuntimeExceptionDao valviRoAlarmTelephoneCallRuntimeDao = null;

    // The DAO to access the ValviRoAlarmSmsMessage
    private Dao valviRoAlarmSmsMessageDao = null;
    private RuntimeExceptionDao valviRoAlarmSmsMessageRuntimeDao = null;
    // The DAO to access the ValviRoAlarmEmailMessage
    private Dao valviRoAlarmEmailMessageDao = null;
    /**
     * Only getValviRoAlarmEmailMessageRuntimeDao fills this field. No plain-named getter forwards
     * to it, unlike the SMS and telephone alarm DAOs.
     */
    private RuntimeExceptionDao valviRoAlarmEmailMessageRuntimeDao = null;
    // The DAO to access the HTTPSender
    private Dao httpSenderDao = null;
    private RuntimeExceptionDao httpSenderRuntimeDao = null;
    // The DAO to access the AssetCategory
    private Dao assetCategoryDao = null;
    private RuntimeExceptionDao assetCategoryRuntimeDao = null;
    // The DAO to access the AssetSubCategory
    private Dao assetSubCategoryDao = null;
    /**
     * Runtime counterpart to assetSubCategoryDao, whose getter throws a checked SQLException.
     */
    private RuntimeExceptionDao assetSubCategoryRuntimeDao = null;
    // The DAO to access the AssetSubCategoryTemplate
    private Dao assetSubCategoryTemplateDao = null;
    private RuntimeExceptionDao assetSubCategoryTemplateRuntimeDao = null;
    // The DAO to access the JobStatusLog
    private Dao jobStatusLogDao = null;
    private RuntimeExceptionDao jobStatusLogRuntimeDao = null;
    // The DAO to access the SalesTaxRate
    private Dao salesTaxRateDao = null;
    private RuntimeExceptionDao salesTaxRateRuntimeDao = null;
    // The DAO to access the AssetSubCategoryAsset
    private Dao assetSubCategoryAssetDao = null;
    private RuntimeExceptionDao assetSubCategoryAssetRuntimeDao = null;
    // The DAO to access the StoreSchema
    private Dao storeSchemaDao = null;
    private RuntimeExceptionDao storeSchemaRuntimeDao = null;
    // The DAO to access the Store
    private Dao storeDao = null;
    private RuntimeExceptionDao storeRuntimeDao = null;
    // The DAO to access the Project
    private Dao projectDao = null;
    /**
     * Project's runtime DAO. getProjectDao fills the separate projectDao field instead.
     */
    private RuntimeExceptionDao projectRuntimeDao = null;
    // The DAO to access the ProjectFile
    private Dao projectFileDao = null;
    private RuntimeExceptionDao projectFileRuntimeDao = null;
    // The DAO to access the ProjectNote
    private Dao projectNoteDao = null;
    /**
     * Runtime counterpart to projectNoteDao, whose getter declares SQLException.
     */
    private RuntimeExceptionDao projectNoteRuntimeDao = null;
    // The DAO to access the ProjectStatus
    private Dao projectStatusDao = null;
    private RuntimeExceptionDao projectStatusRuntimeDao = null;
    // The DAO to access the StoreStash
    private Dao storeStashDao = null;
    private RuntimeExceptionDao storeStashRuntimeDao = null;
    // The DAO to access the OpticalPort
    private Dao opticalPortDao = null;
    private RuntimeExceptionDao opticalPortRuntimeDao = null;
    // The DAO to access the meter Configuration
    private Dao meterConfigurationDao = null;
    private RuntimeExceptionDao meterConfigurationRuntimeDao = null;
    // The DAO to access the Contract
    private Dao contractDao = null;
    /**
     * Filled by getContractRuntimeDao. The separate contractDao comes from uncheckedDao.
     */
    private RuntimeExceptionDao contractRuntimeDao = null;
    // The DAO to access the Subcontractor
    private Dao subcontractorDao = null;
    private RuntimeExceptionDao subcontractorRuntimeDao = null;
    // The DAO to access the ContractEmployees
    private Dao contractEmployeesDao = null;
    private RuntimeExceptionDao contractEmployeesRuntimeDao = null;
    // The DAO to access the SubcontractorEmployees
    private Dao subcontractorEmployeesDao = null;
    private RuntimeExceptionDao subcontractorEmployeesRuntimeDao = null;
    // The DAO to access the ContractSubContractors
    private Dao contractSubContractorsDao = null;
    /**
     * Reached only through getContractSubContractorsRuntimeDao.
     */
    private RuntimeExceptionDao contractSubContractorsRuntimeDao = null;

    /**
     * Lets the caller pick the entity classes, the file name and the schema version. onUpgrade
     * compares the stored version against the fixed steps below whatever version is passed here.
     */
    public DatabaseHelper(Class[] clazzes, String databaseName, int version, Context context) {

        // A null cursor factory makes Android use its default cursors. Unlike the context-only
        // constructor, this form installs no database error handler.
        super(context, databaseName, null, version);
        // The array reference is stored as given, so the caller keeps control of its contents.
        this.entityClasses = clazzes;
        this.context = context;
        // Loads SQLCipher's native libraries before any net.sqlcipher SQLiteDatabase object is
        // built. The open helper doesn't open the file during construction, so this runs ahead of
        // the onCreate and onUpgrade wrappers.
        SQLiteDatabase.loadLibs(this.context);
    }

    /**
     * This form fixes the file name to teltalio62.db and the schema version to 135. It installs
     * CustomDatabaseErrorHandler for database errors.
     */
    public DatabaseHelper(Context context) {
        super(
                context,
                "teltalio62.db",
                null,
                135,
                new CustomDatabaseErrorHandler(context));
        // Stored after super returns. onCreate and onUpgrade need it only once a database is
        // actually opened, which happens later.
        this.context = context;
        // The context-only form always uses the shared model-class array rather than a
        // caller-supplied one.
        entityClasses = MainContentProvider.modelClasses;
        // Same native load as the other constructor, done before the first getWritableDatabase or
        // getReadableDatabase call can open the file.
        SQLiteDatabase.loadLibs(this.context);
    }

    /**
     * ORMLite opens Android's SQLite database; the app's steps take it as SQLCipher's type.
     */
    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource) {
        // Wraps the platform database and forwards it, with the unchanged connection source, to
        // the overload that holds all table creation.
        onCreate(new SQLiteDatabase(database), connectionSource);
    }

    /**
     * Same wrapping as onCreate. oldVersion is the version stored in the file and newVersion is
     * the one given to the constructor, 135 for the context-only form.
     */
    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Both version numbers are passed through untouched, so the overload decides which steps
        // to run.
        onUpgrade(new SQLiteDatabase(database), connectionSource, oldVersion, newVersion);
    }

    /**
     * SQLCipher's open-helper calls. The password is not used: the database is Android's own.
     */
    public SQLiteDatabase getWritableDatabase(String password) {
        // Android's getWritableDatabase opens the file on first use and may run onCreate or
        // onUpgrade at that moment. Each call here wraps a new SQLCipher object around the
        // returned platform database.
        return new SQLiteDatabase(getWritableDatabase());
    }

    /**
     * Android's getReadableDatabase normally returns the read-write database and falls back to
     * read-only only when the writable open fails. Either way, the result is wrapped as in the
     * writable form.
     */
    public SQLiteDatabase getReadableDatabase(String password) {
        return new SQLiteDatabase(getReadableDatabase());
    }

    /**
     * This method will be called when the database is created for the very first time.
     * This method will be used to create the tables of the database.
     */
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Each table gets its own try block. A SQLException or RuntimeException for one table is
        // passed to DebugLog.errorWithCause, and creation carries on with the next table rather
        // than stopping onCreate.
        try {
            // TableUtils.createTable issues a plain CREATE TABLE, so it throws if the table
            // already exists. That happens when onUpgrade runs onCreate on an existing database,
            // and the catch below logs it.
            TableUtils.createTable(connectionSource, Address.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Address", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Address", e);
        }
        try {
            TableUtils.createTable(connectionSource, Company.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Company", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Company", e);
        }
        try {
            TableUtils.createTable(connectionSource, Customer.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Customer", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Customer", e);
        }
        try {
            TableUtils.createTable(connectionSource, CustomerAddress.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table CustomerAddress", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table CustomerAddress", e);
        }
        try {
            TableUtils.createTable(connectionSource, Employee.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Employee", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Employee", e);
        }
        try {
            TableUtils.createTable(connectionSource, Form.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Form", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Form", e);
        }
        try {
            TableUtils.createTable(connectionSource, FormStatus.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormStatus", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormStatus", e);
        }

        // Setup form statuses
        RuntimeExceptionDao<FormStatus, Integer> formStatusDao = getFormStatusRuntimeDao();
        // These two inserts are not inside any try block. If create throws, for example because a
        // FormStatus row with that ID already exists, the RuntimeException leaves onCreate here
        // and none of the later tables are created.
        FormStatus status = new FormStatus();
        // The IDs are fixed: 4 for Inprogress and 5 for Sent. No form status with any other ID is
        // written here.
        status.setID(4);
        status.setName("Inprogress");
        formStatusDao.create(status);

        FormStatus sentStatus = new FormStatus();
        sentStatus.setID(5);
        sentStatus.setName("Sent");
        formStatusDao.create(sentStatus);


        try {
            // FormField and the other form tables are created only after the status rows are
            // written, so a failure in the inserts above also skips them.
            TableUtils.createTable(connectionSource, FormField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormField", e);
        }
        try {
            TableUtils.createTable(connectionSource, FormFieldFile.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormFieldFile", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormFieldFile", e);
        }
        try {
            TableUtils.createTable(connectionSource, FormTemplate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormTemplate", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormTemplate", e);
        }
        try {
            TableUtils.createTable(connectionSource, FormTemplateField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormTemplateField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormTemplateField", e);
        }
        try {
            TableUtils.createTable(connectionSource, FormTemplateWorkflow.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormTemplateWorkflow", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormTemplateWorkflow", e);
        }
        try {
            TableUtils.createTable(connectionSource, FormWorkflow.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormWorkflow", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table FormWorkflow", e);
        }
        try {
            // The log text names this table JobNote although the class is JobStatusChangeMessage.
            // Search the logs for JobNote when this step fails.
            TableUtils.createTable(connectionSource, JobStatusChangeMessage.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobNote", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobNote", e);
        }
        try {
            // Table creation and all the seed inserts share one try block. If the create fails, no
            // statuses are written. If one insert fails, the rest are skipped and the message
            // still says the table could not be created.
            TableUtils.createTable(connectionSource, JobStatus.class);
            RuntimeExceptionDao<JobStatus, Integer> jobStatusDao = getJobStatusRuntimeDao();

            // Setup job statuses
            JobStatus status0 = new JobStatus();
            // Job status IDs run 0 through 12, then 14 and 15: fifteen rows in all, with no row
            // for ID 13.
            status0.setID(0);
            status0.setName("Unassigned");
            jobStatusDao.create(status0);

            JobStatus status1 = new JobStatus();
            status1.setID(1);
            status1.setName("Assigned");
            jobStatusDao.create(status1);

            JobStatus status2 = new JobStatus();
            status2.setID(2);
            status2.setName("Rejected");
            jobStatusDao.create(status2);

            JobStatus status3 = new JobStatus();
            status3.setID(3);
            status3.setName("Completed");
            jobStatusDao.create(status3);

            JobStatus status4 = new JobStatus();
            status4.setID(4);
            status4.setName("Deleted");
            jobStatusDao.create(status4);

            JobStatus status5 = new JobStatus();
            status5.setID(5);
            status5.setName("Inprogress");
            jobStatusDao.create(status5);

            JobStatus status6 = new JobStatus();
            status6.setID(6);
            status6.setName("Accepted");
            jobStatusDao.create(status6);

            JobStatus status7 = new JobStatus();
            status7.setID(7);
            status7.setName("Incomplete");
            jobStatusDao.create(status7);

            JobStatus status18 = new JobStatus();
            // From here the variable names and the IDs differ, for instance status18 holds ID 8.
            // Only the value passed to setID is stored.
            status18.setID(8);
            status18.setName("Review");
            jobStatusDao.create(status18);

            JobStatus status19 = new JobStatus();
            status19.setID(9);
            status19.setName("Archive");
            jobStatusDao.create(status19);

            JobStatus status20 = new JobStatus();
            status20.setID(10);
            status20.setName("Linked");
            jobStatusDao.create(status20);

            JobStatus status10 = new JobStatus();
            // ID 11 is Cancelled and ID 12 is Pending. The jump from 12 to 14 follows.
            status10.setID(11);
            status10.setName("Cancelled");
            jobStatusDao.create(status10);

            JobStatus status9 = new JobStatus();
            status9.setID(12);
            status9.setName("Pending");
            jobStatusDao.create(status9);

            JobStatus status14 = new JobStatus();
            // ID 14 comes straight after 12. Code that looks up status 13 will find no row from
            // this seed.
            status14.setID(14);
            status14.setName("Planned");
            jobStatusDao.create(status14);

            JobStatus status15 = new JobStatus();
            status15.setID(15);
            status15.setName("Paused");
            jobStatusDao.create(status15);


        } catch (SQLException e) {
            // Covers a failed create as well as a failed insert, so this message alone doesn't
            // tell which step went wrong.
            DebugLog.errorWithCause(logTag, "Could not create new table JobStatus", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobStatus", e);
        }
        try {
            TableUtils.createTable(connectionSource, JobTemplate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobTemplate", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobTemplate", e);
        }
        try {
            TableUtils.createTable(connectionSource, JobTemplateField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobTemplateField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobTemplateField", e);
        }
        try {
            TableUtils.createTable(connectionSource, JobTemplateWorkflow.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobTemplateWorkflow", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobTemplateWorkflow", e);
        }
        try {
            TableUtils.createTable(connectionSource, Person.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Person", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Person", e);
        }
        try {
            TableUtils.createTable(connectionSource, PersonAddress.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table PersonAddress", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table PersonAddress", e);
        }
        try {
            TableUtils.createTable(connectionSource, Shift.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Shift", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Shift", e);
        }
        try {
            TableUtils.createTable(connectionSource, StepAlarm.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table StepAlarm", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table StepAlarm", e);
        }
        try {
            TableUtils.createTable(connectionSource, Track.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Track", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Track", e);
        }
        try {
            // Job is created after JobStatus has been seeded. Each createTable works from its own
            // class, and this step doesn't depend on the seed rows.
            TableUtils.createTable(connectionSource, Job.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Job", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Job", e);
        }
        try {
            TableUtils.createTable(connectionSource, JobField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobField", e);
        }

        try {
            TableUtils.createTable(connectionSource, JobFieldFile.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobFieldFile", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobFieldFile", e);
        }
        try {
            TableUtils.createTable(connectionSource, JobWorkflow.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobWorkflow", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobWorkflow", e);
        }

        try {
            TableUtils.createTable(connectionSource, JobWorkflowText.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobWorkflowText", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobWorkflowText", e);
        }
        try {
            TableUtils.createTable(connectionSource, JobWorkflowFile.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobWorkflowFile", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobWorkflowFile", e);
        }

        try {
            // S3File rows get their own table here. The plain and runtime S3File getters further
            // down read and write it.
            TableUtils.createTable(connectionSource, S3File.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table S3File", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table S3File", e);
        }
        try {
            // The settings row written at the end of onCreate needs this table. If this step
            // fails, that final insert fails too.
            TableUtils.createTable(connectionSource, TeltalioSettings.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeltalioSettings", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeltalioSettings", e);
        }

        try {
            TableUtils.createTable(connectionSource, CompanyFileUpload.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table CompanyFileUpload", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table CompanyFileUpload", e);
        }

        try {
            // Starts the four distribution-list tables. Each has its own try block, like every
            // table step.
            TableUtils.createTable(connectionSource, ValviRoDistributionList.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionList", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionList", e);
        }

        try {
            TableUtils.createTable(connectionSource, ValviRoDistributionListEmail.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListEmail", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListEmail", e);
        }
        try {
            TableUtils.createTable(connectionSource, ValviRoDistributionListSms.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListSms", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListSms", e);
        }

        try {
            TableUtils.createTable(connectionSource, ValviRoDistributionListTelephone.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListTelephone", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListTelephone", e);
        }
        try {
            TableUtils.createTable(connectionSource, ValviRoPanicSetting.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoPanicSetting", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoPanicSetting", e);
        }

        try {
            TableUtils.createTable(connectionSource, ValviRoCheckInSetting.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoCheckInSetting", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoCheckInSetting", e);
        }

        try {
            TableUtils.createTable(connectionSource, ValviRoStillSetting.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoStillSetting", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoStillSetting", e);
        }
        try {
            TableUtils.createTable(connectionSource, TeamEmployee.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeamEmployee", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeamEmployee", e);
        }

        try {
            TableUtils.createTable(connectionSource, TeamJobTemplate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeamJobTemplate", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TeamJobTemplate", e);
        }
        try {
            // The asset tables follow. Their order here sets only the order in which they are
            // created and logged.
            TableUtils.createTable(connectionSource, AssetCompanyStatus.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyStatus", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyStatus", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetStatus.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetStatus", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetStatus", e);
        }

        try {
            TableUtils.createTable(connectionSource, Asset.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Asset", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Asset", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetTemplate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplate", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplate", e);
        }
        try {
            TableUtils.createTable(connectionSource, JobAsset.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobAsset", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobAsset", e);
        }

        try {
            TableUtils.createTable(connectionSource, UnassignedJob.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table UnassignedJob", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table UnassignedJob", e);
        }


        try {
            TableUtils.createTable(connectionSource, AssetCompanyGroup.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyGroup", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyGroup", e);
        }
        try {
            TableUtils.createTable(connectionSource, AssetCompanyField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyField", e);
        }
        try {
            TableUtils.createTable(connectionSource, AssetTemplateField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplateField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplateField", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetField.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetField", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetField", e);
        }
        try {
            TableUtils.createTable(connectionSource, AssetCompanyTrigger.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyTrigger", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCompanyTrigger", e);
        }
        try {
            TableUtils.createTable(connectionSource, AssetTemplateTrigger.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplateTrigger", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTemplateTrigger", e);
        }

        try {
            TableUtils.createTable(connectionSource, AssetTrigger.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTrigger", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetTrigger", e);
        }


        try {
            TableUtils.createTable(connectionSource, TemplateWorkflowAssetReference.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TemplateWorkflowAssetReference", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table TemplateWorkflowAssetReference", e);
        }
        try {
            // The alarm table and its telephone, SMS and email tables are created one after
            // another, each failure logged separately.
            TableUtils.createTable(connectionSource, ValviRoAlarm.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarm", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarm", e);
        }
        try {
            TableUtils.createTable(connectionSource, ValviRoAlarmTelephoneCall.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmTelephoneCall", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmTelephoneCall", e);
        }
        try {
            TableUtils.createTable(connectionSource, ValviRoAlarmSmsMessage.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmSmsMessage", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmSmsMessage", e);
        }
        try {
            TableUtils.createTable(connectionSource, ValviRoAlarmEmailMessage.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmEmailMessage", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoAlarmEmailMessage", e);
        }
        try {
            TableUtils.createTable(connectionSource, EmployeeConfiguration.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table EmployeeConfiguration", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table EmployeeConfiguration", e);
        }
        try {
            TableUtils.createTable(connectionSource, HTTPSender.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table HTTPSender", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table HTTPSender", e);
        }
        try {
            TableUtils.createTable(connectionSource, AssetCategory.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCategory", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetCategory", e);
        }
        try {
            TableUtils.createTable(connectionSource, AssetSubCategory.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategory", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategory", e);
        }
        try {
            TableUtils.createTable(connectionSource, AssetSubCategoryTemplate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategoryTemplate", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategoryTemplate", e);
        }
        try {
            TableUtils.createTable(connectionSource, JobStatusLog.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobStatusLog", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table JobStatusLog", e);
        }
        try {
            TableUtils.createTable(connectionSource, SalesTaxRate.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table SalesTaxRate", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table SalesTaxRate", e);
        }
        try {
            TableUtils.createTable(connectionSource, AssetSubCategoryAsset.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategoryAsset", e);
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table AssetSubCategoryAsset", e);
        }
        try {
            TableUtils.createTable(connectionSource, StoreSchema.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table StoreSchema", e);
        }
        try {
            TableUtils.createTable(connectionSource, Store.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Store", e);
        }

        try {
            TableUtils.createTable(connectionSource, Project.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Project", e);
        }
        try {
            TableUtils.createTable(connectionSource, ProjectFile.class);

        } catch (SQLException | RuntimeException e) {
            // Logged as "Project File", with a space, unlike the class name ProjectFile.
            DebugLog.errorWithCause(logTag, "Could not create new table Project File", e);
        }
        try {
            TableUtils.createTable(connectionSource, ProjectNote.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Project Note", e);
        }
        try {
            TableUtils.createTable(connectionSource, ProjectStatus.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ProjectStatus", e);
        }
        try {
            TableUtils.createTable(connectionSource, StoreStash.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table StoreStash", e);
        }
        try {
            TableUtils.createTable(connectionSource, OpticalPort.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table OpticalPort", e);
        }
        try {
            TableUtils.createTable(connectionSource, MeterConfiguration.class);
        } catch (SQLException | RuntimeException e) {
            // The message says SmartMeterConfiguration while the class is MeterConfiguration.
            DebugLog.errorWithCause(logTag, "Could not create new table SmartMeterConfiguration", e);
        }
        try {
            // The three join tables are created before Contract and Subcontractor. Each step is
            // logged on its own if it fails.
            TableUtils.createTable(connectionSource, ContractEmployees.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ContractEmployees", e);
        }
        try {
            TableUtils.createTable(connectionSource, SubcontractorEmployees.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table SubcontractorEmployees", e);
        }
        try {
            TableUtils.createTable(connectionSource, ContractSubContractors.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ContractSubContractors", e);
        }
        try {
            TableUtils.createTable(connectionSource, Contract.class);
       }catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Contract", e);
        }

        try {
            TableUtils.createTable(connectionSource, Subcontractor.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Subcontractor", e);
        }



        // This writes a single settings row with ID 0 that holds the installed app's versionName
        // and versionCode. It runs last, after the TeltalioSettings table exists. Only
        // NameNotFoundException is caught. In that case the stack trace is printed and no settings
        // row is written.
        RuntimeExceptionDao<TeltalioSettings, Integer> teltalioDao = getTeltalioSettingsRuntimeDao();
        // Outside any try block: only obtaining the DAO and the PackageManager lookup come before
        // the insert.
        try {
            // Flags of 0 ask for no extra package details. Only versionName and versionCode are
            // read.
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            String version = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            TeltalioSettings g = new TeltalioSettings();
            // The ID is fixed at 0, so this writes at most one settings row. If a row with ID 0
            // already exists, create throws a RuntimeException that the NameNotFoundException
            // catch doesn't handle, and it leaves onCreate.
            g.setID(0);
            g.setVersionName(version);
            g.setVersionCode(versionCode);
            teltalioDao.create(g);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step is chosen by oldVersion alone. For example, with oldVersion 120 the checks for 90
     * through 120 are false, and migrations 121, 122 and so on through 135 run in order: fifteen
     * steps. newVersion isn't read.
     */
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // One runner serves every step, built from the same wrapped database and connection source
        // this helper received.
        MigrationRunner migrationRunner = new MigrationRunner(sqLiteDatabase, connectionSource, this);
        // For schemas older than 90, migration 90 runs and then onCreate. Tables that already
        // exist are logged as failures, and the later checks for 91 and up still run.
        if (oldVersion < 90) {
            migrationRunner.runMigration(90);
            // onCreate also re-attempts the form-status, job-status and settings inserts on a
            // database that may already hold those rows.
            onCreate(sqLiteDatabase, connectionSource);
        }

        // There is no step for 92. A database at version 91 goes straight to migration 93.
        if (oldVersion < 91)
            migrationRunner.runMigration(91);
        // Likewise there is no step for 94. From 93, the next migration is 95.
        if (oldVersion < 93)
            migrationRunner.runMigration(93);
        if (oldVersion < 95)
            migrationRunner.runMigration(95);
        if (oldVersion < 96)
            migrationRunner.runMigration(96);
        if (oldVersion < 97)
            migrationRunner.runMigration(97);
        if (oldVersion < 98)
            migrationRunner.runMigration(98);
        if (oldVersion < 99)
            migrationRunner.runMigration(99);
        if (oldVersion < 100)
            migrationRunner.runMigration(100);
        if (oldVersion < 101)
            migrationRunner.runMigration(101);
        if (oldVersion < 102)
            migrationRunner.runMigration(102);
        if (oldVersion < 103)
            migrationRunner.runMigration(103);
        if (oldVersion < 104)
            migrationRunner.runMigration(104);
        if (oldVersion < 105)
            migrationRunner.runMigration(105);
        if (oldVersion < 106)
            migrationRunner.runMigration(106);
        if (oldVersion < 107)
            migrationRunner.runMigration(107);
        if (oldVersion < 108)
            migrationRunner.runMigration(108);
        if (oldVersion < 109)
            migrationRunner.runMigration(109);
        if (oldVersion < 110)
            migrationRunner.runMigration(110);
        if (oldVersion < 111)
            migrationRunner.runMigration(111);
        if (oldVersion < 112)
            migrationRunner.runMigration(112);
        if (oldVersion < 113)
            migrationRunner.runMigration(113);
        // Step 114 is absent. A database at 113 moves on to 115.
        if (oldVersion < 115)
            migrationRunner.runMigration(115);
        // Step 116 is absent as well. From 115, migration 117 is next.
        if (oldVersion < 117)
            migrationRunner.runMigration(117);
        if (oldVersion < 118)
            migrationRunner.runMigration(118);
        if (oldVersion < 119)
            migrationRunner.runMigration(119);
        if(oldVersion < 120)
            migrationRunner.runMigration(120);
        if(oldVersion < 121)
            migrationRunner.runMigration(121);
        if(oldVersion < 122)
            migrationRunner.runMigration(122);
        if(oldVersion < 123)
            migrationRunner.runMigration(123);
        if(oldVersion < 124)
            migrationRunner.runMigration(124);
        if(oldVersion < 125)
            migrationRunner.runMigration(125);
        if(oldVersion < 126)
            migrationRunner.runMigration(126);
        if(oldVersion < 127)
            migrationRunner.runMigration(127);
        if(oldVersion < 128)
            migrationRunner.runMigration(128);
        if(oldVersion < 129)
            migrationRunner.runMigration(129);
        if(oldVersion < 130)
            migrationRunner.runMigration(130);
        if(oldVersion < 131)
            migrationRunner.runMigration(131);
        if(oldVersion < 132)
            migrationRunner.runMigration(132);
        if(oldVersion < 133)
            migrationRunner.runMigration(133);
        if(oldVersion < 134)
            migrationRunner.runMigration(134);
        // This last step matches the version 135 that the context-only constructor passes.
        if (oldVersion < 135)
            migrationRunner.runMigration(135);
        // After any upgrade the user is marked logged out. The empty catch means a failure there
        // doesn't undo or abort the migrations that already ran.
        try {
            AppPreferences.setLoggedOut(context);
        } catch (Exception e) {

        }
    }

    /**
     * ORMLite's getDao with its SQLException thrown as a RuntimeException, as the runtime DAOs do:
     * most callers of the plain DAO getters handle no SQLException.
     */
    private <T> Dao<T, Integer> uncheckedDao(Class<T> clazz) {
        // Lets the plain DAO getters that use this helper declare no checked exception.
        try {
            return getDao(clazz);
        } catch (SQLException e) {
            // The message carries only the simple class name, for example "Could not create a DAO
            // for Job" for Job.class, and the original SQLException is kept as the cause.
            throw new RuntimeException("Could not create a DAO for " + clazz.getSimpleName(), e);
        }
    }

    /**
     * Returns the Database Access Object (DAO) for our Address class. It will create it or just give the cached
     * value.
     */
    public Dao<Address, Integer> getAddressDao() {
        // The first call builds and stores the DAO, and later calls return the stored one. If
        // uncheckedDao throws, the field stays null, so the next call tries again.
        if (addressDao == null) {
            addressDao = uncheckedDao(Address.class);
        }
        return addressDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our Address class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<Address, Integer> getAddressRuntimeDao() {
        if (addressRuntimeDao == null) {
            // ORMLite's helper method wraps the class's DAO so that its calls throw
            // RuntimeException instead of the checked SQLException.
            addressRuntimeDao = getRuntimeExceptionDao(Address.class);
            // With the object cache off, every query builds fresh objects from the rows. The same
            // row read twice gives two distinct instances, and an edit to one is not seen through
            // the other.
            addressRuntimeDao.setObjectCache(false);
        }
        return addressRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our Company class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<Company, Integer> getCompanyRuntimeDao() {
        if (companyRuntimeDao == null) {
            // getCompanyDao forwards here, so Company callers get this runtime DAO whichever
            // getter they call.
            companyRuntimeDao = getRuntimeExceptionDao(Company.class);
            companyRuntimeDao.setObjectCache(false);
        }
        return companyRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our Customer class. It will create it or just give the cached
     * value.
     */
    public Dao<Customer, Integer> getCustomerDao() {
        if (customerDao == null) {
            // This getter leaves the object-cache setting alone, unlike getCustomerRuntimeDao
            // below, which turns it off.
            customerDao = uncheckedDao(Customer.class);
        }
        return customerDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our Customer class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<Customer, Integer> getCustomerRuntimeDao() {
        if (customerRuntimeDao == null) {
            // Stored in its own field, so this getter and getCustomerDao each keep a separate
            // reference.
            customerRuntimeDao = getRuntimeExceptionDao(Customer.class);
            customerRuntimeDao.setObjectCache(false);
        }
        return customerRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our Employee class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<Employee, Integer> getEmployeeRuntimeDao() {
        if (employeeRuntimeDao == null) {
            // getEmployeeDao forwards to this getter.
            employeeRuntimeDao = getRuntimeExceptionDao(Employee.class);
            employeeRuntimeDao.setObjectCache(false);
        }
        return employeeRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our Form class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<Form, Integer> getFormRuntimeDao() {
        if (formRuntimeDao == null) {
            // getFormDao forwards here as well, so both names give the same instance.
            formRuntimeDao = getRuntimeExceptionDao(Form.class);
            formRuntimeDao.setObjectCache(false);
        }
        return formRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our FormField class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<FormField, Integer> getFormFieldRuntimeDao() {
        if (formFieldRuntimeDao == null) {
            // Reached directly or through getFormFieldDao.
            formFieldRuntimeDao = getRuntimeExceptionDao(FormField.class);
            formFieldRuntimeDao.setObjectCache(false);
        }
        return formFieldRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our FormFieldFile class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<FormFieldFile, Integer> getFormFieldFileRuntimeDao() {
        if (formFieldFileRuntimeDao == null) {
            // getFormFieldFileDao forwards to this getter.
            formFieldFileRuntimeDao = getRuntimeExceptionDao(FormFieldFile.class);
            formFieldFileRuntimeDao.setObjectCache(false);
        }
        return formFieldFileRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our FormStatus class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<FormStatus, Integer> getFormStatusRuntimeDao() {
        if (formStatusRuntimeDao == null) {
            // onCreate calls this getter right after the FormStatus table is created.
            // getFormStatusDao also lands here.
            formStatusRuntimeDao = getRuntimeExceptionDao(FormStatus.class);
            formStatusRuntimeDao.setObjectCache(false);
        }
        return formStatusRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our FormTemplate class. It will create it or just give the cached
     * value.
     */
    public Dao<FormTemplate, Integer> getFormTemplateDao() {
        if (formTemplateDao == null) {
            // FormTemplate is offered both ways. This field holds the plain DAO from uncheckedDao,
            // separate from the runtime DAO below.
            formTemplateDao = uncheckedDao(FormTemplate.class);
        }
        return formTemplateDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our FormTemplate class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<FormTemplate, Integer> getFormTemplateRuntimeDao() {
        if (formTemplateRuntimeDao == null) {
            // This getter is reached only by name. getFormTemplateDao returns the separate plain
            // DAO, not this one.
            formTemplateRuntimeDao = getRuntimeExceptionDao(FormTemplate.class);
            formTemplateRuntimeDao.setObjectCache(false);
        }
        return formTemplateRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our FormTemplateField class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<FormTemplateField, Integer> getFormTemplateFieldRuntimeDao() {
        if (formTemplateFieldRuntimeDao == null) {
            // getFormTemplateFieldDao forwards to this getter.
            formTemplateFieldRuntimeDao = getRuntimeExceptionDao(FormTemplateField.class);
            formTemplateFieldRuntimeDao.setObjectCache(false);
        }
        return formTemplateFieldRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our FormTemplateWorkflow class. It will create it or just give the cached
     * value.
     * <p/>
     * RuntimeExceptionDao only throws RuntimeExceptions.
     */
    public RuntimeExceptionDao<FormTemplateWorkflow, Integer> getFormTemplateWorkflowRuntimeDao() {
        if (formTemplateWorkflowRuntimeDao == null) {
            // getFormTemplateWorkflowDao forwards to this getter.
            formTemplateWorkflowRuntimeDao = getRuntimeExceptionDao(FormTemplateWorkflow.class);
            formTemplateWorkflowRuntimeDao.setObjectCache(false);
        }
        return formTemplateWorkflowRuntimeDao;
    }

    /**
     * Returns the Database Access Object (DAO) for our Job class. It will create it or just give the cached
     * value.
     */
    public Dao<Job, Integer> getJobDao() {
        if (jobDao == null) {
            // If the DAO can't be built, the RuntimeException from uncheckedDao reaches the caller
            // and jobDao stays null for a later retry.
            jobDao = uncheckedDao(Job.class);
        }
        return jobDao;
    }

    /**
     * Runtime Job DAO with the object cache off. Its field is separate from jobDao, so both kinds
     * may be live at once.
     */
    public RuntimeExceptionDao<Job, Integer> getJobRuntimeDao() {
        if (jobRuntimeDao == null) {
            jobRuntimeDao = getRuntimeExceptionDao(Job.class);
            jobRuntimeDao.setObjectCache(false);
        }
        return jobRuntimeDao;
    }

    /**
     * Plain S3File DAO, built once through uncheckedDao and kept after the first success.
     */
    public Dao<S3File, Integer> getS3FileDao() {
        if (s3FileDao == null) {
            s3FileDao = uncheckedDao(S3File.class);
        }
        return s3FileDao;
    }

    /**
     * Runtime S3File DAO. Its object cache is disabled the first time it is built.
     */
    public RuntimeExceptionDao<S3File, Integer> getS3FileRuntimeDao() {
        if (s3FileRuntimeDao == null) {
            s3FileRuntimeDao = getRuntimeExceptionDao(S3File.class);
            s3FileRuntimeDao.setObjectCache(false);
        }
        return s3FileRuntimeDao;
    }

    /**
     * Plain JobTemplate DAO. A build failure surfaces unchecked and leaves the field empty.
     */
    public Dao<JobTemplate, Integer> getJobTemplateDao() {
        if (jobTemplateDao == null) {
            jobTemplateDao = uncheckedDao(JobTemplate.class);
        }
        return jobTemplateDao;
    }

    /**
     * Runtime JobTemplate DAO, stored apart from jobTemplateDao.
     */
    public RuntimeExceptionDao<JobTemplate, Integer> getJobTemplateRuntimeDao() {
        if (jobTemplateRuntimeDao == null) {
            jobTemplateRuntimeDao = getRuntimeExceptionDao(JobTemplate.class);
            jobTemplateRuntimeDao.setObjectCache(false);
        }
        return jobTemplateRuntimeDao;
    }

    /**
     * Plain JobTemplateField DAO, built lazily through uncheckedDao.
     */
    public Dao<JobTemplateField, Integer> getJobTemplateFieldDao() {
        if (jobTemplateFieldDao == null) {
            jobTemplateFieldDao = uncheckedDao(JobTemplateField.class);
        }
        return jobTemplateFieldDao;
    }

    /**
     * Runtime JobTemplateField DAO with object caching off.
     */
    public RuntimeExceptionDao<JobTemplateField, Integer> getJobTemplateFieldRuntimeDao() {
        if (jobTemplateFieldRuntimeDao == null) {
            jobTemplateFieldRuntimeDao = getRuntimeExceptionDao(JobTemplateField.class);
            jobTemplateFieldRuntimeDao.setObjectCache(false);
        }
        return jobTemplateFieldRuntimeDao;
    }

    /**
     * Plain JobTemplateWorkflow DAO, built lazily through uncheckedDao.
     */
    public Dao<JobTemplateWorkflow, Integer> getJobTemplateWorkflowDao() {
        if (jobTemplateWorkflowDao == null) {
            jobTemplateWorkflowDao = uncheckedDao(JobTemplateWorkflow.class);
        }
        return jobTemplateWorkflowDao;
    }

    /**
     * Runtime JobTemplateWorkflow DAO. The first build disables its object cache.
     */
    public RuntimeExceptionDao<JobTemplateWorkflow, Integer> getJobTemplateWorkflowRuntimeDao() {
        if (jobTemplateWorkflowRuntimeDao == null) {
            jobTemplateWorkflowRuntimeDao = getRuntimeExceptionDao(JobTemplateWorkflow.class);
            jobTemplateWorkflowRuntimeDao.setObjectCache(false);
        }
        return jobTemplateWorkflowRuntimeDao;
    }

    /**
     * Unlike most plain getters here, this one calls getDao directly, so a build failure reaches
     * the caller as a checked SQLException that the caller must handle.
     */
    public Dao<JobStatus, Integer> getJobStatusDao() throws SQLException {
        if (jobStatusDao == null) {
            jobStatusDao = getDao(JobStatus.class);
        }
        return jobStatusDao;
    }

    public RuntimeExceptionDao<JobStatus, Integer> getJobStatusRuntimeDao() {
        // onCreate reaches this getter inside the JobStatus try block, right after creating the
        // table, and uses it for all fifteen seed inserts.
        if (jobStatusRuntimeDao == null) {
            jobStatusRuntimeDao = getRuntimeExceptionDao(JobStatus.class);
            jobStatusRuntimeDao.setObjectCache(false);
        }
        return jobStatusRuntimeDao;
    }

    /**
     * Plain DAO for JobStatusChangeMessage, the table that onCreate's messages label JobNote.
     */
    public Dao<JobStatusChangeMessage, Integer> getJobStatusChangeMessageDao() {
        if (jobStatusChangeMessageDao == null) {
            jobStatusChangeMessageDao = uncheckedDao(JobStatusChangeMessage.class);
        }
        return jobStatusChangeMessageDao;
    }

    /**
     * Runtime form of the same table, with its object cache switched off.
     */
    public RuntimeExceptionDao<JobStatusChangeMessage, Integer> getJobStatusChangeMessageRuntimeDao() {
        if (jobStatusChangeMessageRuntimeDao == null) {
            jobStatusChangeMessageRuntimeDao = getRuntimeExceptionDao(JobStatusChangeMessage.class);
            jobStatusChangeMessageRuntimeDao.setObjectCache(false);
        }
        return jobStatusChangeMessageRuntimeDao;
    }

    /**
     * getJobFieldDao forwards here, so JobField callers always get a runtime DAO.
     */
    public RuntimeExceptionDao<JobField, Integer> getJobFieldRuntimeDao() {
        if (jobFieldRuntimeDao == null) {
            jobFieldRuntimeDao = getRuntimeExceptionDao(JobField.class);
            jobFieldRuntimeDao.setObjectCache(false);
        }
        return jobFieldRuntimeDao;
    }

    /**
     * getJobFieldFileDao forwards here.
     */
    public RuntimeExceptionDao<JobFieldFile, Integer> getJobFieldFileRuntimeDao() {
        if (jobFieldFileRuntimeDao == null) {
            jobFieldFileRuntimeDao = getRuntimeExceptionDao(JobFieldFile.class);
            jobFieldFileRuntimeDao.setObjectCache(false);
        }
        return jobFieldFileRuntimeDao;
    }

    /**
     * getJobWorkflowDao forwards here.
     */
    public RuntimeExceptionDao<JobWorkflow, Integer> getJobWorkflowRuntimeDao() {
        if (jobWorkflowRuntimeDao == null) {
            jobWorkflowRuntimeDao = getRuntimeExceptionDao(JobWorkflow.class);
            jobWorkflowRuntimeDao.setObjectCache(false);
        }
        return jobWorkflowRuntimeDao;
    }

    /**
     * getJobWorkflowFileDao forwards here.
     */
    public RuntimeExceptionDao<JobWorkflowFile, Integer> getJobWorkflowFileRuntimeDao() {
        if (jobWorkflowFileRuntimeDao == null) {
            jobWorkflowFileRuntimeDao = getRuntimeExceptionDao(JobWorkflowFile.class);
            jobWorkflowFileRuntimeDao.setObjectCache(false);
        }
        return jobWorkflowFileRuntimeDao;
    }

    /**
     * Plain Person DAO, built lazily through uncheckedDao.
     */
    public Dao<Person, Integer> getPersonDao() {
        if (personDao == null) {
            personDao = uncheckedDao(Person.class);
        }
        return personDao;
    }

    /**
     * Runtime Person DAO, kept in a field separate from personDao.
     */
    public RuntimeExceptionDao<Person, Integer> getPersonRuntimeDao() {
        if (personRuntimeDao == null) {
            personRuntimeDao = getRuntimeExceptionDao(Person.class);
            personRuntimeDao.setObjectCache(false);
        }
        return personRuntimeDao;
    }

    /**
     * getShiftDao forwards to this getter.
     */
    public RuntimeExceptionDao<Shift, Integer> getShiftRuntimeDao() {
        if (shiftRuntimeDao == null) {
            shiftRuntimeDao = getRuntimeExceptionDao(Shift.class);
            shiftRuntimeDao.setObjectCache(false);
        }
        return shiftRuntimeDao;
    }

    /**
     * getStepAlarmDao forwards to this getter.
     */
    public RuntimeExceptionDao<StepAlarm, Integer> getStepAlarmRuntimeDao() {
        if (stepAlarmRuntimeDao == null) {
            stepAlarmRuntimeDao = getRuntimeExceptionDao(StepAlarm.class);
            stepAlarmRuntimeDao.setObjectCache(false);
        }
        return stepAlarmRuntimeDao;
    }

    /**
     * getTrackDao forwards to this getter.
     */
    public RuntimeExceptionDao<Track, Integer> getTrackRuntimeDao() {
        if (trackRuntimeDao == null) {
            trackRuntimeDao = getRuntimeExceptionDao(Track.class);
            trackRuntimeDao.setObjectCache(false);
        }
        return trackRuntimeDao;
    }

    /**
     * onCreate calls this getter before writing the version row with ID 0. getTeltalioSettingsDao
     * forwards here too.
     */
    public RuntimeExceptionDao<TeltalioSettings, Integer> getTeltalioSettingsRuntimeDao() {
        if (teltalioSettingsRuntimeDao == null) {
            teltalioSettingsRuntimeDao = getRuntimeExceptionDao(TeltalioSettings.class);
            teltalioSettingsRuntimeDao.setObjectCache(false);
        }
        return teltalioSettingsRuntimeDao;
    }

    /**
     * Plain CompanyFileUpload DAO. A failure to build it arrives as a RuntimeException.
     */
    public Dao<CompanyFileUpload, Integer> getCompanyFileUploadDao() {
        if (companyFileUploadDao == null) {
            companyFileUploadDao = uncheckedDao(CompanyFileUpload.class);
        }
        return companyFileUploadDao;
    }

    /**
     * Runtime CompanyFileUpload DAO, with the object cache off from its first build.
     */
    public RuntimeExceptionDao<CompanyFileUpload, Integer> getCompanyFileUploadRuntimeDao() {
        if (companyFileUploadRuntimeDao == null) {
            companyFileUploadRuntimeDao = getRuntimeExceptionDao(CompanyFileUpload.class);
            companyFileUploadRuntimeDao.setObjectCache(false);
        }
        return companyFileUploadRuntimeDao;
    }

    /**
     * Runtime DAO for the distribution list itself. The email, SMS and telephone entries each have
     * their own getter below.
     */
    public RuntimeExceptionDao<ValviRoDistributionList, Integer> getValviRoDistributionListRuntimeDao() {
        if (valviRoDistributionListRuntimeDao == null) {
            valviRoDistributionListRuntimeDao = getRuntimeExceptionDao(ValviRoDistributionList.class);
            valviRoDistributionListRuntimeDao.setObjectCache(false);
        }
        return valviRoDistributionListRuntimeDao;
    }

    /**
     * Email entries of the distribution lists, built lazily with caching off.
     */
    public RuntimeExceptionDao<ValviRoDistributionListEmail, Integer> getValviRoDistributionListEmailRuntimeDao() {
        if (valviRoDistributionListEmailRuntimeDao == null) {
            valviRoDistributionListEmailRuntimeDao = getRuntimeExceptionDao(ValviRoDistributionListEmail.class);
            valviRoDistributionListEmailRuntimeDao.setObjectCache(false);
        }
        return valviRoDistributionListEmailRuntimeDao;
    }

    /**
     * SMS entries, built the same way as the email entries.
     */
    public RuntimeExceptionDao<ValviRoDistributionListSms, Integer> getValviRoDistributionListSmsRuntimeDao() {
        if (valviRoDistributionListSmsRuntimeDao == null) {
            valviRoDistributionListSmsRuntimeDao = getRuntimeExceptionDao(ValviRoDistributionListSms.class);
            valviRoDistributionListSmsRuntimeDao.setObjectCache(false);
        }
        return valviRoDistributionListSmsRuntimeDao;
    }

    /**
     * Telephone entries, the fourth of the distribution-list DAOs.
     */
    public RuntimeExceptionDao<ValviRoDistributionListTelephone, Integer> getValviRoDistributionListTelephoneRuntimeDao() {
        if (valviRoDistributionListTelephoneRuntimeDao == null) {
            valviRoDistributionListTelephoneRuntimeDao = getRuntimeExceptionDao(ValviRoDistributionListTelephone.class);
            valviRoDistributionListTelephoneRuntimeDao.setObjectCache(false);
        }
        return valviRoDistributionListTelephoneRuntimeDao;
    }

    /**
     * getValviRoPanicSettingDao forwards to this getter.
     */
    public RuntimeExceptionDao<ValviRoPanicSetting, Integer> getValviRoPanicSettingRuntimeDao() {
        if (valviRoPanicSettingRuntimeDao == null) {
            valviRoPanicSettingRuntimeDao = getRuntimeExceptionDao(ValviRoPanicSetting.class);
            valviRoPanicSettingRuntimeDao.setObjectCache(false);
        }
        return valviRoPanicSettingRuntimeDao;
    }

    /**
     * getValviRoCheckInSettingDao forwards to this getter.
     */
    public RuntimeExceptionDao<ValviRoCheckInSetting, Integer> getValviRoCheckInSettingRuntimeDao() {
        if (valviRoCheckInSettingRuntimeDao == null) {
            valviRoCheckInSettingRuntimeDao = getRuntimeExceptionDao(ValviRoCheckInSetting.class);
            valviRoCheckInSettingRuntimeDao.setObjectCache(false);
        }
        return valviRoCheckInSettingRuntimeDao;
    }

    /**
     * getValviRoStillSettingDao forwards to this getter.
     */
    public RuntimeExceptionDao<ValviRoStillSetting, Integer> getValviRoStillSettingRuntimeDao() {
        if (valviRoStillSettingRuntimeDao == null) {
            valviRoStillSettingRuntimeDao = getRuntimeExceptionDao(ValviRoStillSetting.class);
            valviRoStillSettingRuntimeDao.setObjectCache(false);
        }
        return valviRoStillSettingRuntimeDao;
    }

    /**
     * getMeterConfigurationDao forwards here. Its table is the one onCreate logs as
     * SmartMeterConfiguration.
     */
    public RuntimeExceptionDao<MeterConfiguration, Integer> getMeterConfigurationRuntimeDao() {
        if (meterConfigurationRuntimeDao == null) {
            meterConfigurationRuntimeDao = getRuntimeExceptionDao(MeterConfiguration.class);
            meterConfigurationRuntimeDao.setObjectCache(false);
        }
        return meterConfigurationRuntimeDao;
    }

    /**
     * getTeamEmployeeDao forwards to this getter.
     */
    public RuntimeExceptionDao<TeamEmployee, Integer> getTeamEmployeeRuntimeDao() {
        if (teamEmployeeRuntimeDao == null) {
            teamEmployeeRuntimeDao = getRuntimeExceptionDao(TeamEmployee.class);
            teamEmployeeRuntimeDao.setObjectCache(false);
        }
        return teamEmployeeRuntimeDao;
    }

    /**
     * Plain TeamJobTemplate DAO, built lazily through uncheckedDao.
     */
    public Dao<TeamJobTemplate, Integer> getTeamJobTemplateDao() {
        if (teamJobTemplateDao == null) {
            teamJobTemplateDao = uncheckedDao(TeamJobTemplate.class);
        }
        return teamJobTemplateDao;
    }

    /**
     * Runtime TeamJobTemplate DAO, stored apart from the plain one.
     */
    public RuntimeExceptionDao<TeamJobTemplate, Integer> getTeamJobTemplateRuntimeDao() {
        if (teamJobTemplateRuntimeDao == null) {
            teamJobTemplateRuntimeDao = getRuntimeExceptionDao(TeamJobTemplate.class);
            teamJobTemplateRuntimeDao.setObjectCache(false);
        }
        return teamJobTemplateRuntimeDao;
    }

    /**
     * Plain AssetCompanyStatus DAO. A failure surfaces unchecked.
     */
    public Dao<AssetCompanyStatus, Integer> getAssetCompanyStatusDao() {
        if (assetCompanyStatusDao == null) {
            assetCompanyStatusDao = uncheckedDao(AssetCompanyStatus.class);
        }
        return assetCompanyStatusDao;
    }

    /**
     * Runtime AssetCompanyStatus DAO with the object cache off.
     */
    public RuntimeExceptionDao<AssetCompanyStatus, Integer> getAssetCompanyStatusRuntimeDao() {
        if (assetCompanyStatusRuntimeDao == null) {
            assetCompanyStatusRuntimeDao = getRuntimeExceptionDao(AssetCompanyStatus.class);
            assetCompanyStatusRuntimeDao.setObjectCache(false);
        }
        return assetCompanyStatusRuntimeDao;
    }

    /**
     * Plain Asset DAO, built once and reused.
     */
    public Dao<Asset, Integer> getAssetDao() {
        if (assetDao == null) {
            assetDao = uncheckedDao(Asset.class);
        }
        return assetDao;
    }

    /**
     * Runtime Asset DAO, built once with caching disabled.
     */
    public RuntimeExceptionDao<Asset, Integer> getAssetRuntimeDao() {
        if (assetRuntimeDao == null) {
            assetRuntimeDao = getRuntimeExceptionDao(Asset.class);
            assetRuntimeDao.setObjectCache(false);
        }
        return assetRuntimeDao;
    }

    /**
     * Declares SQLException because it calls getDao directly. Callers must catch it, unlike with
     * getJobAssetRuntimeDao.
     */
    public Dao<JobAsset, Integer> getJobAssetDao() throws SQLException {
        if (jobAssetDao == null) {
            jobAssetDao = getDao(JobAsset.class);
        }
        return jobAssetDao;
    }

    /**
     * Runtime JobAsset DAO. Here a build failure arrives as a RuntimeException.
     */
    public RuntimeExceptionDao<JobAsset, Integer> getJobAssetRuntimeDao() {
        if (jobAssetRuntimeDao == null) {
            jobAssetRuntimeDao = getRuntimeExceptionDao(JobAsset.class);
            jobAssetRuntimeDao.setObjectCache(false);
        }
        return jobAssetRuntimeDao;
    }

    /**
     * Plain UnassignedJob DAO, built lazily through uncheckedDao.
     */
    public Dao<UnassignedJob, Integer> getUnassignedJobDao() {
        if (unassignedJobDao == null) {
            unassignedJobDao = uncheckedDao(UnassignedJob.class);
        }
        return unassignedJobDao;
    }

    /**
     * Runtime UnassignedJob DAO with the object cache off.
     */
    public RuntimeExceptionDao<UnassignedJob, Integer> getUnassignedJobRuntimeDao() {
        if (unassignedJobRuntimeDao == null) {
            unassignedJobRuntimeDao = getRuntimeExceptionDao(UnassignedJob.class);
            unassignedJobRuntimeDao.setObjectCache(false);
        }
        return unassignedJobRuntimeDao;
    }

    /**
     * Another checked getter: a getDao failure reaches the caller as SQLException and
     * assetCompanyGroupDao stays null.
     */
    public Dao<AssetCompanyGroup, Integer> getAssetCompanyGroupDao() throws SQLException {
        if (assetCompanyGroupDao == null) {
            assetCompanyGroupDao = getDao(AssetCompanyGroup.class);
        }
        return assetCompanyGroupDao;
    }

    /**
     * Runtime AssetCompanyGroup DAO, the unchecked route to the same table.
     */
    public RuntimeExceptionDao<AssetCompanyGroup, Integer> getAssetCompanyGroupRuntimeDao() {
        if (assetCompanyGroupRuntimeDao == null) {
            assetCompanyGroupRuntimeDao = getRuntimeExceptionDao(AssetCompanyGroup.class);
            assetCompanyGroupRuntimeDao.setObjectCache(false);
        }
        return assetCompanyGroupRuntimeDao;
    }

    /**
     * getAssetCompanyFieldDao forwards to this getter.
     */
    public RuntimeExceptionDao<AssetCompanyField, Integer> getAssetCompanyFieldRuntimeDao() {
        if (assetCompanyFieldRuntimeDao == null) {
            assetCompanyFieldRuntimeDao = getRuntimeExceptionDao(AssetCompanyField.class);
            assetCompanyFieldRuntimeDao.setObjectCache(false);
        }
        return assetCompanyFieldRuntimeDao;
    }

    /**
     * Plain TemplateWorkflowAssetReference DAO, built lazily through uncheckedDao.
     */
    public Dao<TemplateWorkflowAssetReference, Integer> getTemplateWorkflowAssetReferenceDao() {
        if (templateWorkflowAssetReferenceDao == null) {
            templateWorkflowAssetReferenceDao = uncheckedDao(TemplateWorkflowAssetReference.class);
        }
        return templateWorkflowAssetReferenceDao;
    }


    /**
     * Runtime form of the same table, with caching off.
     */
    public RuntimeExceptionDao<TemplateWorkflowAssetReference, Integer> getTemplateWorkflowAssetReferenceRuntimeDao() {
        if (templateWorkflowAssetReferenceRuntimeDao == null) {
            templateWorkflowAssetReferenceRuntimeDao = getRuntimeExceptionDao(TemplateWorkflowAssetReference.class);
            templateWorkflowAssetReferenceRuntimeDao.setObjectCache(false);
        }
        return templateWorkflowAssetReferenceRuntimeDao;
    }

    /**
     * getAssetTemplateDao forwards here, so AssetTemplate callers always receive the runtime DAO.
     */
    public RuntimeExceptionDao<AssetTemplate, Integer> getAssetTemplateRuntimeDao() {
        if (assetTemplateRuntimeDao == null) {
            assetTemplateRuntimeDao = getRuntimeExceptionDao(AssetTemplate.class);
            assetTemplateRuntimeDao.setObjectCache(false);
        }
        return assetTemplateRuntimeDao;
    }

    /**
     * Plain AssetField DAO, built lazily through uncheckedDao.
     */
    public Dao<AssetField, Integer> getAssetFieldDao() {
        if (assetFieldDao == null) {
            assetFieldDao = uncheckedDao(AssetField.class);
        }
        return assetFieldDao;
    }

    /**
     * Runtime AssetField DAO, stored apart from assetFieldDao.
     */
    public RuntimeExceptionDao<AssetField, Integer> getAssetFieldRuntimeDao() {
        if (assetFieldRuntimeDao == null) {
            assetFieldRuntimeDao = getRuntimeExceptionDao(AssetField.class);
            assetFieldRuntimeDao.setObjectCache(false);
        }
        return assetFieldRuntimeDao;
    }

    /**
     * getAssetTemplateFieldDao forwards to this getter.
     */
    public RuntimeExceptionDao<AssetTemplateField, Integer> getAssetTemplateFieldRuntimeDao() {
        if (assetTemplateFieldRuntimeDao == null) {
            assetTemplateFieldRuntimeDao = getRuntimeExceptionDao(AssetTemplateField.class);
            assetTemplateFieldRuntimeDao.setObjectCache(false);
        }
        return assetTemplateFieldRuntimeDao;
    }

    /**
     * Plain AssetCompanyTrigger DAO. A build failure surfaces unchecked.
     */
    public Dao<AssetCompanyTrigger, Integer> getAssetCompanyTriggerDao() {
        if (assetCompanyTriggerDao == null) {
            assetCompanyTriggerDao = uncheckedDao(AssetCompanyTrigger.class);
        }
        return assetCompanyTriggerDao;
    }

    /**
     * Runtime AssetCompanyTrigger DAO with the object cache off.
     */
    public RuntimeExceptionDao<AssetCompanyTrigger, Integer> getAssetCompanyTriggerRuntimeDao() {
        if (assetCompanyTriggerRuntimeDao == null) {
            assetCompanyTriggerRuntimeDao = getRuntimeExceptionDao(AssetCompanyTrigger.class);
            assetCompanyTriggerRuntimeDao.setObjectCache(false);
        }
        return assetCompanyTriggerRuntimeDao;
    }

    /**
     * getAssetTriggerDao forwards to this getter.
     */
    public RuntimeExceptionDao<AssetTrigger, Integer> getAssetTriggerRuntimeDao() {
        if (assetTriggerRuntimeDao == null) {
            assetTriggerRuntimeDao = getRuntimeExceptionDao(AssetTrigger.class);
            assetTriggerRuntimeDao.setObjectCache(false);
        }
        return assetTriggerRuntimeDao;
    }

    /**
     * The only getter for AssetTemplateTrigger. No plain-named getter forwards here.
     */
    public RuntimeExceptionDao<AssetTemplateTrigger, Integer> getAssetTemplateTriggerRuntimeDao() {
        if (assetTemplateTriggerRuntimeDao == null) {
            assetTemplateTriggerRuntimeDao = getRuntimeExceptionDao(AssetTemplateTrigger.class);
            assetTemplateTriggerRuntimeDao.setObjectCache(false);
        }
        return assetTemplateTriggerRuntimeDao;
    }

    /**
     * getValviRoAlarmDao forwards to this getter.
     */
    public RuntimeExceptionDao<ValviRoAlarm, Integer> getValviRoAlarmRuntimeDao() {
        if (valviRoAlarmRuntimeDao == null) {
            valviRoAlarmRuntimeDao = getRuntimeExceptionDao(ValviRoAlarm.class);
            valviRoAlarmRuntimeDao.setObjectCache(false);
        }
        return valviRoAlarmRuntimeDao;
    }

    /**
     * getValviRoAlarmTelephoneCallDao forwards to this getter.
     */
    public RuntimeExceptionDao<ValviRoAlarmTelephoneCall, Integer> getValviRoAlarmTelephoneCallRuntimeDao() {
        if (valviRoAlarmTelephoneCallRuntimeDao == null) {
            valviRoAlarmTelephoneCallRuntimeDao = getRuntimeExceptionDao(ValviRoAlarmTelephoneCall.class);
            valviRoAlarmTelephoneCallRuntimeDao.setObjectCache(false);
        }
        return valviRoAlarmTelephoneCallRuntimeDao;
    }

    /**
     * getValviRoAlarmSmsMessageDao forwards to this getter.
     */
    public RuntimeExceptionDao<ValviRoAlarmSmsMessage, Integer> getValviRoAlarmSmsMessageRuntimeDao() {
        if (valviRoAlarmSmsMessageRuntimeDao == null) {
            valviRoAlarmSmsMessageRuntimeDao = getRuntimeExceptionDao(ValviRoAlarmSmsMessage.class);
            valviRoAlarmSmsMessageRuntimeDao.setObjectCache(false);
        }
        return valviRoAlarmSmsMessageRuntimeDao;
    }

    /**
     * Reached only by this name. The email alarm DAO has no forwarding getter.
     */
    public RuntimeExceptionDao<ValviRoAlarmEmailMessage, Integer> getValviRoAlarmEmailMessageRuntimeDao() {
        if (valviRoAlarmEmailMessageRuntimeDao == null) {
            valviRoAlarmEmailMessageRuntimeDao = getRuntimeExceptionDao(ValviRoAlarmEmailMessage.class);
            valviRoAlarmEmailMessageRuntimeDao.setObjectCache(false);
        }
        return valviRoAlarmEmailMessageRuntimeDao;
    }

    /**
     * Plain HTTPSender DAO, built lazily through uncheckedDao.
     */
    public Dao<HTTPSender, Integer> getHttpSenderDao() {
        if (httpSenderDao == null) {
            httpSenderDao = uncheckedDao(HTTPSender.class);
        }
        return httpSenderDao;
    }

    /**
     * Runtime HTTPSender DAO, separate from httpSenderDao.
     */
    public RuntimeExceptionDao<HTTPSender, Integer> getHttpSenderRuntimeDao() {
        if (httpSenderRuntimeDao == null) {
            httpSenderRuntimeDao = getRuntimeExceptionDao(HTTPSender.class);
            httpSenderRuntimeDao.setObjectCache(false);
        }
        return httpSenderRuntimeDao;
    }

    /**
     * getAssetCategoryDao forwards to this getter.
     */
    public RuntimeExceptionDao<AssetCategory, Integer> getAssetCategoryRuntimeDao() {
        if (assetCategoryRuntimeDao == null) {
            assetCategoryRuntimeDao = getRuntimeExceptionDao(AssetCategory.class);
            assetCategoryRuntimeDao.setObjectCache(false);
        }
        return assetCategoryRuntimeDao;
    }

    /**
     * Checked getter: it calls getDao directly and passes a SQLException on to the caller.
     */
    public Dao<AssetSubCategory, Integer> getAssetSubCategoryDao() throws SQLException {
        if (assetSubCategoryDao == null) {
            assetSubCategoryDao = getDao(AssetSubCategory.class);
        }
        return assetSubCategoryDao;
    }

    /**
     * Runtime AssetSubCategory DAO, the route without checked exceptions.
     */
    public RuntimeExceptionDao<AssetSubCategory, Integer> getAssetSubCategoryRuntimeDao() {
        if (assetSubCategoryRuntimeDao == null) {
            assetSubCategoryRuntimeDao = getRuntimeExceptionDao(AssetSubCategory.class);
            assetSubCategoryRuntimeDao.setObjectCache(false);
        }
        return assetSubCategoryRuntimeDao;
    }

    /**
     * getAssetSubCategoryTemplateDao forwards to this getter.
     */
    public RuntimeExceptionDao<AssetSubCategoryTemplate, Integer> getAssetSubCategoryTemplateRuntimeDao() {
        if (assetSubCategoryTemplateRuntimeDao == null) {
            assetSubCategoryTemplateRuntimeDao = getRuntimeExceptionDao(AssetSubCategoryTemplate.class);
            assetSubCategoryTemplateRuntimeDao.setObjectCache(false);
        }
        return assetSubCategoryTemplateRuntimeDao;
    }

    /**
     * Plain JobStatusLog DAO, built lazily through uncheckedDao.
     */
    public Dao<JobStatusLog, Integer> getJobStatusLogDao() {
        if (jobStatusLogDao == null) {
            jobStatusLogDao = uncheckedDao(JobStatusLog.class);
        }
        return jobStatusLogDao;
    }

    /**
     * Runtime JobStatusLog DAO with caching off.
     */
    public RuntimeExceptionDao<JobStatusLog, Integer> getJobStatusLogRuntimeDao() {
        if (jobStatusLogRuntimeDao == null) {
            jobStatusLogRuntimeDao = getRuntimeExceptionDao(JobStatusLog.class);
            jobStatusLogRuntimeDao.setObjectCache(false);
        }
        return jobStatusLogRuntimeDao;
    }

    /**
     * getSalesTaxRateDao forwards to this getter.
     */
    public RuntimeExceptionDao<SalesTaxRate, Integer> getSalesTaxRateRuntimeDao() {
        if (salesTaxRateRuntimeDao == null) {
            salesTaxRateRuntimeDao = getRuntimeExceptionDao(SalesTaxRate.class);
            salesTaxRateRuntimeDao.setObjectCache(false);
        }
        return salesTaxRateRuntimeDao;
    }

    /**
     * Checked getter and the only getter for AssetSubCategoryAsset, so every caller of this table
     * must handle SQLException.
     */
    public Dao<AssetSubCategoryAsset, Integer> getAssetSubCategoryAssetDao() throws SQLException {
        if (assetSubCategoryAssetDao == null) {
            assetSubCategoryAssetDao = getDao(AssetSubCategoryAsset.class);
        }
        return assetSubCategoryAssetDao;
    }

    /**
     * getStoreSchemaDao forwards to this getter.
     */
    public RuntimeExceptionDao<StoreSchema, Integer> getStoreSchemaRuntimeDao() {
        if (storeSchemaRuntimeDao == null) {
            storeSchemaRuntimeDao = getRuntimeExceptionDao(StoreSchema.class);
            storeSchemaRuntimeDao.setObjectCache(false);
        }
        return storeSchemaRuntimeDao;
    }

    /**
     * getStoreDao forwards to this getter.
     */
    public RuntimeExceptionDao<Store, Integer> getStoreRuntimeDao() {
        if (storeRuntimeDao == null) {
            storeRuntimeDao = getRuntimeExceptionDao(Store.class);
            storeRuntimeDao.setObjectCache(false);
        }
        return storeRuntimeDao;
    }

    /**
     * Plain Project DAO, built lazily through uncheckedDao.
     */
    public Dao<Project, Integer> getProjectDao() {
        if (projectDao == null) {
            projectDao = uncheckedDao(Project.class);
        }
        return projectDao;
    }

    /**
     * Runtime Project DAO, stored apart from projectDao.
     */
    public RuntimeExceptionDao<Project, Integer> getProjectRuntimeDao() {
        if (projectRuntimeDao == null) {
            projectRuntimeDao = getRuntimeExceptionDao(Project.class);
            projectRuntimeDao.setObjectCache(false);
        }
        return projectRuntimeDao;
    }

    /**
     * Checked getter. A getDao failure reaches the caller as SQLException and the field stays null
     * for a retry.
     */
    public Dao<ProjectFile, Integer> getProjectFileDao() throws SQLException {
        if (projectFileDao == null) {
            projectFileDao = getDao(ProjectFile.class);
        }
        return projectFileDao;

    }

    /**
     * Runtime ProjectFile DAO, the unchecked route to the same table.
     */
    public RuntimeExceptionDao<ProjectFile, Integer> getProjectFileRuntimeDao() {
        if (projectFileRuntimeDao == null) {
            projectFileRuntimeDao = getRuntimeExceptionDao(ProjectFile.class);
            projectFileRuntimeDao.setObjectCache(false);
        }
        return projectFileRuntimeDao;

    }

    /**
     * Checked getter for ProjectNote. Callers handle SQLException themselves.
     */
    public Dao<ProjectNote, Integer> getProjectNoteDao() throws SQLException {
        if (projectNoteDao == null) {
            projectNoteDao = getDao(ProjectNote.class);
        }
        return projectNoteDao;

    }

    /**
     * Runtime ProjectNote DAO with the object cache off.
     */
    public RuntimeExceptionDao<ProjectNote, Integer> getProjectNoteRuntimeDao() {
        if (projectNoteRuntimeDao == null) {
            projectNoteRuntimeDao = getRuntimeExceptionDao(ProjectNote.class);
            projectNoteRuntimeDao.setObjectCache(false);
        }
        return projectNoteRuntimeDao;

    }

    /**
     * Plain ProjectStatus DAO, built lazily through uncheckedDao.
     */
    public Dao<ProjectStatus, Integer> getProjectStatusDao() {
        if (projectStatusDao == null) {
            projectStatusDao = uncheckedDao(ProjectStatus.class);
        }
        return projectStatusDao;

    }

    /**
     * Runtime ProjectStatus DAO, kept in its own field.
     */
    public RuntimeExceptionDao<ProjectStatus, Integer> getProjectStatusRuntimeDao() {
        if (projectStatusRuntimeDao == null) {
            projectStatusRuntimeDao = getRuntimeExceptionDao(ProjectStatus.class);
            projectStatusRuntimeDao.setObjectCache(false);
        }
        return projectStatusRuntimeDao;

    }

    /**
     * getStoreStashDao forwards to this getter.
     */
    public RuntimeExceptionDao<StoreStash, Integer> getStoreStashRuntimeDao() {
        if (storeStashRuntimeDao == null) {
            storeStashRuntimeDao = getRuntimeExceptionDao(StoreStash.class);
            storeStashRuntimeDao.setObjectCache(false);
        }
        return storeStashRuntimeDao;
    }

    /**
     * getOpticalPortDao forwards to this getter.
     */
    public RuntimeExceptionDao<OpticalPort, Integer> getOpticalPortRuntimeDao() {
        if (opticalPortRuntimeDao == null) {
            opticalPortRuntimeDao = getRuntimeExceptionDao(OpticalPort.class);
            opticalPortRuntimeDao.setObjectCache(false);
        }
        return opticalPortRuntimeDao;
    }

    /**
     * Plain Contract DAO, built lazily through uncheckedDao.
     */
    public Dao<Contract, Integer> getContractDao() {
        if (contractDao == null) {
            contractDao = uncheckedDao(Contract.class);
        }
        return contractDao;
    }

    /**
     * Runtime Contract DAO, stored apart from contractDao.
     */
    public RuntimeExceptionDao<Contract, Integer> getContractRuntimeDao() {
        if (contractRuntimeDao == null) {
            contractRuntimeDao = getRuntimeExceptionDao(Contract.class);
            contractRuntimeDao.setObjectCache(false);
        }
        return contractRuntimeDao;
    }

    /**
     * Plain Subcontractor DAO. A build failure surfaces unchecked.
     */
    public Dao<Subcontractor, Integer> getSubcontractorDao() {
        if (subcontractorDao == null) {
            subcontractorDao = uncheckedDao(Subcontractor.class);
        }
        return subcontractorDao;
    }

    /**
     * Runtime Subcontractor DAO with the object cache off.
     */
    public RuntimeExceptionDao<Subcontractor, Integer> getSubcontractorRuntimeDao() {
        if (subcontractorRuntimeDao == null) {
            subcontractorRuntimeDao = getRuntimeExceptionDao(Subcontractor.class);
            subcontractorRuntimeDao.setObjectCache(false);
        }
        return subcontractorRuntimeDao;
    }

    /**
     * The only getter for the ContractEmployees join table.
     */
    public RuntimeExceptionDao<ContractEmployees, Integer> getContractEmployeesRuntimeDao() {
        if (contractEmployeesRuntimeDao == null) {
            contractEmployeesRuntimeDao = getRuntimeExceptionDao(ContractEmployees.class);
            contractEmployeesRuntimeDao.setObjectCache(false);
        }
        return contractEmployeesRuntimeDao;
    }

    /**
     * getSubcontractorEmployeesDao forwards to this getter.
     */
    public RuntimeExceptionDao<SubcontractorEmployees, Integer> getSubcontractorEmployeesRuntimeDao() {
        if (subcontractorEmployeesRuntimeDao == null) {
            subcontractorEmployeesRuntimeDao = getRuntimeExceptionDao(SubcontractorEmployees.class);
            subcontractorEmployeesRuntimeDao.setObjectCache(false);
        }
        return subcontractorEmployeesRuntimeDao;
    }

    /**
     * The only getter for the ContractSubContractors join table.
     */
    public RuntimeExceptionDao<ContractSubContractors, Integer> getContractSubContractorsRuntimeDao() {
        if (contractSubContractorsRuntimeDao == null) {
            contractSubContractorsRuntimeDao = getRuntimeExceptionDao(ContractSubContractors.class);
            contractSubContractorsRuntimeDao.setObjectCache(false);
        }
        return contractSubContractorsRuntimeDao;
    }

    /*
     * The plain DAO getters that callers use in the RuntimeExceptionDao form: each hands back the
     * entity's runtime DAO.
     */

    public RuntimeExceptionDao<AssetCategory, Integer> getAssetCategoryDao() {
        // Returns the runtime DAO instead of a Dao, so callers need no SQLException handling and
        // get the object cache off.
        return getAssetCategoryRuntimeDao();
    }

    public RuntimeExceptionDao<AssetCompanyField, Integer> getAssetCompanyFieldDao() {
        // Same instance as getAssetCompanyFieldRuntimeDao returns.
        return getAssetCompanyFieldRuntimeDao();
    }

    public RuntimeExceptionDao<AssetSubCategoryTemplate, Integer> getAssetSubCategoryTemplateDao() {
        return getAssetSubCategoryTemplateRuntimeDao();
    }

    public RuntimeExceptionDao<AssetTemplate, Integer> getAssetTemplateDao() {
        // AssetTemplate callers reach the same runtime DAO whichever name they use.
        return getAssetTemplateRuntimeDao();
    }

    public RuntimeExceptionDao<AssetTemplateField, Integer> getAssetTemplateFieldDao() {
        return getAssetTemplateFieldRuntimeDao();
    }

    public RuntimeExceptionDao<AssetTrigger, Integer> getAssetTriggerDao() {
        return getAssetTriggerRuntimeDao();
    }

    public RuntimeExceptionDao<Company, Integer> getCompanyDao() {
        // Company has no Dao-typed getter. Both names give this runtime DAO.
        return getCompanyRuntimeDao();
    }

    public RuntimeExceptionDao<Employee, Integer> getEmployeeDao() {
        return getEmployeeRuntimeDao();
    }

    public RuntimeExceptionDao<Form, Integer> getFormDao() {
        // Form callers share one runtime instance through either name.
        return getFormRuntimeDao();
    }

    public RuntimeExceptionDao<FormField, Integer> getFormFieldDao() {
        return getFormFieldRuntimeDao();
    }

    public RuntimeExceptionDao<FormFieldFile, Integer> getFormFieldFileDao() {
        return getFormFieldFileRuntimeDao();
    }

    public RuntimeExceptionDao<FormStatus, Integer> getFormStatusDao() {
        // The same DAO that onCreate uses to seed the form statuses.
        return getFormStatusRuntimeDao();
    }

    public RuntimeExceptionDao<FormTemplateField, Integer> getFormTemplateFieldDao() {
        return getFormTemplateFieldRuntimeDao();
    }

    public RuntimeExceptionDao<FormTemplateWorkflow, Integer> getFormTemplateWorkflowDao() {
        return getFormTemplateWorkflowRuntimeDao();
    }

    public RuntimeExceptionDao<JobField, Integer> getJobFieldDao() {
        return getJobFieldRuntimeDao();
    }

    public RuntimeExceptionDao<JobFieldFile, Integer> getJobFieldFileDao() {
        return getJobFieldFileRuntimeDao();
    }

    public RuntimeExceptionDao<JobWorkflow, Integer> getJobWorkflowDao() {
        return getJobWorkflowRuntimeDao();
    }

    public RuntimeExceptionDao<JobWorkflowFile, Integer> getJobWorkflowFileDao() {
        return getJobWorkflowFileRuntimeDao();
    }

    public RuntimeExceptionDao<MeterConfiguration, Integer> getMeterConfigurationDao() {
        // Shares the runtime DAO for the table logged as SmartMeterConfiguration.
        return getMeterConfigurationRuntimeDao();
    }

    public RuntimeExceptionDao<OpticalPort, Integer> getOpticalPortDao() {
        return getOpticalPortRuntimeDao();
    }

    public RuntimeExceptionDao<SalesTaxRate, Integer> getSalesTaxRateDao() {
        return getSalesTaxRateRuntimeDao();
    }

    public RuntimeExceptionDao<Shift, Integer> getShiftDao() {
        return getShiftRuntimeDao();
    }

    public RuntimeExceptionDao<StepAlarm, Integer> getStepAlarmDao() {
        return getStepAlarmRuntimeDao();
    }

    public RuntimeExceptionDao<Store, Integer> getStoreDao() {
        return getStoreRuntimeDao();
    }

    public RuntimeExceptionDao<StoreSchema, Integer> getStoreSchemaDao() {
        return getStoreSchemaRuntimeDao();
    }

    public RuntimeExceptionDao<StoreStash, Integer> getStoreStashDao() {
        return getStoreStashRuntimeDao();
    }

    public RuntimeExceptionDao<SubcontractorEmployees, Integer> getSubcontractorEmployeesDao() {
        return getSubcontractorEmployeesRuntimeDao();
    }

    public RuntimeExceptionDao<TeamEmployee, Integer> getTeamEmployeeDao() {
        return getTeamEmployeeRuntimeDao();
    }

    public RuntimeExceptionDao<TeltalioSettings, Integer> getTeltalioSettingsDao() {
        // The same DAO that writes the version row with ID 0 in onCreate.
        return getTeltalioSettingsRuntimeDao();
    }

    public RuntimeExceptionDao<Track, Integer> getTrackDao() {
        return getTrackRuntimeDao();
    }

    public RuntimeExceptionDao<ValviRoAlarm, Integer> getValviRoAlarmDao() {
        // ValviRoAlarm callers get the runtime DAO under either name.
        return getValviRoAlarmRuntimeDao();
    }

    public RuntimeExceptionDao<ValviRoAlarmSmsMessage, Integer> getValviRoAlarmSmsMessageDao() {
        return getValviRoAlarmSmsMessageRuntimeDao();
    }

    public RuntimeExceptionDao<ValviRoAlarmTelephoneCall, Integer> getValviRoAlarmTelephoneCallDao() {
        return getValviRoAlarmTelephoneCallRuntimeDao();
    }

    public RuntimeExceptionDao<ValviRoCheckInSetting, Integer> getValviRoCheckInSettingDao() {
        return getValviRoCheckInSettingRuntimeDao();
    }

    public RuntimeExceptionDao<ValviRoPanicSetting, Integer> getValviRoPanicSettingDao() {
        return getValviRoPanicSettingRuntimeDao();
    }

    public RuntimeExceptionDao<ValviRoStillSetting, Integer> getValviRoStillSettingDao() {
        // The last of the forwarding getters. Each one only calls the matching runtime getter.
        return getValviRoStillSettingRuntimeDao();
    }

    /**
     * The throws clause covers the first lookup for a class. A cache hit does no work that can
     * fail.
     */
    public DatabaseTableConfig getTableConfig(Class clazz) throws SQLException {
        DatabaseTableConfig databaseTableConfig;
        // A cache hit returns the stored config without reading the class again.
        if (tableConfigCache.containsKey(clazz)) {
            databaseTableConfig = tableConfigCache.get(clazz);
        } else {
            try {
                // fromClass reads the class's ORMLite annotations using the database type of this
                // helper's connection source.
                databaseTableConfig = DatabaseTableConfig.fromClass(getConnectionSource().getDatabaseType(), clazz);
            } catch (SQLException e) {
                // The new exception carries the original message but neither the original cause
                // nor its stack trace.
                SQLException sqlException = new SQLException(e.getMessage());
                throw sqlException;
            }
            // Only successful lookups are stored. A class that fails is looked up again on the
            // next call.
            tableConfigCache.put(clazz, databaseTableConfig);
        }
        return databaseTableConfig;
    }

    public String getTableName(Class clazz) throws SQLException {
        // Goes through the memo, so repeated calls for one class read its annotations once.
        return getTableConfig(clazz).getTableName();
    }

    /**
     * With foreignOnly false, every column is listed in field order. With true, only foreign
     * columns are kept. For an entity with an id, a name and one foreign reference, true yields a
     * single name.
     */
    public String[] getColumnNames(Class clazz, boolean foreignOnly) throws SQLException {
        DatabaseTableConfig tableConfig;
        List<String> names = new ArrayList<String>();
        try {
            tableConfig = getTableConfig(clazz);
            // Field types are resolved with a fresh SqliteAndroidDatabaseType rather than the
            // connection source's type, while the config itself came from the memo.
            FieldType[] fieldTypes = tableConfig.getFieldTypes(new SqliteAndroidDatabaseType());
            for (FieldType fieldType : fieldTypes) {
                // This one test covers both modes: when foreignOnly is false, the isForeign check
                // is never reached.
                if (!foreignOnly || fieldType.isForeign()) {
                    names.add(fieldType.getColumnName());
                }
            }
        } catch (SQLException e) {
            // As in getTableConfig, only the message survives. The original cause is not attached.
            SQLException sqlException = new SQLException(e.getMessage());
            throw sqlException;
        }
        // A class with no matching columns gives a zero-length array, never null.
        return names.toArray(new String[0]);
    }

    @Override
    public void close() {
        // The inherited close runs before the memo maps are emptied, so the maps are cleared even
        // once the underlying helper has shut down.
        super.close();
        daoCache.clear();
        // Emptying the config memo makes the next getTableConfig call after a reopen read the
        // class annotations again.
        tableConfigCache.clear();
    }
}
