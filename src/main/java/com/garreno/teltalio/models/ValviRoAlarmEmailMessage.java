/*
 * Maps one email record for a lone-worker alarm through ORMLite. A record holds the recipient's
 * address and name, a subject, a body and a dirty flag, with a foreign link to the parent
 * ValviRoAlarm stored in valviRoAlarm_id. Its table name, content URI and MIME types all use the
 * singular ENTITY name.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + ValviRoAlarmEmailMessage.ENTITY)
@UriPaths({"valviro_panic_settings", ValviRoAlarmEmailMessage.ENTITY_PL + "/#"})
@DatabaseTable(tableName = ValviRoAlarmEmailMessage.TABLE_NAME)
public class ValviRoAlarmEmailMessage extends Basemodel {

    public static final String ENTITY = "lone_worker_alarm_email_message";
    public static final String ENTITY_PL = "lone_worker_alarm_email_messages";
    // Unlike the SMS model, these strings end in the singular ENTITY, not ENTITY_PL.
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + ENTITY;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + ENTITY;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + ENTITY);

    public static final String TABLE_NAME = ENTITY;
    public static final String DIRTY_FIELD_NAME = "dirty";
    // ValviRoAlarm.getEmailMessages filters on this constant, so changing it changes that query
    // too.
    public static final String LONEWORKERALARM_FIELD_NAME = "valviRoAlarm_id";

    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;

    // A Boolean object with no default, so a row that was never given a value reads null.
    @DatabaseField
    private Boolean dirty;

    // Stores only the alarm's _id. Without foreignAutoRefresh, getValviRoAlarm returns an
    // object with just the id filled in until it is refreshed.
    @DatabaseField(columnName = LONEWORKERALARM_FIELD_NAME, foreign = true)
    private ValviRoAlarm valviRoEvent;

    // Stored under the Java field names, since no columnName is given.
    @DatabaseField
    private String recipientEmailAddress;

    @DatabaseField
    private String recipientName;

    @DatabaseField
    private String messageSubject;

    // messageBody has no LONG_STRING data type, so it uses an ordinary string column, unlike
    // JobWorkflowText.text_data.
    @DatabaseField
    private String messageBody;

    public Boolean getDirty() {
        return dirty;
    }

    public Integer getID() {
        return id;
    }

    // The getter and setter use the name valviRoAlarm while the field is valviRoEvent; both refer
    // to the same foreign link.
    public ValviRoAlarm getValviRoAlarm() {
        return valviRoEvent;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getMessageSubject() {
        return messageSubject;
    }

    public String getRecipientEmailAddress() {
        return recipientEmailAddress;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    // The id column is generated on create, and ORMLite updates and refreshes match the row by
    // this id.
    public void setID(Integer id) {
        this.id = id;
    }

    public void setValviRoAlarm(ValviRoAlarm valviRoEvent) {
        this.valviRoEvent = valviRoEvent;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public void setMessageSubject(String messageSubject) {
        this.messageSubject = messageSubject;
    }

    public void setRecipientEmailAddress(String recipientEmailAddress) {
        this.recipientEmailAddress = recipientEmailAddress;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }
}
