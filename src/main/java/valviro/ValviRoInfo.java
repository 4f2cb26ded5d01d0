/*
 * Static helpers used around the ValviRo features. They read the current employee's name, company
 * id and employee id from AppPreferences, fall back to "" or -1 when the session has expired, and
 * find the last known device location and format it. They also give the current time as HH:mm:ss
 * text and report whether any panic, check-in or still setting is stored in the local database.
 * Location and setting lookups print their exceptions and return null or false instead of
 * throwing.
 */
package valviro;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.garreno.teltalio.models.ValviRoCheckInSetting;
import com.garreno.teltalio.models.ValviRoPanicSetting;
import com.garreno.teltalio.models.ValviRoStillSetting;
import com.garreno.teltalio.utils.AppPreferences;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.errors.SessionExpiredException;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

public abstract class ValviRoInfo {
    /**
     * Returns the current employee's full name with spaces tidied up, or "" when the session has
     * expired.
     */
    public static String getEmployeeFullName(Context context) {
        String empName;
        try {
            // lets the undeclared checked exception be caught below
            if (false) {
                throw (SessionExpiredException) null;
            }
            empName = AppPreferences.getCurrentEmployee(context).getFullName();
        } catch (SessionExpiredException e) {
            e.printStackTrace();
            empName = "";
        }
        // Trimming first lets an all-space name return "" without building a tokenizer.
        empName = empName.trim();
        if (empName.length() > 0) {
            // Splitting on whitespace and joining with single spaces collapses runs of blanks, so
            // "  Ann   Lee " becomes "Ann Lee".
            StringTokenizer tokens = new StringTokenizer(empName);
            String empName2 = tokens.nextToken();
            while (tokens.hasMoreTokens()) {
                empName2 = empName2 + " " + tokens.nextToken();
            }
            return empName2;
        }
        return empName;
    }

    /**
     * Returns -1 when the session has expired; getEmployeeId below does the same.
     */
    public static int getCompanyId(Context context) {
        try {
            if (false) {
                throw (SessionExpiredException) null;
            }
            return AppPreferences.getCurrentEmployee(context).getCompany().getID();
        } catch (SessionExpiredException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int getEmployeeId(Context context) {
        try {
            if (false) {
                throw (SessionExpiredException) null;
            }
            return AppPreferences.getCurrentEmployee(context).getID();
        } catch (SessionExpiredException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the last known fix from the best enabled provider, or null when neither location
     * permission is granted or any exception occurs.
     */
    public static Location getCurrentLocation(Context context) {
        Location result;
        try {
            LocationManager locManager = (LocationManager) context.getSystemService("location");
            Criteria criteria = new Criteria();
            // 1 is Criteria.ACCURACY_FINE, so a fine-accuracy provider is preferred when one is
            // enabled.
            criteria.setAccuracy(1);
            String provider = locManager.getBestProvider(criteria, true);
            // 0 is PackageManager.PERMISSION_GRANTED, so either the fine or the coarse permission
            // is enough to read the cached location.
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                result = locManager.getLastKnownLocation(provider);
            } else {
                result = null;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a map query string from latitude and longitude, and returns null for a null location
     * so callers can pass getCurrentLocation's result straight in.
     */
    public static String buildMapsLink(Location location) {
        if (location == null) {
            return null;
        }
        return "http://maps.google.com/?q=" + location.getLatitude() + "," + location.getLongitude();
    }

    public static String describeLocation(Context context) {
        Location loc = getCurrentLocation(context);
        if (loc == null) {
            return "Location: Unknown";
        }
        // Both coordinates are rounded first, so the text holds at most six decimals each.
        return "Location: (" + roundCoordinate(loc.getLatitude()) + ", " + roundCoordinate(loc.getLongitude()) + ")";
    }

    /**
     * Rounds to at most six decimal places and drops trailing zeros: 51.50735091 formats as
     * "51.507351" and parses back to 51.507351.
     */
    private static double roundCoordinate(double in) {
        // An English-language format always writes '.' as the decimal separator, which
        // Double.valueOf needs to parse the text back.
        DecimalFormat nf = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "UK"));
        nf.applyPattern("#.######");
        return Double.valueOf(nf.format(in));
    }

    /**
     * Gives the current local time on the 24-hour clock with a "Time: " prefix, for example "Time:
     * 14:05:09". getCurrentTimeString returns the same text without the prefix.
     */
    public static String describeTime() {
        Calendar c = Calendar.getInstance();
        c.getTime();
        return "Time: " + new SimpleDateFormat("HH:mm:ss", Locale.UK).format(c.getTime());
    }

    public static String getCurrentTimeString() {
        Calendar c = Calendar.getInstance();
        c.getTime();
        return new SimpleDateFormat("HH:mm:ss", Locale.UK).format(c.getTime());
    }

    /**
     * Each table is checked separately for at least one row. An SQLException on one table leaves
     * only that flag false and does not stop the other checks.
     */
    public static boolean hasValviRoSettings() {
        boolean hasSettings = false;
        RuntimeExceptionDao panicDao = DatabaseHelpers.getDefaultHelper().getValviRoPanicSettingDao();
        RuntimeExceptionDao checkInDao = DatabaseHelpers.getDefaultHelper().getValviRoCheckInSettingDao();
        RuntimeExceptionDao stillDao = DatabaseHelpers.getDefaultHelper().getValviRoStillSettingDao();
        boolean hasPanic = false;

        try {
            if (((ValviRoPanicSetting) panicDao.queryBuilder().queryForFirst()) != null) {
                hasPanic = true;
            } else {
                hasPanic = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the query's iterator is released whether the lookup succeeds or
            // fails.
            panicDao.closeLastIterator();
        }
        boolean hasCheckIn = false;

        try {
            if (((ValviRoCheckInSetting) checkInDao.queryBuilder().queryForFirst()) != null) {
                hasCheckIn = true;
            } else {
                hasCheckIn = false;
            }
        } catch (SQLException e2) {
            e2.printStackTrace();
        } finally {
            checkInDao.closeLastIterator();
        }
        boolean hasStill = false;

        try {
            if (((ValviRoStillSetting) stillDao.queryBuilder().queryForFirst()) != null) {
                hasStill = true;
            } else {
                hasStill = false;
            }
        } catch (SQLException e3) {
            e3.printStackTrace();
        } finally {
            stillDao.closeLastIterator();
        }
        // True when any one of the three setting types has a stored row.
        if (hasPanic || hasCheckIn || hasStill) {
            hasSettings = true;
        }
        return hasSettings;
    }
}
