/*
 * Stores one email recipient of a distribution list: an address, a name and a foreign key to the
 * owning ValviRoDistributionList. ValviRoDistributionList.getEmails reads these rows by that key.
 * getEmergencyEmailMessages then builds a TextPayload from each address together with the list's
 * subject and body.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ValviRoDistributionListEmail.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.valviro_distribution_list_email")
@UriPaths({"valviro_distribution_list_emails", "valviro_distribution_list_emails/#"})
public class ValviRoDistributionListEmail extends Basemodel {
    public static final String TABLE_NAME = "valviro_distribution_list_emails";
    // ORMLite gives the distributionList foreign column this name by default.
    // ValviRoDistributionList.getEmails filters on it, so the two must change together.
    public static final String LONEWORKERDISTRIBUTIONLIST_FIELD_NAME = "distributionList_id";
    public static final String ENTITY = "valviro_distribution_list_email";
    public static final String ENTITY_PL = ENTITY + "s";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.valviro_distribution_list_emails";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.valviro_distribution_list_emails";

    // Assigned by ORMLite on insert.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    // Foreign without foreignAutoRefresh, so on a queried row getDistributionList holds only the
    // list's id, not its subject or body. To add a recipient, set a saved list so that its id is
    // written into this column.
    @DatabaseField (columnName=LONEWORKERDISTRIBUTIONLIST_FIELD_NAME, foreign = true)
    private ValviRoDistributionList distributionList;

    // Passed as the recipient of the TextPayload built for this row.
    @DatabaseField
    private String emailAddress;

    // Stored with the row, but the email payload is built from the address alone.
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

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public ValviRoDistributionList getDistributionList() {
        return distributionList;
    }

    public void setDistributionList(ValviRoDistributionList distributionList) {
        this.distributionList = distributionList;
    }

}
