/*
 * ORMLite-mapped row of the form_template_workflows table. Each row holds a named action with its
 * possible values and the value entered for it, plus a server id, three timestamps and a dirty
 * flag. Each column is read and written only through the plain getters and setters below. The form
 * template is stored as a foreign key in the column named by FORMTEMPLATE_FIELD_NAME. The static
 * constants build the table name, the content MIME types and the content URI from the one ENTITY
 * string.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@MimeType("vnd.teltalio." + FormTemplateWorkflow.ENTITY)
@UriPaths({ FormTemplateWorkflow.TABLE_NAME, FormTemplateWorkflow.TABLE_NAME + "/#" })
@DefaultSortOrder("_id ASC")
@DatabaseTable(tableName = FormTemplateWorkflow.TABLE_NAME)
public class FormTemplateWorkflow extends Basemodel
{
    public static final String ENTITY = "form_template_workflow";
    // The plural is ENTITY plus "s", giving "form_template_workflows". That name is reused as the
    // table name, in both MIME types and as the last path segment of CONTENT_URI.
    public static final String ENTITY_PL = ENTITY + "s";
    public static final String TABLE_NAME = ENTITY_PL;
    // The item type names a single row and the dir type a set of rows, following the Android
    // cursor MIME convention.
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + TABLE_NAME;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);

    // Names the column holding the referenced FormTemplate's id; it is public, so queries can use
    // it as a column name.
    public static final String FORMTEMPLATE_FIELD_NAME = "form_template_id";

    // The key is marked id rather than generatedId, so the database does not assign it and it must
    // be set, for example through setID, before the row is created.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id = null;

    @DatabaseField()
    private String name;

    @DatabaseField()
    private String action;

    // LONG_STRING maps to a long text column rather than a width-limited string column.
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String action_values;

    @DatabaseField()
    private Integer server_id;

    @DatabaseField(dataType = DataType.LONG_STRING)
    private String action_value_entered;

    // This is a primitive long, so an unset timestamp is stored and read back as 0, never null.
    @DatabaseField()
    private long created_on;

    @DatabaseField()
    private long updated_on;

    @DatabaseField()
    private long sent_on;

    // getDirty boxes this primitive and setDirty unboxes its argument, so setDirty(null) throws
    // NullPointerException.
    @DatabaseField()
    private boolean dirty = false;

    // Only the template's id is stored in this column, so a loaded FormTemplate has just its id
    // filled in until it is refreshed.
    @DatabaseField(columnName = FORMTEMPLATE_FIELD_NAME, foreign = true)
    private FormTemplate formTemplate;

    public String getAction()
    {
        return action;
    }

    public String getActionValueEntered()
    {
        return action_value_entered;
    }

    public String getActionValues()
    {
        return action_values;
    }

    public long getCreatedOn()
    {
        return created_on;
    }

    public Boolean getDirty()
    {
        return dirty;
    }

    public FormTemplate getFormTemplate()
    {
        return formTemplate;
    }

    public Integer getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public long getSentOn()
    {
        return sent_on;
    }

    public Integer getServerID()
    {
        return server_id;
    }

    public long getUpdatedOn()
    {
        return updated_on;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setActionValueEntered(String action_value_entered)
    {
        this.action_value_entered = action_value_entered;
    }

    public void setActionValues(String action_values)
    {
        this.action_values = action_values;
    }

    public void setCreatedOn(long created_on)
    {
        this.created_on = created_on;
    }

    public void setDirty(Boolean dirty)
    {
        this.dirty = dirty;
    }

    public void setFormTemplate(FormTemplate formTemplate)
    {
        this.formTemplate = formTemplate;
    }

    public void setID(Integer id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setSentOn(long sent_on)
    {
        this.sent_on = sent_on;
    }

    public void setServerID(Integer server_id)
    {
        this.server_id = server_id;
    }

    public void setUpdatedOn(long updated_on)
    {
        this.updated_on = updated_on;
    }
}
