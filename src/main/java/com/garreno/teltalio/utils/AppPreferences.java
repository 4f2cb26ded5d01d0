/*
 * Wraps the app's default SharedPreferences in typed static getters and setters. Every write uses
 * apply, so the new value is visible to reads in this process at once while the disk write is
 * queued. Scoped settings put the stored employee id in front of the key, so they follow whatever
 * setEmployeeId last stored; with no id the prefix is "0". Server addresses resolve from a
 * per-username override, then a stored setting, then a resource. The recent jobs and assets lists
 * are kept as scoped JSON array strings.
 */
package com.garreno.teltalio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import app.data.store.DatabaseHelpers;
import app.errors.CompanyNotFoundException;
import app.errors.SessionExpiredException;
import app.listing.ColoredListItem;
import auth.UserSecurityInfo;

/**
 * The app's default shared preferences. Settings of one employee are stored under keys that start
 * with the employee id (the per-user prefix, e.g. "42job_ordering"); the session, the server
 * address and the device settings are stored under plain keys.
 */
public abstract class AppPreferences {

    // Keys that callers prefix with the employee id themselves
    public static final String syncWifiOnlyKey = "pref_sync_wifi_only";
    /**
     * An alias: SYNC_ON_WIFI_ONLY and syncWifiOnlyKey name the same preference.
     */
    public static final String SYNC_ON_WIFI_ONLY = syncWifiOnlyKey;
    public static final String syncFrequencyKey = "pref_sync_frequency";
    public static final String showSyncReportKey = "pref_show_sync_report";
    /**
     * An alias of showSyncReportKey.
     */
    public static final String SAVE_SYNC_REPORT = showSyncReportKey;
    /**
     * Login reads this after the employee id, e.g. "42pref_show_welcome_screens", with true as the
     * default.
     */
    public static final String showWelcomeScreensKey = "pref_show_welcome_screens";
    /**
     * getClearDownSetting prefixes this with the id of the employee it is given.
     */
    public static final String clearDownSettingKey = "pref_clear_down";
    public static final String correctOrientationKey = "pref_correct_orientation";
    public static final String imageResolutionKey = "pref_image_resolution";
    /**
     * An alias of imageResolutionKey.
     */
    public static final String IMAGE_SETTING = imageResolutionKey;
    public static final String imageResolutionInPixelsKey = "pref_image_resolution_pixels";
    public static final String imageCompressionKey = "pref_image_compression";
    public static final String IMAGE_BACKGROUND = "pref_image_background";
    public static final String PERSONALIZE_IMAGES = "pref_personalize_images";
    public static final String videoOutputKey = "pref_video_output";
    /**
     * An alias of videoOutputKey.
     */
    public static final String VIDEO_RESOLUTION = videoOutputKey;
    public static final String videoIssueKey = "pref_video_issue";
    public static final String minAccuracyKey = "pref_min_accuracy";
    /**
     * MIN_ACCURACY_KEY and LOCATION_ACCURACY both alias minAccuracyKey.
     */
    public static final String MIN_ACCURACY_KEY = minAccuracyKey;
    public static final String LOCATION_ACCURACY = minAccuracyKey;
    public static final String currencyIsoKey = "pref_currency_iso";
    public static final String UPLOAD_OPTION_KEY_SUFFIX = "pref_upload_option";

    // Plain keys
    public static final String showLastSyncKey = "last_sync";
    /**
     * An alias of showLastSyncKey; the same pairing holds for the other upper-case names below.
     */
    public static final String LAST_SYNC = showLastSyncKey;
    public static final String showLastSuccessfulSyncKey = "last_successful_sync";
    public static final String LAST_SUCCESSFUL_SYNC = showLastSuccessfulSyncKey;
    public static final String lastUpdatedDateKey = "version_updated";
    public static final String VERSION_UPDATED = lastUpdatedDateKey;
    public static final String assetSearchCategoryHistoryKey = "asset_search_category_history";
    public static final String KEY_ASSET_CATEGORY = assetSearchCategoryHistoryKey;
    public static final String assetSearchSubCategoryHistoryKey = "asset_search_sub_category_history";
    public static final String KEY_ASSET_SUB_CATEGORY = assetSearchSubCategoryHistoryKey;

