/*
 * Creates five ORMLite tables in order: ValviRoDistributionList, its email, SMS and telephone
 * classes, and ValviRoPanicSetting. Each createTable call is wrapped in its own try, with separate
 * SQLException and RuntimeException catches that log the same message, so a failure on one table
 * never prevents the later ones. For either exception type upgrade returns normally, leaving the
 * log as the only record of which tables failed.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ValviRoDistributionList;
import com.garreno.teltalio.models.ValviRoDistributionListEmail;
import com.garreno.teltalio.models.ValviRoDistributionListSms;
import com.garreno.teltalio.models.ValviRoDistributionListTelephone;
import com.garreno.teltalio.models.ValviRoPanicSetting;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class ValviRoDistributionTablesMigration extends SchemaUpgrade {

    public ValviRoDistributionTablesMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper helper) {
        super(database, connectionSource, helper);
    }

    @Override
    public void upgrade() {
        try {
            // The distribution list table is created first, ahead of the email, SMS and telephone
            // tables. Each creation stands alone, so this order does not gate the later calls.
            TableUtils.createTable(connectionSource
                    , ValviRoDistributionList.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionList", e);
        } catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionList", re);
        }
        try {
            TableUtils.createTable(connectionSource
                    , ValviRoDistributionListEmail.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListEmail", e);
        } catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListEmail", re);
        }
        try {
            TableUtils.createTable(connectionSource
                    , ValviRoDistributionListSms.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListSms", e);
        } catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListSms", re);
        }
        try {
            // createTable uses a plain CREATE TABLE, so on a rerun each block here throws for its
            // existing table and only logs it.
            TableUtils.createTable(connectionSource
                    , ValviRoDistributionListTelephone.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListTelephone", e);
        } catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoDistributionListTelephone", re);
        }
        try {
            // ValviRoPanicSetting is created in the same pass, in a block that does not depend on
            // the four distribution tables above.
            TableUtils.createTable(connectionSource
                    , ValviRoPanicSetting.class);
        } catch (SQLException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoPanicSetting", e);
        } catch (RuntimeException re) {
            DebugLog.errorWithCause(logTag, "Could not create new table ValviRoPanicSetting", re);
        }
    }
}
