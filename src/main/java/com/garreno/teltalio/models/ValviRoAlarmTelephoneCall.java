/*
 * Maps one recorded call for an alarm onto an ORMLite table row: who was called, the number, a
 * success flag, the duration and a dirty marker, plus a foreign key to the owning ValviRoAlarm.
 * Instances are plain getter/setter holders that ORMLite fills from rows and writes back, and the
 * constants expose the same table through a content URI.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per telephone call made for a lone worker alarm, linked to its alarm through the
 * valviRoAlarm_id column.
 */
@DatabaseTable(tableName = ValviRoAlarmTelephoneCall.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.lone_worker_alarm_telphone_call")
@UriPaths({ValviRoAlarmTelephoneCall.TABLE_NAME, ValviRoAlarmTelephoneCall.TABLE_NAME + "/#"})
public class ValviRoAlarmTelephoneCall extends Basemodel {
    public static final String TABLE_NAME = "lone_worker_alarm_telephone_calls";
    // Column holding the foreign key to ValviRoAlarm. Queries that filter calls by alarm must
    // use this name.
    public static final String LONEWORKERALARM_FIELD_NAME = "valviRoAlarm_id";
    // Equals the column name ORMLite derives by default from the dirty field, so queries on this
    // name hit that column.
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String ENTITY = "lone_worker_alarm_telphone_call";
    public static final String ENTITY_PL = ENTITY + "s";
    // Built from TABLE_NAME, so renaming the table also changes this URI.
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.lone_worker_alarm_telephone_calls";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.lone_worker_alarm_telephone_calls";


    // ORMLite assigns the id when the row is created; it stays null on an object that has not been
    // saved.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField
    private String recipientName;

    @DatabaseField
    private String recipientNumber;

    // A primitive, so a call whose status was never set is stored as false.
    @DatabaseField
    private boolean status;
    public Integer getCallDurationSeconds() {
        return callDurationSeconds;
    }

    public void setCallDurationSeconds(Integer callDurationSeconds) {
        this.callDurationSeconds = callDurationSeconds;
    }

    @DatabaseField
    private Integer callDurationSeconds;

    // Boxed, so getDirty returns null when the flag was never set, and unboxing that result into a
    // boolean throws NullPointerException.
    @DatabaseField
    private Boolean dirty;


    // Foreign without foreignAutoRefresh, so after a query getValviRoAlarm returns an alarm object
    // holding only its id until it is refreshed through its own DAO.
    @DatabaseField (columnName=LONEWORKERALARM_FIELD_NAME, foreign = true)
    private ValviRoAlarm valviRoEvent;

    public Integer getID() {
        return id;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }


    public String getRecipientNumber() {
        return recipientNumber;
    }

    public void setRecipientNumber(String recipientNumber) {
        this.recipientNumber = recipientNumber;
    }

    public ValviRoAlarm getValviRoAlarm() {
        return valviRoEvent;
    }

    public void setValviRoAlarm(ValviRoAlarm valviRoEvent) {
        this.valviRoEvent = valviRoEvent;
    }
}