    /**
     * A password check is due this long after the last one.
     */
    public static final long PASSWORD_CHECK_INTERVAL = TimeUnit.DAYS.toMillis(1);

    /**
     * The backend's address (scheme, host and port, no trailing path). When unset, the
     * R.string.base_url resource is used.
     */
    public static final String SERVER_URL = "server_url";

    /**
     * Its value is the scoped prefix, so storing another id switches the employee whose settings
     * every scoped getter reads.
     */
    private static final String EMPLOYEE_ID = "employee_id";
    private static final String LOGGED_IN = "logged_in";
    private static final String SESSION_STARTED = "session_started";
    private static final String LOGIN_TIME = "login_time";
    private static final String LOGIN_STATE = "login_state";
    private static final String LOGIN_USER_VIEW = "login_user_view";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String LOGIN_USERNAME = "login_username";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String AUTH_TOKEN_EXPIRY = "auth_token_expiry";
    private static final String GCM_REG_ID = "gcm_reg_id";
    /**
     * The username is appended to this, so each user keeps a separate server address.
     */
    private static final String APP_URI = "app_uri_";
    /**
     * The username is appended to this, as with APP_URI.
     */
    private static final String IOT_URI = "iot_uri_";
    private static final String RECENT_JOBS = "recent_jobs";
    private static final String RECENT_ASSETS = "recent_assets";
    /**
     * addRecent trims each recent list to this many entries, dropping the oldest first.
     */
    private static final int RECENT_SIZE = 3;

