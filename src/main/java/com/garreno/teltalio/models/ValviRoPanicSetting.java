/*
 * Stores a panic setting row whose only data is a link to the ValviRoDistributionList to alert;
 * ORMLite reads and writes it through the getters and setters.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ValviRoPanicSetting.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.valviro_panic_setting")
@UriPaths({"valviro_panic_settings", "valviro_panic_settings/#"})
public class ValviRoPanicSetting extends Basemodel {
    public static final String TABLE_NAME = "valviro_panic_settings";
    public static final String ENTITY = "valviro_panic_setting";
    public static final String ENTITY_PL = ENTITY + "s";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.valviro_panic_settings";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.valviro_panic_settings";

    // Generated by ORMLite when the row is created.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    // foreignAutoRefresh makes ORMLite load the linked list's full row when this setting is read,
    // so getDistributionList returns its name, subject, body and SMS text, not just the id. The
    // column gets ORMLite's default name, distributionList_id.
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ValviRoDistributionList distributionList;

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
}
