/*
 * Sends a Shift's start and stop times to the server and sets its dirty flag from the result.
 * syncShift PUTs the values, confirmSaved reloads the shift and compares it with what was sent,
 * and the shift is then written back through the DAO.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Shift;

import java.sql.SQLException;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import app.data.store.DatabaseHelpers;

/**
 * Handles all tasks relating to data transfer regarding a {@link com.garreno.teltalio.models.Shift}
 * to the server.
 */
public abstract class ShiftSync extends SyncHelper {

    private static ContentValues toValues(Shift shift) {
        ContentValues values = new ContentValues();
        values.put("start_on", String.valueOf(shift.getStartOn()));
        values.put("stop_on", String.valueOf(shift.getStopOn()));
        return values;
    }

    // Only counts as saved if the reloaded record still matches the values that were sent.
    private static boolean confirmSaved(Shift shift, ContentValues values, boolean saved) {
        // The shift is reloaded even when the send failed; only a successful send is compared, but
        // a failed reload forces false in both cases.
        try {
            shift.refresh();
            if(saved && !values.equals(toValues(shift))){
                saved = false;
            }
        } catch (SQLException e) {
            saved = false;
        }
        return saved;
    }

    public static boolean syncShift(Context context, Shift shift) {
        ContentValues values = toValues(shift);
        boolean saved = false;
        try {
            new ApiRequestBuilder().putWithValues(R.string.api_uri_employee_shift, values).getResponseJson();
            // Reached only if the request and the reading of its answer threw no CodedException; a
            // thrown one is dropped without logging, leaving saved false.
            saved = true;
        } catch (CodedException e) {
        }
        saved = confirmSaved(shift, values, saved);
        shift.setDirty(!saved);
        DatabaseHelpers.getHelperForContext(context).getShiftDao().update(shift);

        return saved;
    }
}
