/*
 * Maps one SMS record for a lone-worker alarm through ORMLite. A record holds the recipient's
 * number and name, the message text, a status flag and a dirty flag, linked to its parent
 * ValviRoAlarm through the valviRoAlarm_id column. ValviRoAlarm.getSmsMessages finds these rows by
 * that column.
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
@MimeType("vnd.teltalio." + ValviRoAlarmSmsMessage.ENTITY)
@UriPaths({ValviRoAlarmSmsMessage.TABLE_NAME, ValviRoAlarmSmsMessage.TABLE_NAME + "/#"})
@DatabaseTable(tableName = ValviRoAlarmSmsMessage.TABLE_NAME)
public class ValviRoAlarmSmsMessage extends Basemodel {

    public static final String ENTITY = "lone_worker_alarm_sms_message";
    public static final String ENTITY_PL = "lone_worker_alarm_sms_messages";
    // For example, the dir type is
    // vnd.android.cursor.dir/vnd.teltalio.lone_worker_alarm_sms_messages.
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + ENTITY_PL);

    // The table uses the plural name lone_worker_alarm_sms_messages, which is also the URI path
    // and the pair of @UriPaths entries.
    public static final String TABLE_NAME = ENTITY_PL;
    public static final String DIRTY_FIELD_NAME = "dirty";
    // This is the same column name as in ValviRoAlarmEmailMessage.
    // ValviRoAlarm.getSmsMessages filters on this constant.
    public static final String LONEWORKERALARM_FIELD_NAME = "valviRoAlarm_id";

    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;

    // A Boolean object, so it is null until set: getDirty can return null and setDirty accepts
    // null.
    @DatabaseField
    private Boolean dirty;

    // Holds only the alarm's _id, so the returned ValviRoAlarm has its other fields unset until
    // refreshed. Building that object still runs ValviRoAlarm's field initialisers, which fetch
    // DAOs from DatabaseHelpers.
    @DatabaseField(columnName = LONEWORKERALARM_FIELD_NAME, foreign = true)
    private ValviRoAlarm valviRoEvent;    

    // Stored under the Java field names, since no columnName is given.
    @DatabaseField
    private String recipientNumber;
    
    @DatabaseField
    private String recipientName;
    
    @DatabaseField
    private String messageText;
    
    // A primitive, so it is false on new objects and is always read back as true or false, never
    // null, unlike dirty.
    @DatabaseField
    private boolean status;    

    public Boolean getDirty() {
        return dirty;
    }

    public Integer getID() {
        return id;
    }

    public ValviRoAlarm getValviRoAlarm() {
        return valviRoEvent;
    }

    public String getMessageText() {
        return this.messageText;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getRecipientNumber() {
        return recipientNumber;
    }
    
    public boolean getStatus() {
        return this.status;
    }
    
    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }
    
    public void setID(Integer Id) {
        this.id = Id;
    }
    
    // Saving this row writes only the alarm's id, so the alarm should already have been created
    // and have an id.
    public void setValviRoAlarm(ValviRoAlarm valviRoEvent) {
        this.valviRoEvent = valviRoEvent;
    }
    
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }
    
    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }
    
    public void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }
    
    // Changes only this object; the column changes when the row is next saved through a DAO.
    public void setStatus(boolean status) {
        this.status = status;
    }
}
