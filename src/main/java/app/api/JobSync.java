/*
 * Sends an UnassignedJob to the server and records in its dirty flag whether that send was
 * confirmed. syncJob turns the job into form values with toValues and PUTs them to the job-create
 * endpoint. confirmSaved then reloads the job and rebuilds the values, and only a successful
 * request whose rebuilt values equal the sent ones clears the dirty flag. The job is written back
 * either way. toValues reloads the linked person, address and customer each time it runs, so both
 * of its calls read their current stored server IDs.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.UnassignedJob;

import java.sql.SQLException;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

/**
 * Handles data transfer regarding an {@link UnassignedJob} to the server.
 */
public abstract class JobSync extends SyncHelper {


    /**
     * @param context Android context
     * @param job A job
     * @return true if the job was sent and the local record still matches the sent values
     */
    public static boolean syncJob(Context context, UnassignedJob job) {
        // The values are built once here and reused for the comparison in confirmSaved, so any
        // stored change to the job that shows up on reload leaves the job dirty.
        ContentValues values = toValues(job);
        boolean saved = false;
        try {
            new ApiRequestBuilder().putWithValues(R.string.api_uri_job_create, values).getResponseJson();
            saved = true;
        } catch (CodedException e) {
            e.printStackTrace();
        }
        saved = confirmSaved(job, saved, values);
        // The flag is written even when the send fails, so a job that was clean before a failed or
        // unconfirmed send becomes dirty.
        job.setDirty(!saved);
        try {
            // An SQLException here is only printed; the returned result reflects the server
            // outcome and the reload check, not whether the flag was stored.
            job.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return saved;
    }


    private static ContentValues toValues(UnassignedJob job) {
        ContentValues values = new ContentValues();
        // Both start keys get the same text, the date and time joined by one space, so a date D
        // and a time T give "D T".
        values.put("start_date_time", job.getStartDate() + " " + job.getStartTime());
        values.put("prefered_start_date_time", job.getStartDate() + " " + job.getStartTime());
        // Keys for absent links are left out rather than sent empty, so the key set depends on
        // which links exist, and equals in confirmSaved compares keys as well as values.
        if(job.getJobTemplate()!= null)
            values.put("template_id", String.valueOf(job.getJobTemplate().getID()));
        if(job.getPerson() != null) {
            try {
                // A failed refresh is only printed, and the server ID is then read from whatever
                // the person object already holds; the address and customer are handled the same
                // way.
                job.getPerson().refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            values.put("person_id", String.valueOf(job.getPerson().getServerID()));
        }
        Address address = job.getAddress();
        if (address != null) {
            try {
                address.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            values.put("address_id", String.valueOf(address.getServerID()));
            values.put("address_line_1", String.valueOf(address.getAddressLine1()));
            values.put("address_line_2", String.valueOf(address.getAddressLine2()));
            values.put("address_line_3", String.valueOf(address.getAddressLine3()));
            values.put("city", String.valueOf(address.getCity()));
            values.put("postal_code", String.valueOf(address.getPostalCode()));
            values.put("address_lat", String.valueOf(address.getLat()));
            values.put("address_lng", String.valueOf(address.getLng()));
        }
        if(job.getCustomer() != null) {
            try {
                job.getCustomer().refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            values.put("customer_id", String.valueOf(job.getCustomer().getServerID()));
        }
        if(job.getAsset() != null) {
            values.put("asset_identifier", String.valueOf(job.getAsset().getIdentifier()));
        }
        if(job.getJobIndentifier()!=null)
            values.put("job_identifier", String.valueOf(job.getJobIndentifier()));
        return values;
    }

    // Only counts as saved if the reloaded record still matches the values that were sent.
    private static boolean confirmSaved(UnassignedJob job, boolean saved, ContentValues values) {
        if (saved) {
            try {
                job.refresh();
                // The values are rebuilt from the freshly loaded row, which also reloads the
                // linked records; any difference in any key, such as a changed city, makes the
                // send count as unsaved.
                if(!values.equals(toValues(job))){
                    saved = false;
                }
            } catch (SQLException e) {
                saved = false;
            }
        }
        return saved;
    }

}
