/*
 * Maps a schema version number to the SchemaUpgrade for that version and runs it. createMigration
 * builds a new upgrade object on each call from the three fields set in the constructor, and
 * runMigration calls that object's upgrade method. Versions with no case, namely 92, 94, 114, 116,
 * anything below 90 and anything above 135, produce null, and runMigration then does nothing.
 * runMigration handles one version per call, so moving across several versions takes one call per
 * version.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public class MigrationRunner {

    /**
     * The database, connection source and helper are held only to be passed to each SchemaUpgrade
     * constructor; the runner itself never uses them otherwise.
     */
    protected SQLiteDatabase database;

    protected ConnectionSource connectionSource;

    protected DatabaseHelper helper;

    /**
     * Stores the three references as given, without checking them for null.
     */
    public MigrationRunner(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        this.database = database;
        this.connectionSource = connectionSource;
        this.helper = helper;
    }

    /**
     * Returns a new upgrade object for exactly the given version, or null when no case matches,
     * and does not run it. For example, 113 yields an AssetCategoryTablesMigration and 114 yields
     * null. No instance is reused between calls.
     */
    public SchemaUpgrade createMigration(int versionNumber){
        switch (versionNumber){
            // Adding a migration needs a case here. A version without one falls to default, and
            // runMigration then silently does nothing for it.
            case 90 : return new DropAllTablesMigration(database, connectionSource, helper);
            case 91 : return new CreateCompanyFileUploadMigration(database, connectionSource, helper);
            case 93 : return new ValviRoDistributionTablesMigration(database, connectionSource, helper);
            case 95 : return new ValviRoSettingsTablesMigration(database, connectionSource, helper);
            case 96 : return new TeamTablesMigration(database, connectionSource, helper);
            case 97 : return new AssetTablesMigration(database, connectionSource, helper);
            case 98 : return new JobTemplateReasonsMigration(database, connectionSource, helper);
            case 99 : return new UnassignedJobTableMigration(database, connectionSource, helper);
            case 100 :return new AssetTablesUpgrade(database, connectionSource, helper);
            case 101 :return new UnassignedJobUpgrade(database, connectionSource, helper);
            case 102 :return new JobPercentageSyncedUpgrade(database, connectionSource, helper);
            case 103 :return new ValviRoAlarmUpgrade(database, connectionSource, helper);
            case 104 :return new EmployeeConfigurationUpgrade(database, connectionSource, helper);
            case 105 :return new PeopleServerIndexUpgrade(database, connectionSource, helper);
            case 106 :return new HttpSenderTableUpgrade(database, connectionSource, helper);
            case 107 :return new JobWorkflowIndexMigration(database, connectionSource, helper);
            case 108 :return new IndexCreationMigration(database, connectionSource, helper);
            case 109 :return new AssetCustomerIdMigration(database, connectionSource, helper);
            case 110 :return new AssetCompanyStatusColorMigration(database, connectionSource, helper);
            case 111 :return new AssetTemplateIconMigration(database, connectionSource, helper);
            case 112 :return new RetryCountColumnMigration(database, connectionSource, helper);
            case 113 :return new AssetCategoryTablesMigration(database, connectionSource, helper);
            case 115 :return new JobPauseMigration(database, connectionSource, helper);
            case 117 :return new SalesTaxMigration(database, connectionSource, helper);
            case 118 :return new JobTemplateMobileViewMigration(database, connectionSource, helper);
            case 119 :return new JobTemplateStatusMigration(database, connectionSource, helper);
            case 120 :return new StoreMigration(database, connectionSource, helper);
            case 121 :return new EmployeeActiveMigration(database, connectionSource, helper);
            case 122 :return new ProjectSchemaMigration(database, connectionSource, helper);
            case 123 :return new StoreSchemaMigration(database, connectionSource, helper);
            case 124 :return new IdentifierColumnMigration(database, connectionSource, helper);
            case 125 :return new EmployeeSecondFactorMigration(database, connectionSource, helper);
            case 126 :return new PasswordExpiryMigration(database, connectionSource, helper);
            case 127 :return new OpticalPortMeterUpgrade(database, connectionSource, helper);
            case 128 :return new EmployeePermissionsUpgrade(database, connectionSource, helper);
            case 129 :return new ContractSubcontractorUpgrade(database, connectionSource, helper);
            case 130 :return new ContractDeletedUpgrade(database, connectionSource, helper);
            case 131 :return new EmployeeMobilePermissionUpgrade(database, connectionSource, helper);
            case 132 :return new CompanyUploadLimitUpgrade(database, connectionSource, helper);
            case 133 :return new JobOrderNumberMigration(database, connectionSource, helper);
            case 134 :return new JobNestedStepsMigration(database, connectionSource, helper);
            case 135 :return new JobWorkflowTemplateCopyMigration(database, connectionSource, helper);
            // null marks a version with no upgrade, and runMigration relies on this null check
            // rather than on an exception.
            default: return null;
        }
    }

    public void runMigration(int version){
        // Anything thrown out of upgrade is not caught here and reaches the caller of
        // runMigration.
        SchemaUpgrade schemaUpgrade = createMigration(version);
        if(schemaUpgrade != null){
            schemaUpgrade.upgrade();
        }
    }
}