    /**
     * Every preference read and write below goes through this one default file, so keys from all
     * sections share one namespace.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Plain values

    public static int getIntPref(Context context, String key, int defValue) {
        // SharedPreferences throws ClassCastException when the key holds another type, so a key
        // must always be written with the matching typed saver.
        return prefs(context).getInt(key, defValue);
    }

    public static long getLongPref(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static float getFloatPref(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static String getStringPref(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    /**
     * The same as getBooleanPref.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBooleanPref(context, key, defValue);
    }

    /**
     * apply returns at once; the value is readable in this process right away and is written to
     * disk later.
     */
    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setIntPref(Context context, String key, int value) {
        saveInt(context, key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void saveFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The same as saveString.
     */
    public static void update(Context context, String key, String value) {
        saveString(context, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        saveBoolean(context, key, value);
    }

    /**
     * After removal, each getter returns the default it is given.
     */
    public static void removeKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * Stores the values joined by commas, e.g. [1, 3] as "1,3".
     */
    public static void saveCommaList(Context context, String key, List values) {
        // Each element is written with its toString. An empty list stores "", which getIntListPref
        // reads back as an empty list, not the default.
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) sb.append(',');
            sb.append(value);
        }
        saveString(context, key, sb.toString());
    }

    /**
     * Reads a list written by saveCommaList; the default is returned when the key is unset. The
     * result is a new list that the caller may change.
     */
    public static List<Integer> getIntListPref(Context context, String key, List<Integer> defValue) {
        String value = getStringPref(context, key, null);
        // The default is copied, so changing the result leaves defValue alone.
        if (value == null) return new ArrayList<>(defValue);
        List<Integer> result = new ArrayList<>();
        for (String part : value.split(",")) {
            // Blank parts are skipped, so "1,,3" gives [1, 3]; a part that is not a number makes
            // Integer.valueOf throw NumberFormatException.
            if (!part.trim().isEmpty()) result.add(Integer.valueOf(part.trim()));
        }
        return result;
    }

    // The per-user prefix

    /**
     * The prefix of the logged-in employee's keys: the employee id, e.g. "42".
     */
    public static String getPrefsPrefix(Context context) {
        // With no employee stored the id is 0, so scoped keys become e.g. "0job_ordering".
        return String.valueOf(getEmployeeId(context));
    }

    /**
     * The same prefix as getPrefsPrefix.
     */
    public static String getPrefKeyPrefix(Context context) {
        return getPrefsPrefix(context);
    }

    /**
     * The same prefix as getPrefsPrefix.
     */
    public static String getKeyPrefix(Context context) {
        return getPrefsPrefix(context);
    }

    /**
     * Reads "<employee id><key>"; for employee 42 the key "job_ordering" reads "42job_ordering".
     */
    public static int getScopedInt(Context context, String key, int defValue) {
        return getIntPref(context, getPrefsPrefix(context) + key, defValue);
    }

    public static void saveScopedInt(Context context, String key, int value) {
        saveInt(context, getPrefsPrefix(context) + key, value);
    }

    private static String getScopedString(Context context, String key, String defValue) {
        return getStringPref(context, getPrefsPrefix(context) + key, defValue);
    }

    private static void saveScopedString(Context context, String key, String value) {
        saveString(context, getPrefsPrefix(context) + key, value);
    }

    private static boolean getScopedBoolean(Context context, String key, boolean defValue) {
        return getBooleanPref(context, getPrefsPrefix(context) + key, defValue);
    }

    private static void saveScopedBoolean(Context context, String key, boolean value) {
        saveBoolean(context, getPrefsPrefix(context) + key, value);
    }

    // Session

    public static int getEmployeeId(Context context) {
        // 0 means no employee; getCurrentEmployee returns null for it without querying.
        return getIntPref(context, EMPLOYEE_ID, 0);
    }

    public static void setEmployeeId(Context context, int employeeId) {
        saveInt(context, EMPLOYEE_ID, employeeId);
    }

    /**
     * False until setLoggedIn(true) is stored; ChallengeUserWorker and PasswordExpiryWorker do
     * nothing while it is false.
     */
    public static boolean isLoggedIn(Context context) {
        return getBooleanPref(context, LOGGED_IN, false);
    }

    /**
     * The boxed form of isLoggedIn.
     */
    public static Boolean getIsLoggedIn(Context context) {
        return isLoggedIn(context);
    }

    /**
     * A null Boolean throws NullPointerException when unboxed for saveBoolean.
     */
    public static void setLoggedIn(Context context, Boolean loggedIn) {
        saveBoolean(context, LOGGED_IN, loggedIn);
    }

    /**
     * Clears only the flag; the token, the employee id and the credentials stay stored.
     */
    public static void setLoggedOut(Context context) {
        setLoggedIn(context, false);
    }

    /**
     * Records the time of this login; the last password check is the last login.
     */
    public static void markLoggedIn(Context context) {
        // The same value is returned by getPasswordCheckTime, so one login counts as one password
        // check.
        saveLong(context, LOGIN_TIME, System.currentTimeMillis());
    }

    public static String getLoginTime(Context context) {
        // The stored milliseconds are divided by DateTimeUtils.MILLIS_PER_SECOND before
        // formatting; with no login stored, time 0 is formatted.
        return DateTimeUtils.formatDateTime(getLongPref(context, LOGIN_TIME, 0) / DateTimeUtils.MILLIS_PER_SECOND);
    }

    public static long getPasswordCheckTime(Context context) {
        // In milliseconds; 0 when no login was recorded.
        return getLongPref(context, LOGIN_TIME, 0);
    }

    /**
     * The time to start a job that is due at dueTime: the due time itself, or now when it has
     * passed or when immediate is set.
     */
    public static long getScheduleTime(Context context, long dueTime, boolean immediate) {
        long now = System.currentTimeMillis();
        // A dueTime one hour ahead comes back unchanged unless immediate is true; a dueTime one
        // minute in the past returns now.
        return immediate || dueTime < now ? now : dueTime;
    }

    public static void setSessionStarted(Context context, Boolean started) {
        saveBoolean(context, SESSION_STARTED, started);
    }

    /**
     * Records only that a session started; nothing else about the login is written.
     */
    public static void saveLoginState(Context context) {
        setSessionStarted(context, true);
    }

    /**
     * The two-factor setup state of the login screen (0 cleared, 1 setup launched, 2 no app).
     */
    public static int getLoginState(Context context) {
        return getIntPref(context, LOGIN_STATE, 0);
    }

    public static void setLoginState(Context context, int state) {
        saveInt(context, LOGIN_STATE, state);
    }

    /**
     * Removing the key makes getLoginState return 0 again.
     */
    public static void clearLoginState(Context context) {
        removeKey(context, LOGIN_STATE);
    }

    public static void saveLoginUserView(Context context, UserSecurityInfo info) {
        // Only the id of the user info is stored.
        saveInt(context, LOGIN_USER_VIEW, info.getId());
    }

    public static void clearLoginUserView(Context context) {
        removeKey(context, LOGIN_USER_VIEW);
    }

    /**
     * Forgets the session's token.
     */
    public static void clearSession(Context context) {
        // Both removals go in one edit, so the token and its expiry disappear together; the
        // credentials and the employee id remain.
        prefs(context).edit().remove(AUTH_TOKEN).remove(AUTH_TOKEN_EXPIRY).apply();
    }

    /**
     * Forgets what lets a login skip the second factor, and the login screen's state.
     */
    public static void clearLoginSession(Context context) {
        // Removes the skip flag, the OTP deadline, the OTP timeout, the login state and the user
        // view; the token is left to clearSession.
        clearSkipOtp(context);
        clearSuccessfulOtp(context);
        clearOtpTimeout(context);
        clearLoginState(context);
        clearLoginUserView(context);
    }

    public static boolean isShutdownLogout(Context context) {
        // A plain key, one value for the whole device.
        return getBooleanPref(context, "shutdown_logout", false);
    }

    public static void setShutdownLogout(Context context, boolean value) {
        saveBoolean(context, "shutdown_logout", value);
    }

    public static boolean isFirstTimeInstalled(Context context) {
        // Defaults to true, so a fresh install reads as a first run until
        // setFirstTimeInstalled(false) is stored.
        return getBooleanPref(context, "first_time_installed", true);
    }

    public static void setFirstTimeInstalled(Context context, boolean value) {
        saveBoolean(context, "first_time_installed", value);
    }

    public static boolean isDataCollectionAccepted(Context context) {
        // Defaults to false until it is accepted.
        return getBooleanPref(context, "data_collection_accepted", false);
    }

    public static void setDataCollectionAccepted(Context context, boolean value) {
        saveBoolean(context, "data_collection_accepted", value);
    }

    public static void setVersionCode(Context context, int versionCode) {
        saveInt(context, "version_code", versionCode);
    }

    // Credentials

    public static String getUsername(Context context) {
        // "" when no username is stored; getServerUrl and getIotUrl build their per-user keys from
        // this value.
        return getStringPref(context, USERNAME, "");
    }

    public static void setUsername(Context context, String username) {
        saveString(context, USERNAME, username);
    }

    public static String getPassword(Context context) {
        return getStringPref(context, PASSWORD, "");
    }

    public static void setPassword(Context context, String password) {
        saveString(context, PASSWORD, password);
    }

    /**
     * The same stored username as getUsername.
     */
    public static String getEmployeeUsername(Context context) {
        return getUsername(context);
    }

    /**
     * The same stored password as getPassword.
     */
    public static String getEmployeePassword(Context context) {
        return getPassword(context);
    }

    /**
     * The username the login screen remembers; "" when none.
     */
    public static String getLoginUsername(Context context) {
        return getStringPref(context, LOGIN_USERNAME, "");
    }

    public static void setLoginUsername(Context context, String username) {
        saveString(context, LOGIN_USERNAME, username);
    }

    /**
     * "" when no token is stored or clearSession removed it.
     */
    public static String getEmployeeToken(Context context) {
        return getStringPref(context, AUTH_TOKEN, "");
    }

    public static void setAuthToken(Context context, String token) {
        saveString(context, AUTH_TOKEN, token);
    }

    public static void setAuthTokenExpiry(Context context, long expiresMillis) {
        saveLong(context, AUTH_TOKEN_EXPIRY, expiresMillis);
    }

    public static String getGcmRegId(Context context) {
        return getStringPref(context, GCM_REG_ID, "");
    }

    public static void setGcmRegId(Context context, String id) {
        saveString(context, GCM_REG_ID, id);
    }

    /**
     * Writes the same key as setGcmRegId.
     */
    public static void setPushToken(Context context, String token) {
        setGcmRegId(context, token);
    }

    // Second factor

    public static boolean isSkipOtp(Context context) {
        // A plain key, false when unset.
        return getBooleanPref(context, "skip_otp", false);
    }

    public static void setSkipOtp(Context context, boolean skip) {
        saveBoolean(context, "skip_otp", skip);
    }

    public static void clearSkipOtp(Context context) {
        removeKey(context, "skip_otp");
    }

    /**
     * The time in epoch milliseconds until which a login may skip the second factor.
     */
    public static long getSuccessfulOtpTime(Context context) {
        // 0 when unset, a time that is always in the past.
        return getLongPref(context, "successful_otp_time", 0);
    }

    /**
     * Stores the deadline of a second factor just passed: now plus the challenge window in days.
     */
    public static void setSuccessfulOtpTime(Context context, long days) {
        // For days = 7 at time T this stores T + 604800000 ms; a zero or negative day count stores
        // a deadline already reached.
        saveLong(context, "successful_otp_time", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days));
    }

