/*
 * Stores one row of the customer_addresses table that links a Customer, an Address and a Company
 * through ORMLite, and exposes the table at a content URI for cursor-based access. The class
 * annotations supply the URI path patterns (the plural entity name and its numeric-id form), the
 * table name, ordering by _id and the MIME subtype. CONTENT_URI is built from the same plural
 * name, so its path matches the first URI pattern. The dirty flag and the sent_on and updated_on
 * timestamps are stored as given, with no logic here.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@UriPaths({CustomerAddress.ENTITY_PL, CustomerAddress.ENTITY_PL + "/#"})
@DatabaseTable(tableName = CustomerAddress.TABLE_NAME)
@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.customeraddress")
public class CustomerAddress extends Basemodel {

    final public static String TABLE_NAME = "customer_addresses";
    final public static String ENTITY = "customeraddress";
    final public static String ENTITY_PL = "customeraddresses";
    public final static String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd.teltalio.customer_addresses";
    public final static String CONTENT_TYPE_ITEM =
            "vnd.android.cursor.item/vnd.teltalio.customer_addresses";

    // The database assigns this key on insert (generatedId), so it stays null on a new object
    // until the row is created.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    // As a foreign field only the referenced customer's id is stored in this row, and without
    // auto-refresh a loaded object holds just that id until it is refreshed.
    @DatabaseField(foreign = true)
    private Customer customer;

    @DatabaseField(foreign = true)
    private Address address;

    @DatabaseField(foreign = true)
    private Company company;

    @DatabaseField
    private boolean dirty = false;

    @DatabaseField
    private long sent_on;

    @DatabaseField
    private long updated_on;


    public final static Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + ENTITY_PL);

    public Address getAddress() {
        return address;
    }

    public Company getCompany() {
        return company;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Boolean getDirty() {
        return dirty;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public long getSentOn() {
        return sent_on;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    // The Boolean is unboxed into a primitive field, so passing null throws a
    // NullPointerException.
    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }
}
