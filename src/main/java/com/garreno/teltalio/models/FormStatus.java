/*
 * Maps the form_status lookup table, which pairs a numeric status id with a name, and loads one
 * status by id through the default DatabaseHelpers helper.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.net.Uri;

import app.data.store.DatabaseHelpers;
import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + FormStatus.ENTITY)
@UriPaths({ FormStatus.ENTITY_PL, FormStatus.ENTITY_PL + "/#" })
@DatabaseTable(tableName = FormStatus.TABLE_NAME)
public class FormStatus extends Basemodel {
    public static final String TABLE_NAME = "form_status";
    public static final String ENTITY_PL = "form_statuses";
    public static final String ENTITY = "form_status";

    // The MIME subtypes are built from TABLE_NAME (form_status), while CONTENT_URI uses ENTITY_PL
    // (form_statuses).
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + FormStatus.TABLE_NAME;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + FormStatus.TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + FormStatus.ENTITY_PL);

    // Status ids that can be passed to fromID.
    public final static int INPROGRESS = 4;
    public final static int SENT = 5;

    // id = true, so the _id comes from the caller through setID instead of being generated on
    // insert.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @DatabaseField
    private String name;

    public Integer getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Looks up the row whose _id equals the argument. ORMLite's queryForId returns null when no
    // such row exists, so callers must handle null.
    public static FormStatus fromID(int server_id) {
        FormStatus result = DatabaseHelpers.getDefaultHelper().getFormStatusDao().queryForId(server_id);
        return result;
    }
}
