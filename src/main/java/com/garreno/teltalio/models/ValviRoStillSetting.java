/*
 * Maps a still-setting row onto ORMLite fields. The only logic is the day wrap in
 * getNextActiveDay, and reading a row also loads its distribution list in full.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Per-day settings: a time window, two thresholds in seconds, and the distribution list to alert.
 * Apart from the thresholds, the layout matches ValviRoCheckInSetting.
 */
@DatabaseTable(tableName = ValviRoStillSetting.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.valviro_still_setting")
@UriPaths({"valviro_still_settings", "valviro_still_settings/#"})
public class ValviRoStillSetting extends Basemodel {
    // Also used by @DatabaseTable and to build CONTENT_URI, but the @UriPaths strings repeat it as
    // literals, so a rename must update both.
    public static final String TABLE_NAME = "valviro_still_settings";
    public static final String ENTITY = "valviro_still_setting";
    public static final String ENTITY_PL = ENTITY + "s";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.valviro_still_settings";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.valviro_still_settings";

    // Assigned by ORMLite on insert; null on a setting not yet saved.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    // With foreignAutoRefresh, ORMLite fetches the whole ValviRoDistributionList row on query.
    // That list's construction pulls DAOs from the default database helper, so reading a setting
    // needs that helper ready.
    @DatabaseField(foreign=true, foreignAutoRefresh = true)
    private ValviRoDistributionList distributionList;

    // Stored as a Date; this class enforces no ordering between the from and to values.
    @DatabaseField
    private Date activeTimeFrom;

    @DatabaseField
    private Date activeTimeTo;

    // Primitive, so an unset day is stored as 0, which getNextActiveDay maps to 1.
    @DatabaseField
    private int activeDay;

    // Both thresholds are whole seconds held as int, and each defaults to 0 if never set.
    @DatabaseField
    private int localAlarmThresholdSecs;

    @DatabaseField
    private int scanSpeedIncreaseThresholdSecs;

    public int getScanSpeedIncreaseThresholdSecs() {
        return scanSpeedIncreaseThresholdSecs;
    }

    public void setScanSpeedIncreaseThresholdSecs(int scanSpeedIncreaseThresholdSecs) {
        this.scanSpeedIncreaseThresholdSecs = scanSpeedIncreaseThresholdSecs;
    }

    public Integer getID() {
        return id;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public ValviRoDistributionList getDistributionList() {
        return distributionList;
    }

    public void setDistributionList(ValviRoDistributionList distributionList) {
        this.distributionList = distributionList;
    }

    public Date getActiveTimeFrom() {
        return activeTimeFrom;
    }

    public void setActiveTimeFrom(Date activeTimeFrom) {
        this.activeTimeFrom = activeTimeFrom;
    }

    public Date getActiveTimeTo() {
        return activeTimeTo;
    }

    public void setActiveTimeTo(Date activeTimeTo) {
        this.activeTimeTo = activeTimeTo;
    }

    public int getActiveDay() {
        return activeDay;
    }

    public void setActiveDay(int activeDay) {
        this.activeDay = activeDay;
    }

    // Wraps the same way as ValviRoCheckInSetting: 6 gives 7, and 7 gives 1. Any value above 7,
    // and also 0, gives 1.
    public int getNextActiveDay()
    {
        int nextDay = getActiveDay() + 1;

        if (nextDay > 7)
            nextDay = 1;

        return nextDay;
    }

    // Returns the stored seconds unchanged; this class does no conversion to other units.
    public int getLocalAlarmThresholdSecs() {
        return localAlarmThresholdSecs;
    }

    public void setLocalAlarmThresholdSecs(int localAlarmThresholdSecs) {
        this.localAlarmThresholdSecs = localAlarmThresholdSecs;
    }
}
