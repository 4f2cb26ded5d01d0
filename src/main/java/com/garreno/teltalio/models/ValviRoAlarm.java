/*
 * Maps one lone_worker_alarms row through ORMLite. A row records when and where an alarm was
 * raised, its type, server id, company and employee ids, message counts and flags for what has
 * been synced. Each instance also takes three RuntimeExceptionDaos from the default
 * DatabaseHelpers helper when it is built. getEmailMessages, getSmsMessages and getTelephoneCalls
 * use those DAOs to query the child tables by this alarm's _id, and each call returns a fresh
 * list.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.net.Uri;

import app.data.store.DatabaseHelpers;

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

/**
 * Email, SMS and telephone-call rows point back here through a valviRoAlarm_id column. They are
 * fetched with the query methods below, not through a foreign collection.
 */
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + ValviRoAlarm.ENTITY)
@UriPaths({"valviro_panic_settings", ValviRoAlarm.TABLE_NAME + "/#"})
@DatabaseTable(tableName = ValviRoAlarm.TABLE_NAME)
public class ValviRoAlarm extends Basemodel {

    // The table, the content URI and the MIME strings are all built from these two names, so
    // changing them changes the table name.
    public static final String ENTITY = "lone_worker_alarm";
    public static final String ENTITY_PL = "lone_worker_alarms";
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + ENTITY_PL);

    // The table is lone_worker_alarms, the same segment as the path in CONTENT_URI.
    public static final String TABLE_NAME = ENTITY_PL;
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String COMPANY_ID_FIELD_NAME = "company_id";
    public static final String EMPLOYEE_ID_FIELD_NAME = "employee_id";
    
    // Fields without a columnName are stored under their Java field names, such as alarmTime or
    // smsMessagesSynced.
    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;
    
    @DatabaseField
    private Integer serverId;
    
    // Wrapper types let each value be stored and read back as null when unset, so callers that
    // unbox them must check for null first.
    @DatabaseField
    private Long alarmTime;
    
    @DatabaseField
    private Integer alarmType;
    
    @DatabaseField
    private Double alarmLat;
    
    @DatabaseField
    private Double alarmLng;
    
    @DatabaseField
    private Float alarmLocationAccuracyMeters;

    @DatabaseField
    private Integer smsMessageCount;

    @DatabaseField
    private Integer telephoneCallCount;

    // Company and employee are kept as plain integer ids, not foreign objects, so no related
    // object is attached.
    @DatabaseField(columnName = COMPANY_ID_FIELD_NAME)
    private Integer companyId;

    @DatabaseField(columnName = EMPLOYEE_ID_FIELD_NAME)
    private Integer employeeId;
    
    // The three sync flags and dirty are Boolean objects with no default, so a fresh alarm reads
    // null for each until it is set.
    @DatabaseField
    private Boolean mainAlarmDetailsSynced;
    
    @DatabaseField
    private Boolean dirty;
    
    @DatabaseField
    private Boolean smsMessagesSynced;
    
    @DatabaseField
    private Boolean telephoneCallsSynced;
    
    
    // The three DAO fields have no DatabaseField annotation, so ORMLite does not store them. They
    // are assigned whenever an instance is built, including each instance ORMLite creates while
    // reading rows or foreign references.
    private RuntimeExceptionDao<ValviRoAlarmTelephoneCall, Integer> valviRoAlarmTelephoneCallRuntimeDao = DatabaseHelpers.getDefaultHelper().getValviRoAlarmTelephoneCallRuntimeDao();
    private RuntimeExceptionDao<ValviRoAlarmSmsMessage, Integer > valviRoAlarmSmsMessageRuntimeDao = DatabaseHelpers.getDefaultHelper().getValviRoAlarmSmsMessageRuntimeDao();
    private RuntimeExceptionDao<ValviRoAlarmEmailMessage, Integer > valviRoAlarmEmailMessageRuntimeDao = DatabaseHelpers.getDefaultHelper().getValviRoAlarmEmailMessageRuntimeDao();


    public Double getAlarmLat() {
        return alarmLat;
    }

    public Double getAlarmLng() {
        return alarmLng;
    }

    public Float getAlarmLocationAccuracyMeters() {
        return alarmLocationAccuracyMeters;
    }

    public Long getAlarmTime() {
        return alarmTime;
    }

    public Integer getAlarmType() {
        return alarmType;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public List<ValviRoAlarmEmailMessage> getEmailMessages() {
        // Returns the email rows whose valviRoAlarm_id equals this alarm's _id. On SQLException
        // it returns an empty list, so an empty result means either no rows or a failed query.
        // Before the alarm is saved, getId() is null.
        final QueryBuilder<ValviRoAlarmEmailMessage, Integer> queryBuilder = this.valviRoAlarmEmailMessageRuntimeDao.queryBuilder();
        try {
            queryBuilder.where().eq(ValviRoAlarmEmailMessage.LONEWORKERALARM_FIELD_NAME, SelectArgUtils.objectSelectArg(getId()));
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<ValviRoAlarmEmailMessage>();
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    @Override
    public Integer getId() {
        // Overrides Basemodel's getId. All three child queries filter on this value.
        return id;
    }

    public Boolean getMainAlarmDetailsSynced() {
        return mainAlarmDetailsSynced;
    }

    public Integer getServerId() {
        return serverId;
    }

    public Integer getSmsMessageCount() {
        return smsMessageCount;
    }

    // Follows the same pattern as getEmailMessages, filtering the SMS table on
    // ValviRoAlarmSmsMessage.LONEWORKERALARM_FIELD_NAME. A failed query also yields an empty list.
    public List<ValviRoAlarmSmsMessage> getSmsMessages() {
        final QueryBuilder<ValviRoAlarmSmsMessage, Integer> queryBuilder = this.valviRoAlarmSmsMessageRuntimeDao.queryBuilder();
        try {
            queryBuilder.where().eq(ValviRoAlarmSmsMessage.LONEWORKERALARM_FIELD_NAME, SelectArgUtils.objectSelectArg(getId()));
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<ValviRoAlarmSmsMessage>();
    }

    public Boolean getSmsMessagesSynced() {
        return smsMessagesSynced;
    }

    public Integer getTelephoneCallCount() {
        return telephoneCallCount;
    }

    // Returns the telephone-call rows for this alarm's _id, or an empty list when the query throws
    // SQLException.
    public List<ValviRoAlarmTelephoneCall> getTelephoneCalls() {
        final QueryBuilder<ValviRoAlarmTelephoneCall, Integer> queryBuilder = this.valviRoAlarmTelephoneCallRuntimeDao.queryBuilder();
        try {
            // The column name is a literal here and must match the foreign column in
            // ValviRoAlarmTelephoneCall. The other two queries take it from their class
            // constants.
            queryBuilder.where().eq("valviRoAlarm_id", SelectArgUtils.objectSelectArg(getId()));
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<ValviRoAlarmTelephoneCall>();
    }

    public Boolean getTelephoneCallsSynced() {
        return telephoneCallsSynced;
    }

    public void setAlarmLat(Double alarmLat) {
        this.alarmLat = alarmLat;
    }

    public void setAlarmLng(Double alarmLng) {
        this.alarmLng = alarmLng;
    }

    public void setAlarmLocationAccuracyMeters(Float alarmLocationAccuracyMeters) {
        this.alarmLocationAccuracyMeters = alarmLocationAccuracyMeters;
    }

    public void setAlarmTime(Long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmType(Integer alarmType) {
        this.alarmType = alarmType;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    // This setter and the others change only this object; nothing in this class writes the alarm
    // row.
    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    // Setting a different id changes which rows the three child queries match, since they filter
    // on getId().
    public void setId(Integer Id) {
        id = Id;
    }

    public void setMainAlarmDetailsSynced(Boolean mainAlarmDetailsSynced) {
        this.mainAlarmDetailsSynced = mainAlarmDetailsSynced;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    // The stored counts are separate from the rows that getSmsMessages and getTelephoneCalls
    // return; nothing in this class keeps them equal.
    public void setSmsMessageCount(Integer smsMessageCount) {
        this.smsMessageCount = smsMessageCount;
    }

    public void setSmsMessagesSynced(Boolean smsMessagesSynced) {
        this.smsMessagesSynced = smsMessagesSynced;
    }

    public void setTelephoneCallCount(Integer telephoneCallCount) {
        this.telephoneCallCount = telephoneCallCount;
    }

    public void setTelephoneCallsSynced(Boolean telephoneCallsSynced) {
        this.telephoneCallsSynced = telephoneCallsSynced;
    }
}
