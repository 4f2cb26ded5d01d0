/*
 * Records one work shift of an employee for a company: its start and stop times with optional
 * coordinates, a comment, a send time and a dirty flag. Each shift has both a locally generated id
 * and an optional server id. It is stored as an ORMLite row and exposes content URI and MIME
 * constants. writeToParcel and the Parcel constructor share one field order and one null-flag
 * scheme, and a change to either must be mirrored in the other. Company and employee cross the
 * parcel as IDs only and are rebuilt through Company.fromID and Employee.fromID.
 */
package com.garreno.teltalio.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri;

@DefaultSortOrder(value = "_id ASC")
@MimeType("vnd.teltalio.shift")
@UriPaths({Shift.ENTITY_PL, Shift.ENTITY_PL + "/#"})
@DefaultContentMimeTypeVnd(name = "com.garreno.teltalio.provider", type = Shift.ENTITY)
@DefaultContentUri(authority = "com.garreno.teltalio.shift", path = Shift.ENTITY)
@DatabaseTable(tableName = Shift.TABLE_NAME)
public class Shift extends Basemodel implements Parcelable {

    public static final String TABLE_NAME = "shifts";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String EMPLOYEE_FIELD_NAME = "employee_id";
    public static final String START_ON = "start_on";
    public static final String STOP_ON = "stop_on";
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String ENTITY = "shift";
    public static final String ENTITY_PL = "shifts";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/shifts");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.shifts";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.shifts";
    public static final Parcelable.Creator<Shift> CREATOR = new Parcelable.Creator<Shift>() {

        @Override
        public Shift createFromParcel(Parcel in) {
            return new Shift(in);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };
    // generatedId means the database assigns _id on insert, so a new Shift has a null id until it
    // is created; server_id is tracked separately.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;
    // Fields without columnName use the field name as their column name, for example sent_on and
    // server_id.
    @DatabaseField
    private long sent_on;
    @DatabaseField
    private Integer server_id;
    @DatabaseField(columnName = START_ON)
    private long start_on;
    @DatabaseField
    private Double start_lat;
    @DatabaseField
    private Double start_lng;
    @DatabaseField(columnName = STOP_ON)
    private long stop_on;
    @DatabaseField
    private Double stop_lat;
    // The column is named stop_long, unlike start_lng, so queries on the stop longitude must use
    // that name even though the accessors say Lng.
    @DatabaseField
    private Double stop_long;
    @DatabaseField
    private String comment;
    // Stored as a primitive, while setDirty takes a Boolean, so passing null to setDirty unboxes
    // and throws NullPointerException.
    @DatabaseField(columnName = DIRTY_FIELD_NAME)
    private boolean dirty = false;
    @DatabaseField(columnName = Shift.COMPANY_FIELD_NAME, foreign = true)
    private Company company;
    // Not a column; it only carries the company ID read from a parcel before Company.fromID is
    // called. employee_id below serves the same purpose for the employee.
    private Integer company_id = 0;
    @DatabaseField(columnName = Shift.EMPLOYEE_FIELD_NAME, foreign = true)
    private Employee employee;
    private Integer employee_id = 0;

    public Shift() {
        super();
    }

    public Integer getID() {
        return id;
    }

    public void setID(Integer i_id) {
        id = i_id;
    }

    public Integer getServerID() {
        return server_id;
    }

    public void setServerID(Integer i_id) {
        server_id = i_id;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee pEmployee) {
        employee = pEmployee;
    }

    public long getStartOn() {
        return start_on;
    }

    public void setStartOn(long pStartOn) {
        start_on = pStartOn;
    }

    public long getStopOn() {
        return stop_on;
    }

    public void setStopOn(long pStopOn) {
        stop_on = pStopOn;
    }

    public Double getStartLat() {
        return start_lat;
    }

    public void setStartLat(Double dLat) {
        start_lat = dLat;
    }

    public Double getStartLng() {
        return start_lng;
    }

    public void setStartLng(Double dLng) {
        start_lng = dLng;
    }

    public Double getStopLat() {
        return stop_lat;
    }

    public void setStopLat(Double dLat) {
        stop_lat = dLat;
    }

    public Double getStopLng() {
        return stop_long;
    }

    public void setStopLng(Double dLng) {
        stop_long = dLng;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String pComment) {
        comment = pComment;
    }

    public long getSentOn() {
        return sent_on;
    }

    public void setSentOn(long pSentOn) {
        sent_on = pSentOn;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean is_dirty) {
        dirty = is_dirty;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company pValue) {
        company = pValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Every nullable value is preceded by a flag byte, 0 for null and 1 for present, and the
        // value itself is written only when the flag is 1.
        if (this.id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.id);
        }

        if (this.server_id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.server_id);
        }

        if (this.company == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.company.getID());
        }

        if (this.employee == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(this.employee.getID());
        }

        // From here on, times and coordinates alternate: a bare long for each timestamp, then
        // flagged doubles for its latitude and longitude.
        parcel.writeLong(this.start_on);

        if (this.start_lat == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(this.start_lat);
        }
        if (this.start_lng == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(this.start_lng);
        }

        parcel.writeLong(this.stop_on);
        if (this.stop_lat == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(this.stop_lat);
        }
        if (this.stop_long == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(this.stop_long);
        }

        // writeString handles a null comment itself, so no flag byte is needed.
        parcel.writeString(this.comment);
        // dirty is a primitive, so it is written as a plain 1 or 0 with no null case.
        parcel.writeByte((byte) (this.dirty ? 1 : 0));
        parcel.writeLong(this.sent_on);
    }

    protected Shift(Parcel in) {
        // Reads must follow the writer exactly; one missed or extra readByte would shift every
        // later field.
        this.id = in.readByte() == 0 ? null : in.readInt();
        this.server_id = in.readByte() == 0 ? null : in.readInt();
        this.company_id = in.readByte() == 0 ? null : in.readInt();
        this.employee_id = in.readByte() == 0 ? null : in.readInt();

        // Both lookups run after all four ID slots are read, and they receive null when the
        // matching flag byte was 0.
        this.setCompany(Company.fromID(this.company_id));
        this.setEmployee(Employee.fromID(this.employee_id));

        this.start_on = in.readLong();
        this.start_lat = in.readByte() == 0 ? null : in.readDouble();
        this.start_lng = in.readByte() == 0 ? null : in.readDouble();
        this.stop_on = in.readLong();
        this.stop_lat = in.readByte() == 0 ? null : in.readDouble();
        this.stop_long = in.readByte() == 0 ? null : in.readDouble();

        this.comment = in.readString();
        // Any non-zero byte decodes as true, matching the 1 or 0 written for dirty.
        this.dirty = in.readByte() == 0 ? false : true;
        this.sent_on = in.readLong();
    }
}
