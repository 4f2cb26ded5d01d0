/*
 * Maps one row of people_addresses through OrmLite, linking an address, a company and a person by
 * their ids, together with a dirty flag and sent and updated times. Only the flag and the two
 * times have accessors here; the id and the three links are reached by OrmLite through the fields
 * alone.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DefaultSortOrder(value = "_id ASC")
@MimeType("vnd.teltalio.peronsaddress")
@UriPaths({"peronsaddresses", "peronsaddresses/#"})
@DatabaseTable(tableName = "people_addresses")
public class PersonAddress extends Basemodel {
    // Foreign fields without a columnName are stored as the related row's id in a column named
    // after the field with an _id suffix.
    @DatabaseField(foreign = true)
    private Address address;
    @DatabaseField(foreign = true)
    private Company company;
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;
    @DatabaseField(foreign = true)
    private Person person;
    // Starts false for new objects; sent_on and updated_on default to 0.
    @DatabaseField
    private boolean dirty = false;
    @DatabaseField
    private long sent_on;
    @DatabaseField
    private long updated_on;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.people_addresses";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/peronsaddresses");
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.people_addresses";
    public static final String ENTITY = "peronsaddress";
    public static final String ENTITY_PL = "peronsaddresses";
    public static final String TABLE_NAME = "people_addresses";

    public Boolean getDirty() {
        return this.dirty;
    }

    public long getSentOn() {
        return this.sent_on;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    // booleanValue() throws NullPointerException when dirty is null, so callers must pass TRUE or
    // FALSE.
    public void setDirty(Boolean dirty) {
        this.dirty = dirty.booleanValue();
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }
}
