/*
 * Maps one form_templates row through ORMLite: a named template tied to a Company, with a server
 * id, a deletion flag and sync fields (dirty, sent_on, updated_on). fromID loads a template by its
 * local _id through the default DatabaseHelpers helper. FormTemplateField rows point back here
 * through their form_template_id column.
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
@MimeType("vnd.teltalio." + FormTemplate.ENTITY)
@UriPaths({ FormTemplate.ENTITY_PL, FormTemplate.ENTITY_PL + "/#" })
@DatabaseTable(tableName = FormTemplate.TABLE_NAME)
public class FormTemplate extends Basemodel {
    public static final String TABLE_NAME = "form_templates";
    public static final String ENTITY_PL = "form_templates";
    public static final String ENTITY = "form_template";

    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + FormTemplate.ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + FormTemplate.ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + FormTemplate.ENTITY_PL);

    public static final String NAME_FIELD_NAME = "name";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String ISDELETED_FIELD_NAME = "is_deleted";

    // With no columnName, this field and the dirty, sent_on and updated_on fields get columns
    // named after the Java fields, so renaming a field renames its column.
    @DatabaseField
    private Integer server_id;

    // This is a stored flag only; nothing in this class filters rows on it.
    @DatabaseField(columnName = ISDELETED_FIELD_NAME)
    private boolean is_deleted;

    // id = true, so the _id is supplied through setID rather than generated on insert, and it is
    // the key that fromID looks up.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    // Only the Company's id is stored, in column company_id.
    @DatabaseField(foreign = true, columnName = COMPANY_FIELD_NAME)
    private Company company;

    // New templates start with dirty false, while sent_on and updated_on start at 0.
    @DatabaseField
    private boolean dirty = false;

    @DatabaseField
    private long sent_on;

    @DatabaseField
    private long updated_on;

    public Company getCompany() {
        return company;
    }

    public Boolean getDirty() {
        return this.dirty;
    }

    public Integer getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSentOn() {
        return this.sent_on;
    }

    public Integer getServerID() {
        return this.server_id;
    }

    // Returns the template with this local _id, or null when ORMLite's queryForId finds none.
    public static FormTemplate fromID(int id) {
        FormTemplate result = DatabaseHelpers.getDefaultHelper().getFormTemplateRuntimeDao().queryForId(id);
        return result;
    }

    public long getUpdatedOn() {
        return this.updated_on;
    }

    public boolean isIsDeleted() {
        return is_deleted;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setIsDeleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public void setServerID(Integer server_id) {
        this.server_id = server_id;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }
}
