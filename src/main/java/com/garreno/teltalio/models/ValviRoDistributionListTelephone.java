/*
 * Stores one telephone recipient of a distribution list: a number, a name and a foreign key to the
 * owning ValviRoDistributionList. The list's getTelephones queries these rows by that key.
 * getEmergencyTelephoneCalls then maps each row to a CallRequest of name and number.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ValviRoDistributionListTelephone.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.valviro_distribution_list_telephone")
@UriPaths({"valviro_distribution_list_telephones", "valviro_distribution_list_telephones/#"})
public class ValviRoDistributionListTelephone extends Basemodel  {
    public static final String TABLE_NAME = "valviro_distribution_list_telephones";
    // getTelephones filters on this name, so it must stay equal to the columnName of the
    // distributionList field below.
    public static final String LONEWORKERDISTRIBUTIONLIST_FIELD_NAME = "distributionList_id";
    public static final String ENTITY = "valviro_distribution_list_telephone";
    public static final String ENTITY_PL = ENTITY + "s";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.valviro_distribution_list_telephones";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.valviro_distribution_list_telephones";

    // Generated by ORMLite on insert; null until then.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    // Without foreignAutoRefresh, reading a row leaves only the list's id set on this object.
    @DatabaseField (columnName=LONEWORKERDISTRIBUTIONLIST_FIELD_NAME, foreign = true)
    private ValviRoDistributionList distributionList;

    // Becomes the number of the CallRequest built for this row, passed unchanged.
    @DatabaseField
    private String recipientNumber;

    // Becomes the name of that CallRequest.
    @DatabaseField
    private String recipientName;

    public Integer getID() {
        return id;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientNumber() {
        return recipientNumber;
    }

    public void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }

    public ValviRoDistributionList getDistributionList() {
        return distributionList;
    }

    public void setDistributionList(ValviRoDistributionList distributionList) {
        this.distributionList = distributionList;
    }

}
