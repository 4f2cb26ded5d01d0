/*
 * Sets up the app's database-backed content provider over a fixed list of model classes. The
 * constructor leaves databaseHelper null. onCreate then builds a DatabaseHelper from modelClasses,
 * hands it to the base class, sets the provider's authority and registers the same classes with
 * the base class, all in that order. Both the helper and the class registration read one shared
 * array, so the two always cover the same models.
 */
package com.garreno.teltalio.data;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.CustomerAddress;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.models.FormStatus;
import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.models.FormTemplateField;
import com.garreno.teltalio.models.FormTemplateWorkflow;
import com.garreno.teltalio.models.FormWorkflow;
import com.garreno.teltalio.models.TeltalioSettings;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobFieldFile;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobStatusChangeMessage;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.JobTemplateField;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.models.JobWorkflowText;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.PersonAddress;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.models.StepAlarm;
import com.garreno.teltalio.models.Track;

import app.data.store.DatabaseContentProvider;

public class MainContentProvider extends DatabaseContentProvider {

    /**
     * Every model the provider serves. The same array goes to DatabaseHelper and to
     * registerClasses, so a class added here reaches both. It is public and static, so other code
     * can read it. The raw Class element type is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("rawtypes")
    public static final Class[] modelClasses = { Address.class, Company.class, Customer.class, CustomerAddress.class, Employee.class,
            Form.class, FormField.class, FormFieldFile.class, FormStatus.class, FormTemplate.class, FormTemplateField.class,
            FormTemplateWorkflow.class, FormWorkflow.class, TeltalioSettings.class, Job.class, JobField.class,
            JobStatus.class, JobStatusChangeMessage.class, JobTemplate.class, JobTemplateField.class, JobTemplateWorkflow.class,
            JobWorkflow.class, JobWorkflowFile.class, JobWorkflowText.class, Person.class, PersonAddress.class, S3File.class,
            Shift.class, Track.class, StepAlarm.class, JobFieldFile.class };

    /**
     * Null from construction until onCreate runs. After that it holds the same helper the base
     * class was given.
     */
    private DatabaseHelper databaseHelper;

    public MainContentProvider() {
        super();

        databaseHelper = null;
    }

    @Override
    public boolean onCreate() {
        // The database file name and schema version are fixed here. The helper is kept in
        // databaseHelper as well as handed to the base class.
        super.setDatabaseHelper(databaseHelper = new DatabaseHelper(modelClasses, "teltalio62.db", 135, getContext()));
        // Must match the authority the provider is declared under in the manifest, and the one
        // the models' CONTENT_URIs name, or content URIs will not reach this provider.
        super.setAuthority("com.garreno.teltalio");
        // Registered last, after the helper and authority are in place.
        super.registerClasses(modelClasses);

        // Returning true tells the platform the provider loaded.
        return true;
    }
}
