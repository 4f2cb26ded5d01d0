/*
 * Holds a named distribution list with one shared email subject and body and one SMS text, and
 * turns its recipients into outgoing messages. The recipients live in three child tables (email,
 * SMS, telephone) whose rows point back through a distributionList_id column. getEmails, getSmss
 * and getTelephones query those tables by this list's id, and each getEmergency... method maps the
 * returned rows to TextPayload, EmergencySmsMessage or CallRequest objects. The child-table DAOs
 * come from the default database helper when the object is constructed, so that helper must exist
 * before any instance is created, including one ORMLite builds from a row.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import app.data.store.DatabaseHelpers;
import app.telephony.CallRequest;
import app.telephony.EmergencySmsMessage;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import text.TextPayload;

@DatabaseTable(tableName = ValviRoDistributionList.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.valviro_distribution_list")
@UriPaths({"valviro_distribution_lists", "valviro_distribution_lists/#"})
public class ValviRoDistributionList extends Basemodel {
    public static final String TABLE_NAME = "valviro_distribution_lists";
    public static final String ENTITY = "valviro_distribution_list";
    public static final String ENTITY_PL = ENTITY + "s";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.valviro_distribution_lists";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.valviro_distribution_lists";
    // These three DAOs are not database fields, so ORMLite neither stores nor fills them; each
    // instance fetches them from DatabaseHelpers.getDefaultHelper() in its field initializers.
    private RuntimeExceptionDao<ValviRoDistributionListEmail, Integer> valviRoDistributionListEmailRuntimeDao = DatabaseHelpers.getDefaultHelper().getValviRoDistributionListEmailRuntimeDao();
    private RuntimeExceptionDao<ValviRoDistributionListSms, Integer> valviRoDistributionListSmsRuntimeDao = DatabaseHelpers.getDefaultHelper().getValviRoDistributionListSmsRuntimeDao();

    private RuntimeExceptionDao<ValviRoDistributionListTelephone, Integer> valviRoDistributionListTelephoneRuntimeDao  = DatabaseHelpers.getDefaultHelper().getValviRoDistributionListTelephoneRuntimeDao();

    // Child rows are found by matching this id, so it is the only link between a list and its
    // recipients.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String emailSubject;

    @DatabaseField
    private String emailBody;

    @DatabaseField
    private String smsText;

    public Integer getID() {
        return id;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }


    public TextPayload[] getEmergencyEmailMessages(DatabaseHelper helper) {

        List<TextPayload> messages = new ArrayList<TextPayload>();
        // Every email row gets the same subject and body; only the address differs. Example: two
        // email rows give an array of two TextPayloads that carry the list's subject and body. A
        // list with no email rows, or a failed query, gives an empty array.
        List<ValviRoDistributionListEmail> emailDistributions = getEmails();

        for(ValviRoDistributionListEmail emailDistro : emailDistributions) {
            TextPayload msg = new TextPayload(emailDistro.getEmailAddress(), getEmailSubject(), getEmailBody());
            messages.add(msg);
        }

        return messages.toArray(new TextPayload[messages.size()]);
    }

    public EmergencySmsMessage[] getEmergencySmsMessages(DatabaseHelper helper) {

        List<EmergencySmsMessage> smsMsgs = new ArrayList<EmergencySmsMessage>();

        // Each SMS row yields one EmergencySmsMessage with that row's name and number and the
        // list-wide smsText.
        List<ValviRoDistributionListSms> smsDistros = getSmss();

        for(ValviRoDistributionListSms smsDistro : smsDistros) {
            EmergencySmsMessage msg = new EmergencySmsMessage(smsDistro.getRecipientName(), smsDistro.getSmsNumber(), getSmsText());
            smsMsgs.add(msg);
        }

        return smsMsgs.toArray(new EmergencySmsMessage[smsMsgs.size()]);
    }

    public List<ValviRoDistributionListSms> getSmss() {
        QueryBuilder<ValviRoDistributionListSms, Integer> queryBuilder = valviRoDistributionListSmsRuntimeDao.queryBuilder();
        List<ValviRoDistributionListSms> smsMsgs = new ArrayList<ValviRoDistributionListSms>();

        try {
            // QueryBuilder.where and query declare SQLException, hence the try. On failure the
            // stack trace is printed and the empty list created above is returned, so callers
            // cannot tell a failed query from a list with no SMS recipients.
            queryBuilder.where().eq(ValviRoDistributionListSms.LONEWORKERDISTRIBUTIONLIST_FIELD_NAME, SelectArgUtils.objectSelectArg(this.getID()));
            smsMsgs = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }


        return smsMsgs;
    }

    public List<ValviRoDistributionListTelephone> getTelephones() {
        QueryBuilder<ValviRoDistributionListTelephone, Integer> queryBuilder = valviRoDistributionListTelephoneRuntimeDao.queryBuilder();
        List<ValviRoDistributionListTelephone> telMsgs = new ArrayList<ValviRoDistributionListTelephone>();

        try {
            // Same pattern as getSmss: returns the rows whose distributionList_id equals this id,
            // or the empty list if the query throws.
            queryBuilder.where().eq(ValviRoDistributionListTelephone.LONEWORKERDISTRIBUTIONLIST_FIELD_NAME, SelectArgUtils.objectSelectArg(this.getID()));
            telMsgs = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }


        return telMsgs;
    }


    public List<ValviRoDistributionListEmail> getEmails() {
        QueryBuilder<ValviRoDistributionListEmail, Integer> queryBuilder = valviRoDistributionListEmailRuntimeDao.queryBuilder();
        List<ValviRoDistributionListEmail> emailMsgs = new ArrayList<ValviRoDistributionListEmail>();

        try {
            // Same pattern as getSmss; getEmergencyEmailMessages reads its addresses from this
            // result.
            queryBuilder.where().eq(ValviRoDistributionListEmail.LONEWORKERDISTRIBUTIONLIST_FIELD_NAME , SelectArgUtils.objectSelectArg(this.getID()));
            emailMsgs = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }


        return emailMsgs;
    }

    public CallRequest[] getEmergencyTelephoneCalls(DatabaseHelper helper)
    {
        List<CallRequest> callRequests = new ArrayList<CallRequest>();

        // Builds one CallRequest per telephone row, in the order the query returns them, carrying
        // that row's name and number; no telephone rows give an empty array.
        List<ValviRoDistributionListTelephone> telephoneDistributions = getTelephones();

        for(ValviRoDistributionListTelephone telDistro : telephoneDistributions) {
            CallRequest call = new CallRequest(telDistro.getRecipientName(), telDistro.getRecipientNumber());
            callRequests.add(call);
        }

        return  callRequests.toArray(new CallRequest[callRequests.size()]);
    }
}
