/*
 * ORMLite-mapped row of the form_workflows table holding a name, action values, the entered value,
 * a server id, three timestamps and a dirty flag. It is linked by foreign keys to a Company and a
 * Form. Unlike FormTemplateWorkflow, it has no action column, its value columns use the default
 * string type, and its foreign columns take ORMLite's default names. Each column is reached only
 * through the plain getters and setters below.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@MimeType("vnd.teltalio." + FormWorkflow.ENTITY)
@UriPaths({ FormWorkflow.TABLE_NAME, FormWorkflow.TABLE_NAME + "/#" })
@DefaultSortOrder("_id ASC")
@DatabaseTable(tableName = FormWorkflow.TABLE_NAME)
public class FormWorkflow extends Basemodel
{
    public static final String ENTITY = "form_workflow";
    public static final String ENTITY_PL = ENTITY + "s";
    public static final String TABLE_NAME = ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio." + TABLE_NAME;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio." + TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + TABLE_NAME);

    // The key is marked id rather than generatedId, so the caller must supply it before the row is
    // created.
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @DatabaseField()
    private String name;

    @DatabaseField()
    private String action_values;

    @DatabaseField()
    private Integer server_id;

    @DatabaseField()
    private String action_value_entered;

    // These timestamps are primitive longs, so an unset value reads back as 0.
    @DatabaseField()
    private long created_on;

    @DatabaseField()
    private long updated_on;

    @DatabaseField()
    private long sent_on;

    // getDirty and setDirty box and unbox this primitive, so setDirty(null) throws
    // NullPointerException.
    @DatabaseField()
    private boolean dirty = false;

    // No columnName is given, so ORMLite names the column from the field plus its foreign-id
    // suffix, giving company_id. Only the Company's id is stored there.
    @DatabaseField(foreign = true)
    private Company company;

    // The same default naming gives the column form_id, and a loaded Form holds only its id until
    // it is refreshed.
    @DatabaseField(foreign = true)
    private Form form;

    public String getActionValueEntered()
    {
        return action_value_entered;
    }

    public String getActionValues()
    {
        return action_values;
    }

    public Company getCompany()
    {
        return company;
    }

    public long getCreatedOn()
    {
        return created_on;
    }

    public Boolean getDirty()
    {
        return dirty;
    }

    public Form getForm()
    {
        return form;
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

    public void setActionValueEntered(String action_value_entered)
    {
        this.action_value_entered = action_value_entered;
    }

    public void setActionValues(String action_values)
    {
        this.action_values = action_values;
    }

    public void setCompany(Company company)
    {
        this.company = company;
    }

    public void setCreatedOn(long created_on)
    {
        this.created_on = created_on;
    }

    public void setDirty(Boolean dirty)
    {
        this.dirty = dirty;
    }

    public void setForm(Form form)
    {
        this.form = form;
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
