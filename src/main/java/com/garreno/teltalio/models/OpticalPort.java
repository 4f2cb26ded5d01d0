/*
 * Maps one row of the optical_ports table through OrmLite, storing an address string and a details
 * string for a port, the company and employee it belongs to, and creation and update times.
 * Annotations and static constants give the table, column, URI and MIME names as strings for
 * queries and content-provider requests. Every method is a plain getter or setter with no
 * validation.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DefaultSortOrder(value = "_id ASC")
@MimeType("vnd.teltalio.optical_port")
@UriPaths({"optical_ports", "optical_ports/#"})
@DatabaseTable(tableName = "optical_ports")
public class OpticalPort extends Basemodel {
    // Foreign fields keep only the related row's id in company_id and employee_id; the loaded
    // Company and Employee objects hold just that id unless refreshed.
    @DatabaseField(columnName = "company_id", foreign = true)
    private Company company;

    @DatabaseField(columnName = "created_on")
    private long created_on;

    @DatabaseField(columnName = "employee_id", foreign = true)
    private Employee employee;

    // Null until the row is inserted; the database then assigns _id and OrmLite stores it back
    // into this field.
    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;

    // Kept as free text: nothing here parses or checks the address format, and null is allowed.
    @DatabaseField(columnName = "optical_port_address")
    private String optical_port_address;

    @DatabaseField(columnName = "optical_port_details")
    private String optical_port_details;

    // Timestamps default to 0 when never set.
    @DatabaseField(columnName = "updated_on")
    private long updated_on;

    // These names must stay equal to the columnName values above or queries built from them will
    // target missing columns.
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.optical_ports";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/optical_ports");
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.optical_ports";
    public static final String CREATED_ON_FIELD_NAME = "created_on";
    public static final String EMPLOYEE_FIELD_NAME = "employee_id";
    // ENTITY is the singular name, while ENTITY_PL, TABLE_NAME and the URI path use the plural.
    public static final String ENTITY = "optical_port";
    public static final String ENTITY_PL = "optical_ports";
    public static final String OPTICAL_PORT_ADDRESS_FIELD_NAME = "optical_port_address";
    public static final String OPTICAL_PORT_DETAILS_FIELD_NAME = "optical_port_details";
    public static final String TABLE_NAME = "optical_ports";
    public static final String UPDATED_ON_FIELD_NAME = "updated_on";

    public Company getCompany() {
        return this.company;
    }

    public long getCreatedOn() {
        return this.created_on;
    }

    public Employee getEmployee() {
        return this.employee;
    }

    public Integer getID() {
        return this.id;
    }

    public String getOpticalPortAddress() {
        return this.optical_port_address;
    }

    public String getOpticalPortDetails() {
        return this.optical_port_details;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCreatedOn(long created_on) {
        this.created_on = created_on;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setOpticalPortAddress(String optical_port_address) {
        this.optical_port_address = optical_port_address;
    }

    public void setOpticalPortDetails(String optical_port_details) {
        this.optical_port_details = optical_port_details;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }
}
