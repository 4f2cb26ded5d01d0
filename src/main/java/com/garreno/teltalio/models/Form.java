/*
 * Maps a filled-in form to the forms table through ORMLite and builds new forms together with
 * their fields. Both Create factories insert the form first so it has a generated id, query the
 * source fields in ascending order_number, and create one FormField per source row that points at
 * the new form. They then rebuild parent links with a list indexed by nesting level. One factory
 * starts from a template's non-deleted fields, and the other copies an existing form's fields and
 * answers. getAllFormFields reads a saved form's fields back by its id.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

import app.forms.FormFieldTypes;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio.form")
@UriPaths({Form.ENTITY_PL, Form.ENTITY_PL + "/#"})
@DatabaseTable(tableName = Form.TABLE_NAME)
public class Form extends Basemodel {

    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.forms";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.forms";
    // The creator is stored in the done_by column, not a created_by column, so queries on the
    // creator must use this constant.
    public static final String CREATEDBY_FIELD_NAME = "done_by";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String ENTITY = "form";
    public static final String ENTITY_PL = "forms";
    public static final String FORMSERVER_FIELD_NAME = "server_id";
    public static final String FORMSTATUS_FIELD_NAME = "form_status_id";
    public static final String TABLE_NAME = "forms";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/forms");
    // The database assigns this on create; fields built by the Create factories reference the form
    // only after that insert.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;
    @DatabaseField(index = true)
    private String identifier;
    @DatabaseField(columnName = "company_id", foreign = true)
    private Company company;
    @DatabaseField(columnName = CREATEDBY_FIELD_NAME, foreign = true)
    private Employee created_by;
    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;
    @DatabaseField
    private long updated_on;
    @DatabaseField
    private long sent_on;
    @DatabaseField(foreign = true)
    private FormTemplate form_template;
    @DatabaseField(columnName = FORMSTATUS_FIELD_NAME, foreign = true)
    private FormStatus form_status;
    // Indexed for lookups by the server's id; hasServerID treats null, zero and negative values as
    // having no server id.
    @DatabaseField(columnName = FORMSERVER_FIELD_NAME, index = true)
    private Integer server_id;
    @DatabaseField
    private double lat;
    @DatabaseField
    private double lng;
    @DatabaseField
    private String estimated_duration;
    @DatabaseField(foreign = true)
    private Address address;
    // Starts as false on every new instance.
    @DatabaseField(columnName = DIRTY_FIELD_NAME)
    private Boolean dirty = false;
    @DatabaseField(foreign = true)
    private Person person;
    @DatabaseField(foreign = true)
    private Customer customer;

    public Form() {
    }

    // Builds and saves a new form for me from formTemplate, copying each template field into a
    // FormField. Every new form gets a FormStatus whose only set value is id 4, which is stored as
    // the foreign key. The inserts are not wrapped in a transaction here, so an exception partway
    // through leaves the form and any fields already created.
    public static Form Create(FormTemplate formTemplate, Employee me) throws SQLException{
        FormStatus status = new FormStatus();
        status.setID(4);
        Form form = new Form();
        form.setCompany(me.getCompany());
        form.setCreatedBy(me);
        form.setCreatedOn(DateTimeUtils.nowEpochSeconds());
        form.setFormTemplate(formTemplate);
        form.setFormStatus(status);
        // Inserted before the fields so that its generated id exists for each field's form_id.
        DatabaseHelpers.getDefaultHelper().getFormDao().create(form);
        QueryBuilder<FormTemplateField, Integer> qb = DatabaseHelpers.getDefaultHelper().getFormTemplateFieldDao().queryBuilder();
        List<FormTemplateField> fields;
        try {
            // Selects only this template's fields not marked deleted, in ascending order_number;
            // the nesting rebuild below needs each parent to come before its children in that
            // order.
            qb.where().eq("form_template_id", SelectArgUtils.objectSelectArg(formTemplate)).and().eq("is_deleted", SelectArgUtils.booleanSelectArg(false));
            qb.orderBy("order_number", true);
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            fields = DatabaseHelpers.getDefaultHelper().getFormTemplateFieldDao().query(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        //We keep a reference to the current nest id at the current level (to nest next item to)
        ArrayList workflowNestIDArray = new ArrayList();
        for (FormTemplateField formTemplateField : fields) {
            FormField formField = new FormField();
            formField.setName(formTemplateField.getName());
            formField.setAction(formTemplateField.getAction());
            // For table fields the template packs headings and answers into one value split on
            // |||. For "A|||B|||x|||y", the action values become "A|||B" and the entered answer
            // becomes "x|||y". With two parts or fewer neither is set, and any exception during
            // the split is swallowed, so the field is still created.
            if(formTemplateField.getAction().equals("table")){
                try{
                    String[] values = StringUtils.split("\\|\\|\\|", formTemplateField.getActionValues());
                    if(values.length >2){
                        ArrayList<String> answers = new ArrayList<>();
                        for(int i = 2; i < values.length; i++){
                            answers.add(values[i]);
                        }
                        formField.setActionValueEntered(StringUtils.joinList(answers, "|||"));
                        formField.setActionValues(values[0]+"|||"+values[1]);
                    }
                }catch (Exception e){

                }
            }else{
                formField.setActionValues(formTemplateField.getActionValues());

            }


            formField.setCompany(me.getCompany());
            formField.setCreatedOn(DateTimeUtils.nowEpochSeconds());
            formField.setForm(form);
            formField.setFormTemplateFieldID(formTemplateField);
            // Level 0 fields keep the template's nested workflow id; for deeper fields this value
            // is replaced below.
            formField.setNetstedWorkflowID(formTemplateField.getNetstedWorkflowID());
            formField.setOptional(formTemplateField.isOptional());
            formField.setOrderNumber(formTemplateField.getOrderNumber());
            formField.setLevelNumber(formTemplateField.getLevelNumber());

            // Created first so that getID returns the new row's id, which is the value recorded as
            // the nest target.
            DatabaseHelpers.getDefaultHelper().getFormFieldDao().create(formField);

            //We keep a reference to the current nest id at the current level (to nest next item to)
            if (formField.isNestableAction()) {
                // List.add inserts at the level index and shifts later entries right, and a level
                // beyond the list size throws IndexOutOfBoundsException. Example: a nestable level
                // 0 field with id 10 gives [10], so a following level 1 field takes nest id 10. A
                // nestable level 1 field with id 12 then gives [10, 12], and a level 2 field takes
                // 12. A later nestable level 0 field with id 20 gives [20, 10, 12], so the next
                // level 1 field takes 20.
                workflowNestIDArray.add(formTemplateField.getLevelNumber(), formField.getID());
            }
            // A nested field takes the id at index level - 1 and is saved again; if no entry
            // exists there, get throws IndexOutOfBoundsException and the form is left partly
            // built.
            if (formTemplateField.getLevelNumber() > 0) { //Not top level, we need to modify the Nest ID
                formField.setNetstedWorkflowID((Integer) workflowNestIDArray.get(formTemplateField.getLevelNumber() - 1));
                DatabaseHelpers.getDefaultHelper().getFormFieldDao().update(formField);
            }

        }
        return form;
    }

    // Copies clonedForm and all its fields into a new form owned by me, with the same template.
    // Fields are read by order number, parents before their children, as rebuilt nest IDs need.
    public static Form Create(Form clonedForm, Employee me) throws SQLException {
        // Status id 4 is set the same way as for forms built from a template.
        FormStatus status = new FormStatus();
        status.setID(4);


        Form form = new Form();
        form.setCompany(me.getCompany());
        form.setCreatedBy(me);
        form.setCreatedOn(DateTimeUtils.nowEpochSeconds());

        form.setFormTemplate(clonedForm.getFormTemplate());
        form.setFormStatus(status);
        DatabaseHelpers.getDefaultHelper().getFormDao().create(form);
        QueryBuilder<FormField, Integer> qb = DatabaseHelpers.getDefaultHelper().getFormFieldDao().queryBuilder();
        List<FormField> fields;
        try {
            // Selects every field of the source form, including deleted ones, since there is no
            // is_deleted filter here.
            qb.where().eq("form_id", SelectArgUtils.objectSelectArg(clonedForm));
            qb.orderBy("order_number", true);
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            fields = DatabaseHelpers.getDefaultHelper().getFormFieldDao().query(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
        //We keep a reference to the current nest id at the current level (to nest next item to)
        ArrayList workflowNestIDArray = new ArrayList();
        for (FormField formField : fields) {
            FormField clonedField = new FormField();
            clonedField.setName(formField.getName());
            clonedField.setAction(formField.getAction());
            // Action values come from getActionValuesWithJobFields; for a type FormFieldTypes
            // supports, the entered answer is copied too, and otherwise no entered answer is
            // carried over.
            clonedField.setActionValues(formField.getActionValuesWithJobFields());
            if (FormFieldTypes.isSupportedFieldType(formField.getAction())) {
                clonedField.setActionValueEntered(formField.getActionValueEntered());
            } else {
                clonedField.setActionValues(formField.getActionValuesWithJobFields());
            }
            clonedField.setDone(formField.getDone());
            // The done flag is copied, but doneAt is reset to now while doneBy keeps the source
            // field's value.
            if (formField.getDone()) {
                clonedField.setDoneAt(DateTimeUtils.nowEpochSeconds());
                clonedField.setDoneBy(formField.getDoneBy());
            }

            clonedField.setCompany(me.getCompany());
            clonedField.setCreatedOn(DateTimeUtils.nowEpochSeconds());
            clonedField.setForm(form);
            clonedField.setFormTemplateFieldID(formField.getFormTemplateFieldID());
            clonedField.setNetstedWorkflowID(formField.getNetstedWorkflowID());
            clonedField.setLevelNumber(formField.getLevelNumber());
            clonedField.setOrderNumber(formField.getOrderNumber());
            clonedField.setOptional(formField.isOptional());
            DatabaseHelpers.getDefaultHelper().getFormFieldDao().create(clonedField);

            //We keep a reference to the current nest id at the current level (to nest next item to)
            if (clonedField.isNestableAction()) {
                // This is the same level-indexed rebuild as in the template factory, so nested
                // fields point at the new cloned parents rather than at the source form's fields;
                // level 0 fields keep the source's nested workflow id.
                workflowNestIDArray.add(formField.getLevelNumber(), clonedField.getID());
            }
            if (formField.getLevelNumber() > 0) { //Not top level, we need to modify the Nest ID
                clonedField.setNetstedWorkflowID((Integer) workflowNestIDArray.get(formField.getLevelNumber() - 1));
                DatabaseHelpers.getDefaultHelper().getFormFieldDao().update(clonedField);
            }
        }
        return form;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    // Reads every field stored with this form's id, in no set order. It returns an empty list when
    // there are none and null if the query throws, so callers must check for null.
    public List<FormField> getAllFormFields(){
        QueryBuilder<FormField, Integer> qb = DatabaseHelpers.getDefaultHelper().getFormFieldDao().queryBuilder();
        List<FormField> fields = null;
        try {
            qb.where().eq("form_id", SelectArgUtils.objectSelectArg(getID()));
            fields = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return fields;
    }

    public Uri toUri() {
        return Uri.parse(CONTENT_URI.toString() + "/" + getID());
    }

    @Override
    public String toString() {
        // Returns the identifier, which may be null.
        return getIdentifier();
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getServerID() {
        return server_id;
    }

    public void setServerID(Integer server_id) {
        this.server_id = server_id;
    }


    public Integer getID() {
        return id;
    }

    public void setID(Integer ID) {
        this.id = ID;
    }

    public Employee getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(Employee created_by) {
        this.created_by = created_by;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public void setCreatedOn(long created_on) {
        this.created_on = created_on;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    public long getSentOn() {
        return sent_on;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public FormTemplate getFormTemplate() {
        return form_template;
    }

    public void setFormTemplate(FormTemplate form_template) {
        this.form_template = form_template;
    }

    // A server id counts only when it is non-null and above zero: null, 0 and -1 all give false.
    public boolean hasServerID() {
        if (getServerID() == null) {
            return false;
        }
        return (getServerID().intValue() > 0);
    }

    public FormStatus getFormStatus() {
        return form_status;
    }

    public void setFormStatus(FormStatus form_status) {
        this.form_status = form_status;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getEstimatedDuration() {
        return estimated_duration;
    }

    public void setEstimatedDuration(String estimated_duration) {
        this.estimated_duration = estimated_duration;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
