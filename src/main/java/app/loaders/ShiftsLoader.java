/*
 * Queries the content resolver for the employee's shifts in their company and posts the cursor to
 * a LiveData, newest stop_on first.
 */
package app.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;

import providers.ShiftContract;

public class ShiftsLoader implements Runnable {

    private Employee mEmployee;
    private Context mContext;
    private MutableLiveData<Cursor> mShiftLiveData;

    public ShiftsLoader(Employee employee, Context context, MutableLiveData<Cursor> shiftLiveData) {
        mEmployee = employee;
        mContext = context;
        mShiftLiveData = shiftLiveData;
    }

    @Override
    public void run() {
        // Rows whose stop_on equals 0 are excluded; the three values in selectionArgs fill the
        // placeholders in order: employee id, company id, then 0.
        String selection = "shifts.employee_id=? AND shifts.company_id=? AND shifts.stop_on!=?";
        String[] selectionArgs = new String[]{String.valueOf(mEmployee.getID()), String.valueOf(mEmployee.getCompany().getID()), String.valueOf(0)};
        Cursor cursor = mContext.getContentResolver()
                        .query(ShiftContract.CONTENT_URI, ShiftContract.projection, selection, selectionArgs, "shifts.stop_on DESC");
        mShiftLiveData.postValue(cursor);
    }
}