    public static void clearSuccessfulOtp(Context context) {
        removeKey(context, "successful_otp_time");
    }

    /**
     * Removes the same key as clearSuccessfulOtp.
     */
    public static void clearChallenge(Context context) {
        clearSuccessfulOtp(context);
    }

    public static void setOtpTimeout(Context context) {
        // Stores the current time, not a duration.
        saveLong(context, "otp_timeout", System.currentTimeMillis());
    }

    public static void clearOtpTimeout(Context context) {
        removeKey(context, "otp_timeout");
    }

    // Server addresses

    /**
     * The backend's address: the one the sign-in service gave the logged-in user, else the
     * SERVER_URL setting, else R.string.base_url.
     */
    public static String getServerUrl(Context context) {
        // Uses the stored username; with none it looks up the key "app_uri_" alone.
        return getServerUrl(context, getUsername(context));
    }

    private static String getServerUrl(Context context, String username) {
        // A per-user address from setAppUri wins, then SERVER_URL, then the resource, and an empty
        // string counts as unset at each step.
        String url = getStringPref(context, APP_URI + username, null);
        if (url == null || url.isEmpty()) {
            url = getStringPref(context, SERVER_URL, null);
        }
        if (url == null || url.isEmpty()) {
            url = context.getString(R.string.base_url);
        }
        // One trailing slash is dropped, so a value ending in "host/" becomes "host" and "/api"
        // can be appended without a doubled slash; a second trailing slash would stay.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The REST API root for the given user, e.g. "http://127.0.0.1:8080/api"; endpoint paths
     * (R.string.api_*) are appended to it.
     */
    public static String getApiUrl(Context context, String username) {
        // Always the resolved server address plus "/api".
        return getServerUrl(context, username) + "/api";
    }

    public static String getApiUrl(Context context) {
        return getApiUrl(context, getUsername(context));
    }

    public static String getBaseApiUrl(Context context) {
        return getApiUrl(context);
    }

    public static void setAppUri(Context context, String username, String uri) {
        saveString(context, APP_URI + username, uri);
    }

    /**
     * The IoT service's address that the sign-in service gave the logged-in user, else the
     * backend's address.
     */
    public static String getIotUrl(Context context) {
        // With no per-user IoT address, or an empty one, this falls back to the full getServerUrl
        // chain; a stored IoT address is returned as is, without trimming a trailing slash.
        String url = getStringPref(context, IOT_URI + getUsername(context), null);
        return url == null || url.isEmpty() ? getServerUrl(context) : url;
    }

    /**
     * Stored under "iot_uri_" plus the username, which getIotUrl reads for the stored username.
     */
    public static void setIotUri(Context context, String username, String uri) {
        saveString(context, IOT_URI + username, uri);
    }

    // The logged-in employee

    /**
     * The logged-in employee from the database, or null when there is none.
     */
    public static Employee getCurrentEmployee(Context context) {
        // An id of 0 skips the database; otherwise whatever queryForId returns for the stored id
        // is passed back.
        int id = getEmployeeId(context);
        if (id == 0) return null;
        return DatabaseHelpers.getDefaultHelper().getEmployeeRuntimeDao().queryForId(id);
    }

    public static Employee getEmployee(Context context) throws SessionExpiredException {
        Employee employee = getCurrentEmployee(context);
        // Turns a missing employee into SessionExpiredException for callers that cannot go on
        // without one.
        if (employee == null) throw new SessionExpiredException();
        return employee;
    }

    public static Company getCurrentCompany(Context context) throws CompanyNotFoundException {
        Employee employee = getCurrentEmployee(context);
        // Both no employee and an employee without a company throw CompanyNotFoundException.
        if (employee == null || employee.getCompany() == null) throw new CompanyNotFoundException();
        return employee.getCompany();
    }

    /**
     * The name of the logged-in employee's company, "" when none.
     */
    public static String getCompany(Context context) {
        // Only CompanyNotFoundException is caught and turned into "".
        try {
            return getCurrentCompany(context).getName();
        } catch (CompanyNotFoundException e) {
            return "";
        }
    }

    public static String getCompanyLabel(Context context) {
        // Always the resource string, whatever company the employee belongs to.
        return context.getString(R.string.default_company_label);
    }

    /**
     * The same label as getCompanyLabel.
     */
    public static String getCompaniesLabel(Context context) {
        return getCompanyLabel(context);
    }

    public static int getClearDownSetting(Context context, Employee employee) {
        // Keyed by the id of the employee passed in, not the stored one; a null employee throws
        // NullPointerException here.
        return getIntPref(context, employee.getID() + clearDownSettingKey, 0);
    }

    public static int getEmployeeLevel(Context context, Employee employee) throws SessionExpiredException {
        // Turns a null employee into SessionExpiredException before getClearDownSetting
        // dereferences it.
        if (employee == null) throw new SessionExpiredException();
        return getClearDownSetting(context, employee);
    }

    public static int getGpsBatteryStrategy(Context context) {
        // The scoped key is built by hand, the same as getScopedInt does; 0 when unset.
        return getIntPref(context, getPrefsPrefix(context) + "gps_battery_strategy", 0);
    }

    public static int getShortcutTemplateId(Context context) {
        // Reads the key setTeamJobTemplateId writes; 0 when unset.
        return getScopedInt(context, "team_job_template_id", 0);
    }

    public static void setTeamJobTemplateId(Context context, int templateId) {
        saveScopedInt(context, "team_job_template_id", templateId);
    }

    public static void clearTeamJobTemplateId(Context context) {
        // Removes the same scoped key, so getShortcutTemplateId returns 0 again.
        removeKey(context, getPrefsPrefix(context) + "team_job_template_id");
    }

    // Job list settings of the logged-in employee

    public static int getJobOrdering(Context context) {
        // Scoped to the logged-in employee; 0 when unset.
        return getScopedInt(context, "job_ordering", 0);
    }

    public static void setJobOrdering(Context context, int ordering) {
        saveScopedInt(context, "job_ordering", ordering);
    }

    /**
     * The ordering in use before the map ordering was chosen, to go back to it.
     */
    public static int getJobOrderingBeforeMap(Context context) {
        // Scoped like the ordering itself; 0 when unset.
        return getScopedInt(context, "job_ordering_before_map", 0);
    }

    public static void setJobOrderingBeforeMap(Context context, int ordering) {
        saveScopedInt(context, "job_ordering_before_map", ordering);
    }

    public static int getJobFiltering(Context context) {
        return getScopedInt(context, "job_filtering", 0);
    }

    public static void setJobFiltering(Context context, int filtering) {
        saveScopedInt(context, "job_filtering", filtering);
    }

    /**
     * The day of the date filter; today when unset.
     */
    public static int getFilterDay(Context context) {
        // The default comes from the device clock at read time, so an unset filter follows the
        // current date.
        return getScopedInt(context, "filter_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public static void setFilterDay(Context context, int day) {
        saveScopedInt(context, "filter_day", day);
    }

    /**
     * The month of the date filter, 1-based; this month when unset.
     */
    public static int getFilterMonth(Context context) {
        // Calendar.MONTH counts from 0, hence the + 1; March reads 3.
        return getScopedInt(context, "filter_month", Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static void setFilterMonth(Context context, int month) {
        saveScopedInt(context, "filter_month", month);
    }

    public static int getFilterYear(Context context) {
        return getScopedInt(context, "filter_year", Calendar.getInstance().get(Calendar.YEAR));
    }

    public static void setFilterYear(Context context, int year) {
        saveScopedInt(context, "filter_year", year);
    }

    /**
     * The chosen contract's id, -1 for none.
     */
    public static int getContract(Context context) {
        // Scoped; -1 when unset.
        return getScopedInt(context, "contract", -1);
    }

    public static void setContract(Context context, int contractId) {
        saveScopedInt(context, "contract", contractId);
    }

    /**
     * The chosen subcontractor's id, -1 for none.
     */
    public static int getSubContractor(Context context) {
        // Scoped; -1 when unset.
        return getScopedInt(context, "subcontractor", -1);
    }

    public static void setSubContractor(Context context, int subcontractorId) {
        saveScopedInt(context, "subcontractor", subcontractorId);
    }

    public static void setCurrentFormId(Context context, int formId) {
        // A plain key, so the device keeps one current form id for all employees.
        saveInt(context, "current_form_id", formId);
    }

    public static int getCurrentFormId(Context context) {
        return getIntPref(context, "current_form_id", 0);
    }

    public static boolean isBypassJobNestedPosition(Context context) {
        // Scoped; false when unset.
        return getScopedBoolean(context, "bypass_job_nested_position", false);
    }

    public static void setBypassJobNestedPosition(Context context, boolean value) {
        saveScopedBoolean(context, "bypass_job_nested_position", value);
    }

    // Project list settings

    public static int getProjectListOrderBy(Context context) {
        return getScopedInt(context, "project_list_order_by", 0);
    }

    public static void setProjectListOrderBy(Context context, int orderBy) {
        saveScopedInt(context, "project_list_order_by", orderBy);
    }

    public static int getProjectListFilterBy(Context context) {
        return getScopedInt(context, "project_list_filter_by", 0);
    }

    public static void setProjectListFilterBy(Context context, int filterBy) {
        saveScopedInt(context, "project_list_filter_by", filterBy);
    }

    public static int getProjectListFilterValue(Context context) {
        // -1 when unset, unlike the other project list settings, which default to 0.
        return getScopedInt(context, "project_list_filter_value", -1);
    }

    public static void setProjectListFilterValue(Context context, int value) {
        saveScopedInt(context, "project_list_filter_value", value);
    }

    /**
     * Writes the order and the direction as two scoped keys, read back by getProjectJobsOrderBy
     * and isProjectJobsOrderAscending.
     */
    public static void saveProjectJobsSettings(Context context, int orderBy, boolean ascending) {
        saveScopedInt(context, "project_jobs_order_by", orderBy);
        saveScopedBoolean(context, "project_jobs_ascending", ascending);
    }

    public static int getProjectJobsOrderBy(Context context) {
        return getScopedInt(context, "project_jobs_order_by", 0);
    }

    public static boolean isProjectJobsOrderAscending(Context context) {
        // True when unset, so the default order is ascending.
        return getScopedBoolean(context, "project_jobs_ascending", true);
    }

    // Asset search settings

    public static String getJobAddAssetOrderBy(Context context) {
        // "identifier" when unset.
        return getScopedString(context, "asset_order_by", "identifier");
    }

    public static void setJobAddAssetOrderBy(Context context, String orderBy) {
        saveScopedString(context, "asset_order_by", orderBy);
    }

    public static boolean isJobAddAssetOrderAscending(Context context) {
        return getScopedBoolean(context, "asset_order_ascending", true);
    }

    public static void setJobAddAssetOrderAscending(Context context, boolean ascending) {
        saveScopedBoolean(context, "asset_order_ascending", ascending);
    }

    /**
     * The same value as isJobAddAssetOrderAscending.
     */
    public static boolean isOldToNew(Context context) {
        return isJobAddAssetOrderAscending(context);
    }

    public static String getAssetSearchTermHistory(Context context) {
        // The search history keys are plain, so the last asset search is shared by every employee
        // on the device.
        return getStringPref(context, "asset_search_term_history", "");
    }

    public static void setAssetSearchTermHistory(Context context, String terms) {
        saveString(context, "asset_search_term_history", terms);
    }

    public static int getAssetSearchTypeHistory(Context context) {
        // -99 when unset, the same value AssetSearchBundleBuilder writes for an unset status
        // filter.
        return getIntPref(context, "asset_search_type_history", -99);
    }

    public static void setAssetSearchType(Context context, int type) {
        saveInt(context, "asset_search_type_history", type);
    }

    public static int getAssetSearchStatusHistory(Context context) {
        return getIntPref(context, "asset_search_status_history", -99);
    }

    public static void setAssetSearchStatus(Context context, int status) {
        saveInt(context, "asset_search_status_history", status);
    }

    public static String getAssetCustomerHistory(Context context) {
        return getStringPref(context, "asset_search_customer_history", "");
    }

    public static void setAssetSearchCustomer(Context context, String customer) {
        saveString(context, "asset_search_customer_history", customer);
    }

    // Asset sync

    /**
     * The time the assets were last fetched in full or in part; 0 fetches all.
     */
    public static long getAssetsLastUpdated(Context context) {
        // The scoped key is built by hand, e.g. "42assets_last_updated".
        return getLongPref(context, getPrefsPrefix(context) + "assets_last_updated", 0);
    }

    public static void setAssetsLastUpdated(Context context, long time) {
        saveLong(context, getPrefsPrefix(context) + "assets_last_updated", time);
    }

    public static boolean isSyncAllAssets(Context context) {
        // Scoped; false when unset.
        return getScopedBoolean(context, "sync_all_assets", false);
    }

    public static void setSyncAllAssets(Context context, boolean value) {
        saveScopedBoolean(context, "sync_all_assets", value);
    }

    public static boolean isAssetsPartiallySynced(Context context) {
        return getScopedBoolean(context, "assets_partially_synced", false);
    }

    public static void setAssetsPartiallySync(Context context, boolean value) {
        saveScopedBoolean(context, "assets_partially_synced", value);
    }

    // ValviRo alert

    /** Read in the sense its callers write it: true while no amber alert countdown runs, as on a fresh install. */
    public static boolean isValviRoAlertRunning(Context context) {
        return getBooleanPref(context, "valviro_alert_running", true);
    }

    public static void setValviRoAlertRunning(Context context, boolean running) {
        saveBoolean(context, "valviro_alert_running", running);
    }

    public static int getValviRoAlertHours(Context context) {
        // A plain key; 0 when unset.
        return getIntPref(context, "valviro_alert_hours", 0);
    }

    public static void setValviRoAlertHours(Context context, int hours) {
        saveInt(context, "valviro_alert_hours", hours);
    }

    public static int getValviRoAlertMinutes(Context context) {
        return getIntPref(context, "valviro_alert_minutes", 0);
    }

    public static void setValviRoAlertMinutes(Context context, int minutes) {
        saveInt(context, "valviro_alert_minutes", minutes);
    }

    public static boolean isValviRoWarningDisabled(Context context) {
        // Scoped, unlike the other alert values.
        return getScopedBoolean(context, "valviro_warning_disabled", false);
    }

    public static void setValviRoWarningDisabled(Context context, boolean disabled) {
        saveScopedBoolean(context, "valviro_warning_disabled", disabled);
    }

    // Recent jobs and assets: the last three opened, oldest first

    public static List getRecentJobs(Context context) {
        // A scoped JSON array string; "[]" when unset gives an empty list.
        return ColoredListItem.fromJsonString(getScopedString(context, RECENT_JOBS, "[]"));
    }

    public static List getRecentAssets(Context context) {
        return ColoredListItem.fromJsonString(getScopedString(context, RECENT_ASSETS, "[]"));
    }

    public static void addRecentJobId(Context context, int jobId) {
        // An id with no row in the database is ignored, so nothing is recorded.
        Job job = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(jobId);
        if (job != null) addRecent(context, RECENT_JOBS, new ColoredListItem(job));
    }

    public static void addRecentAssetId(Context context, int assetId) {
        Asset asset = DatabaseHelpers.getDefaultHelper().getAssetRuntimeDao().queryForId(assetId);
        if (asset != null) recordRecentAsset(context, asset);
    }

    public static void recordRecentAsset(Context context, Asset asset) {
        addRecent(context, RECENT_ASSETS, new ColoredListItem(asset));
    }

    private static void addRecent(Context context, String key, ColoredListItem item) {
        // Removing first, by equals, moves an existing entry to the end instead of adding it
        // twice.
        List items = ColoredListItem.fromJsonString(getScopedString(context, key, "[]"));
        items.remove(item);
        // Appending keeps the oldest entry first, and the loop after it trims from index 0: adding
        // d to [a, b, c] gives [b, c, d], and adding b gives [a, c, b].
        items.add(item);
        while (items.size() > RECENT_SIZE) items.remove(0);
        // The whole list is rewritten as a new JSON array of each item's toJson, replacing the
        // stored string.
        JSONArray array = new JSONArray();
        for (Object each : items) array.put(((ColoredListItem) each).toJson());
        saveScopedString(context, key, array.toString());
    }
}
