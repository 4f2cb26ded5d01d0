/*
 * Holds the Android context, the JobField being shown and whether it may be edited, for this
 * package's field views.
 */
package app.jobfield2;

import android.content.Context;

import com.garreno.teltalio.models.JobField;

abstract class BaseJobField {

    final JobField jobField;
    protected final Context context;
    protected final Boolean enabled;

    BaseJobField(Context context, JobField jobField, boolean enabled) {
        this.context = context;
        this.jobField = jobField;
        this.enabled = enabled;
    }

}
