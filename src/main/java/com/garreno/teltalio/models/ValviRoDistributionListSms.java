/*
 * Stores one SMS recipient of a distribution list: a phone number, a name and a foreign key to the
 * owning ValviRoDistributionList. The list's getSmss finds these rows by that key.
 * getEmergencySmsMessages then turns each row into an EmergencySmsMessage with the list-wide
 * smsText.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ValviRoDistributionListSms.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.valviro_distribution_list_sms")
@UriPaths({"valviro_distribution_list_smss", "valviro_distribution_list_smss/#"})
public class ValviRoDistributionListSms extends Basemodel  {
    public static final String TABLE_NAME = "valviro_distribution_list_smss";
    public static final String ENTITY = "valviro_distribution_list_sms";
    // ValviRoDistributionList.getSmss filters on this column, so it must stay equal to the
    // foreign column name below.
    public static final String LONEWORKERDISTRIBUTIONLIST_FIELD_NAME = "distributionList_id";
    public static final String ENTITY_PL = ENTITY + "s";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.valviro_distribution_list_smss";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.valviro_distribution_list_smss";

    // Generated by ORMLite when the row is created.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    // Only the list's id is filled in when this row is read, since foreignAutoRefresh is not set;
    // the column name is the constant above, which getSmss relies on.
    @DatabaseField (columnName=LONEWORKERDISTRIBUTIONLIST_FIELD_NAME, foreign = true)
    private ValviRoDistributionList distributionList;

    // Kept as text and passed straight to EmergencySmsMessage, so any formatting in the stored
    // number reaches it unchanged.
    @DatabaseField
    private String smsNumber;

    // Passed to EmergencySmsMessage first, before the number.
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

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public ValviRoDistributionList getDistributionList() {
        return distributionList;
    }

    public void setDistributionList(ValviRoDistributionList distributionList) {
        this.distributionList = distributionList;
    }

}
