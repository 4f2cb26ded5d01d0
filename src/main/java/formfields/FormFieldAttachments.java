/*
 * Records file attachments for a form field as FormFieldFile rows in the local database.
 * replaceFile looks for an existing row linked to the field and rewrites it, or falls back to
 * addFile to create one. The File overload of addFile first converts the file to a file Uri. Each
 * row stores the Uri's string form, the employee and a creation time in epoch seconds.
 */
package formfields;

import android.content.Context;
import android.net.Uri;

import app.data.store.DatabaseHelpers;
import app.sync6.SyncHelper;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;

public abstract class FormFieldAttachments extends SyncHelper {

    public static void replaceFile(Context c, FormField s, Employee e, Uri uri) {
        FormFieldFile formFieldFile = null;
        QueryBuilder<FormFieldFile, Integer> qb = DatabaseHelpers.getHelperForContext(c).getFormFieldFileDao().queryBuilder();
        try {
            qb.where().eq("form_fields", SelectArgUtils.objectSelectArg(s));
            // queryForFirst returns the first matching row, or null when the field has no file
            // yet. A query error is only printed and leaves formFieldFile null, so a new row is
            // created instead.
            formFieldFile = DatabaseHelpers.getHelperForContext(c).getFormFieldFileDao().queryForFirst(qb.prepare());
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        if (formFieldFile == null) {
            FormFieldAttachments.addFile(c, s, e, uri);
        } else {
            // Only the field, employee, path and time are rewritten; the row keeps its existing
            // company and form.
            formFieldFile.setFormField(s);
            formFieldFile.setDoneBy(e);
            formFieldFile.setPath(uri.toString());
            formFieldFile.setCreatedOn(DateTimeUtils.nowEpochSeconds());
            DatabaseHelpers.getHelperForContext(c).getFormFieldFileDao().update(formFieldFile);
        }
    }

    public static void addFile(Context c, FormField s, Employee e, File file) {
        FormFieldAttachments.addFile(c, s, e, Uri.fromFile(file));
    }

    public static void addFile(Context c, FormField s, Employee e, Uri uri) {
        FormFieldFile formFieldFile = new FormFieldFile();
        formFieldFile.setCompany(s.getCompany());
        formFieldFile.setCompany(s.getCompany());
        formFieldFile.setForm(s.getForm());
        formFieldFile.setFormField(s);
        formFieldFile.setDoneBy(e);
        formFieldFile.setPath(uri.toString());
        formFieldFile.setCreatedOn(DateTimeUtils.nowEpochSeconds());
        DatabaseHelpers.getHelperForContext(c).getFormFieldFileDao().create(formFieldFile);
    }

}
