/*
 * ORMLite-mapped single-row settings table holding an application version code and version name.
 * getTeltalioSettings loads the row whose id is GEOPALID (0) through the default database helper's
 * DAO. The two helpers below read the stored version name from that row, and isUpdateAvailable
 * compares it with the installed package's version name. The row must exist before these helpers
 * are called, because queryForId returns null when no row has that id.
 */
package com.garreno.teltalio.models;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

@MimeType("vnd.teltalio." + TeltalioSettings.ENTITY)
@UriPaths({ TeltalioSettings.TABLE_NAME, TeltalioSettings.TABLE_NAME + "/#" })
@DefaultSortOrder("_id ASC")
@DatabaseTable(tableName = TeltalioSettings.TABLE_NAME)
public class TeltalioSettings extends Basemodel
{
    public static final String ENTITY = "teltalio_setting";
    public static final String ENTITY_PL = ENTITY + "s";
    public static final String TABLE_NAME = ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + TABLE_NAME;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);

    // The fixed key of the only row that the static helpers read.
    public static final int GEOPALID = 0;

    public static final String VERSIONCODE_FIELD_NAME = "version_code";
    public static final String VERSIONNAME_FIELD_NAME = "version_name";

    public static TeltalioSettings getTeltalioSettings()
    {
        // This queries the database on every call, since nothing is cached.
        return DatabaseHelpers.getDefaultHelper().getTeltalioSettingsDao().queryForId(GEOPALID);
    }

    public static String getLastestVersionName()
    {
        return getTeltalioSettings().getVersionName();
    }

    public static boolean isUpdateAvailable()
    {
        TeltalioSettings set = TeltalioSettings.getTeltalioSettings();

        try
        {
            PackageManager man = Teltalio.getAppContext().getPackageManager();
            PackageInfo inf = man.getPackageInfo(Teltalio.getAppContext().getPackageName(), 0);
            // Any difference counts, not only a newer stored version. Installed "2.1" against
            // stored "2.0" gives a nonzero compareTo and returns true, while equal strings give 0
            // and return false.
            return (inf.versionName.compareTo(set.getVersionName()) != 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Reached only when the package lookup failed, so an unreadable installed version reports
        // no update.
        return false;
    }

    // Must equal GEOPALID for getTeltalioSettings to find this row.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id = null;

    // Stored in the row, but isUpdateAvailable compares only version names and never reads this.
    @DatabaseField(columnName = VERSIONCODE_FIELD_NAME)
    private int versionCode;

    @DatabaseField(columnName = VERSIONNAME_FIELD_NAME)
    private String versionName;

    public Integer getID()
    {
        return id;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public void setID(Integer id)
    {
        this.id = id;
    }

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }
}
