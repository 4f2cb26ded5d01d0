/*
 * Manages an employee's session against the server, with shared state kept in AppPreferences.
 * authenticate optionally resolves CAS URIs, requests a token, and parses company and employee
 * from the reply. If the server is unusable, it falls back to the cached credentials. It calls
 * onLoginSuccess only when neither a two-factor code nor a near password expiry is pending;
 * otherwise confirmMfa or validateMfa reach onLoginSuccess once a code is accepted. onLoginSuccess
 * loads configuration, the shortcut template and the password timers, and starts ValviRoMain;
 * logout undoes this by stopping services, cancelling jobs and notifications, and clearing session
 * preferences.
 */
package app.api;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.garreno.geoconnect.services.BluetoothBackgroundService;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.actions.print.services.BluetoothPrinterService;
import com.garreno.teltalio.authenticator.AuthenticatorActivity;
import com.garreno.teltalio.valviro.ValviRoAlarmManager;
import com.garreno.teltalio.valviro.ValviRoMain;
import com.garreno.teltalio.valviro.alarms.still.ActivityUpdateListener;
import com.garreno.teltalio.valviro.amberalert.CountdownService;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.timer.ChallengeTimerNotificationService;
import com.garreno.teltalio.timer.JobAlarmScheduler;
import com.garreno.teltalio.timer.PasswordExpiredTimerNotificationService;
import com.garreno.teltalio.timer.TimerNotificationService;
import com.garreno.teltalio.tracking.LocationUpdatesService;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.BuildFlags;
import app.dialog4.AppProgressDialog;
import app.errors.CodedException;
import app.errors.InvalidJsonException;
import app.errors.SessionExpiredException;
import app.errors.SyncFailures;
import app.logging.DebugLog;
import app.model3.Labels;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import app.sync4.SyncScheduler;
import app.settings.ConfigLoader;
import app.data.store.DatabaseHelpers;
import app.sync.JobTemplateSync;
import app.task.BackgroundTask;

public abstract class SessionManager extends SyncHelper {

    /**
     * Runs login on the thread returned by startThread; the caller learns the result only through
     * handler, where notifyLoginResult posts it.
     */
    public static Thread loginInBackground(final Context context, final String username, final String password, final Handler handler) {
        return startThread(new Runnable() {
            @Override
            public void run() {
                login(context, username, password, handler);
            }
        });
    }

    /**
     * Posts the credentials to the login endpoint. On success it parses company and employee from
     * the reply and caches the employee ID, the logged-in flag, the username and the password.
     * Request or parse failures report false to the handler and leave preferences untouched.
     */
    public static boolean login(Context context, String username, String password, Handler handler) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        JSONObject json;
        try {
            json = new ApiRequestBuilder()
                    .post(R.string.api_uri_employee_login, values)
                    .getJson();
        } catch (CodedException e) {
            notifyLoginResult(Boolean.FALSE, handler, context);
            return false;
        }

        Company company;
        Employee employee;
        try {
            company = parseCompany(context, json);
            employee = parseEmployee(context, json, company, username);
        } catch (InvalidJsonException e) {
            notifyLoginResult(Boolean.FALSE, handler, context);
            return false;
        }

        AppPreferences.setEmployeeId(context, employee.getID());
        AppPreferences.setLoggedIn(context, Boolean.TRUE);
        AppPreferences.setUsername(context, username);
        AppPreferences.setPassword(context, password);

        notifyLoginResult(Boolean.TRUE, handler, context);
        return true;
    }

    /**
     * Changes the password on the server, then requests a fresh token with the new password and an
     * empty device identifier so that the stored auth token matches it. The new password is cached
     * only after both calls return, since a CodedException from either escapes first.
     */
    public static Employee changePassword(Context context, String username, String oldPassword, String newPassword) throws JSONException {
        ApiRequestBuilder api = new ApiRequestBuilder();
        ContentValues values = new ContentValues();
        values.put("current_password", oldPassword);
        values.put("new_password", newPassword);
        api.postToUrl(AppPreferences.getApiUrl(context, username) + context.getString(R.string.api_auth_change), values, true).getJson();
        JSONObject json = requestToken(context, username, newPassword, "", api);

        AppPreferences.setPassword(context, newPassword);

        Company company = parseCompany(context, json);

        return parseEmployee(context, json, company, username);
    }

    /**
     * Fallback that authenticate uses for errors whose source it does not rethrow. The login is
     * accepted only if username and password equal the cached ones; otherwise the original error
     * passed as reason is rethrown, and the same happens if loading the stored employee raises
     * SessionExpiredException.
     */
    private static Employee offlineLogin(Context context, String username, String password, CodedException reason) throws CodedException {
        // Check username/password against the stored credentials
        String currentUsername = AppPreferences.getUsername(context);
        String currentPassword = AppPreferences.getPassword(context);

        boolean usernameMatches = (currentUsername.compareTo(username) == 0);
        boolean passwordMatches = (currentPassword.compareTo(password) == 0);
        // Both values must match exactly, case included; a mismatch in either keeps the original
        // error.
        if (!(usernameMatches && passwordMatches)) {
            throw reason;
        }

        AppPreferences.setLoggedIn(context, Boolean.TRUE);

        try {
            Employee employee = AppPreferences.getEmployee(context);
            AppPreferences.setEmployeeId(context, employee.getID());
            return employee;
        } catch (SessionExpiredException e) {
            throw reason;
        }
    }

    /**
     * Asks the server to start a password reset for username. Errors with the checked source
     * propagate; any other CodedException is swallowed and null is returned, so callers must
     * handle a null result.
     */
    public static JSONObject requestPasswordReset(Context context, String username) throws CodedException {
        ApiRequestBuilder api = new ApiRequestBuilder();
        JSONObject json = null;
        ContentValues values = new ContentValues();
        values.put("username", username);
        try {
            String endpoint = AppPreferences.getApiUrl(context, username) + context.getString(R.string.api_auth_forgot);
            json = api.postToUrl(endpoint, values, false).getJson();

        } catch (CodedException e) {
            if (e.getSource() == CodedException.ErrorSource.TELTALIO) {
                throw e;
            }
        }
        return json;
    }

    /**
     * Loads the employee list with a progress dialog. onPreExecute shows the dialog,
     * doInBackground delegates to fetchEmployees, and onPostExecute hands the result to
     * deliverEmployees, which dismisses the dialog and calls the listener.
     */
    protected static class EmployeeListTask extends BackgroundTask {

        private Context context;
        private SessionManager.EmployeeListListener listener;
        private AppProgressDialog progressDialog;

        protected EmployeeListTask(Context context, SessionManager.EmployeeListListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The arguments are cast to Void[], and fetchEmployees does not use them.
            return fetchEmployees((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            deliverEmployees((List) o);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = AppProgressDialog.show(this.context,
                    context.getString(R.string.app_name),
                    this.context.getString(R.string.loading_wait_TXT),
                    true);

            super.onPreExecute();
        }

        /**
         * Returns each element of the reply's employees array as a raw JSONObject, so an empty
         * array gives an empty list. JSON or request errors are printed and yield null, which
         * deliverEmployees turns into onError.
         */
        protected List fetchEmployees(Void... voids) {
            try {
                ContentValues values = new ContentValues();
                JSONObject json = new ApiRequestBuilder()
                        .get(R.string.api_uri_video_relay_listemployees, values)
                        .getJson();
                List list = new ArrayList();
                JSONArray array = json.getJSONArray("employees");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject emp = array.getJSONObject(i);
                    list.add(emp);
                }
                return list;

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (CodedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void deliverEmployees(List list) {

            // Relies on onPreExecute having created the dialog first.
            progressDialog.dismiss();

            // Null means fetching failed; an empty list still counts as success.
            if (list != null) {
                listener.onSuccess(list);
            } else {
                this.listener.onError();
            }
            super.onPostExecute(list);
        }
    }

    public interface EmployeeListListener {
        void onSuccess(List employeeList);

        void onError();
    }

    /**
     * Creates and executes a new task on each call, so every request shows its own dialog.
     */
    public static void loadEmployees(Context context, SessionManager.EmployeeListListener listener) {
        SessionManager.EmployeeListTask task = new SessionManager.EmployeeListTask(context, listener);
        task.execute(new Void[0]);
    }

    /**
     * Shared by confirmMfa and validateMfa: posts the code and the current time to the given
     * endpoint resource. Only if the post returns without throwing is the login completed and the
     * next two-factor challenge scheduled.
     */
    private static void submitMfaCode(Context context, Employee employee, String code, int endpoint) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("challenge_datetime", DateTimeUtils.now());

        new ApiRequestBuilder()
                .postToUrl(AppPreferences.getBaseApiUrl(context) + context.getString(endpoint), values, true)
                .getJson();

        onLoginSuccess(context, employee);
        scheduleChallengeTimer(context, employee);
    }

    /**
     * Fetches password rules from the per-user API URL. As in requestPasswordReset, only errors
     * with the checked source propagate, and any other error yields null.
     */
    public static JSONObject fetchPasswordRules(Context context, String username) throws CodedException {
        ApiRequestBuilder api = new ApiRequestBuilder();
        JSONObject json = null;
        ContentValues values = new ContentValues();
        try {
            String rulesUrl = AppPreferences.getApiUrl(context, username) + context.getString(R.string.api_auth_password_rules);
            json = api.getFromUrl(rulesUrl).getJson();

        } catch (CodedException e) {
            if (e.getSource() == CodedException.ErrorSource.TELTALIO) {
                throw e;
            }
        }
        return json;
    }

    private static void loadShortcutTemplate(Context context, Employee employee) {
        try {
            int templateId = AppPreferences.getShortcutTemplateId(context);
            // Only a positive stored template ID triggers a fetch.
            if (templateId > 0) {
                ContentValues values = new ContentValues();
                values.put("template_id", String.valueOf(templateId));
                JSONObject json = new ApiRequestBuilder()
                        .get(R.string.api_uri_jobtemplate_get, values)
                        .getJson();
                json = json.getJSONObject("job_template");
                JobTemplateSync sync = new JobTemplateSync(context, json, employee.getCompany());
                JobTemplate t = sync.getTemplate();
                // The template is attached and the employee saved only when the sync produced a
                // template.
                if (t != null) {
                    employee.setShortcutTemplate(t);
                    employee.update();
                }
            }
        } catch (Exception ex) {
            // Any failure is recorded in SyncFailures instead of propagating, so loading the
            // shortcut template never aborts onLoginSuccess.
            SyncFailures.getInstance().addException(ex);
        }
    }

    /**
     * Callback for the push-token request that authenticate starts. It uses the application
     * context because it runs asynchronously and may fire after the login call has returned.
     */
    private static void onInstanceIdComplete(com.google.android.gms.tasks.Task task) {
        if (!task.isSuccessful()) {
            DebugLog.error("App", "getInstanceId failed", task.getException());
            return;
        }
        String token = (String) task.getResult();
        final Context appContext = Teltalio.getAppContext();
        AppPreferences.setPushToken(appContext, token);
    }

    /**
     * Posts the credentials and device identifier to the per-user login URL. When the reply has a
     * token object, its value and its expiry, parsed to epoch milliseconds, are stored; without
     * one the stored token is left as it was. The whole reply is returned for the caller to parse.
     */
    private static JSONObject requestToken(Context context, String username, String password, String deviceIMEI, ApiRequestBuilder api) throws JSONException {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        values.put("imei", deviceIMEI);
        JSONObject json;
        String url = AppPreferences.getApiUrl(context, username) + context.getString(R.string.api_uri_employee_login);
        json = api.postToUrl(url, values, false).getJson();

        if (json.has("token")) {
            JSONObject tokenObject = json.getJSONObject("token");
            AppPreferences.setAuthToken(context, tokenObject.getString("value"));
            long tokenExp = DateTimeUtils.parse(tokenObject.getString("expires")).getTimeInMillis();
            AppPreferences.setAuthTokenExpiry(context, tokenExp);
        }
        return json;
    }

    /**
     * Tears down the session as a series of independent steps; a failed server logout, scheduler
     * call or notification call is printed, and the remaining steps still run. The logout flag
     * chooses between cancelling every scheduled job (true) and only the session jobs (false).
     */
    public static void logout(Context context, boolean logout) {

        try {
            ApiRequestBuilder api = new ApiRequestBuilder();
            api.send(R.string.api_uri_employee_logout);
        } catch (CodedException e) {
            e.printStackTrace();
        }

        boolean fdServiceRunning = SystemUtils.isServiceRunning(context, com.garreno.teltalio.valviro.ValviRoMain.class.getName());
        if (fdServiceRunning) {
            // These two services receive command 2 through startService instead of being stopped
            // directly, so they act on the command themselves.
            Intent intent = new Intent(context, ValviRoMain.class);
            intent.putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.command", 2);
            context.startService(intent);
        }

        if (SystemUtils.isServiceRunning(context, com.garreno.teltalio.valviro.ValviRoAlarmManager.class.getName())) {
            Intent intent = new Intent(context, ValviRoAlarmManager.class);
            intent.putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.command", 2);
            context.startService(intent);
        }

        if (SystemUtils.isServiceRunning(context, com.garreno.teltalio.valviro.amberalert.CountdownService.class.getName())){
            Intent intent = new Intent(context, CountdownService.class);
            context.stopService(intent);
        }

        if (SystemUtils.isServiceRunning(context, ActivityUpdateListener.class.getName())) {
            Intent intent = new Intent(context, ActivityUpdateListener.class);
            context.stopService(intent);
        }

        //Printing
        if (SystemUtils.isServiceRunning(context, BluetoothPrinterService.class.getName())) {
            Intent stopIntent = new Intent(context, BluetoothPrinterService.class);
            context.stopService(stopIntent);
        }
        if (SystemUtils.isServiceRunning(context, LocationUpdatesService.class.getName())) {
            Intent stopIntent = new Intent(context, LocationUpdatesService.class);
            context.stopService(stopIntent);
        }

        if (SystemUtils.isServiceRunning(context, BluetoothBackgroundService.class.getName())) {
            Intent intent = new Intent(context, BluetoothBackgroundService.class);
            context.stopService(intent);
        }

        try {
            new JobAlarmScheduler(context).cancelStartTimerAlarms(DatabaseHelpers.getDefaultHelper());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (SystemUtils.isServiceRunning(context, TimerNotificationService.class.getName())) {
            Intent intent_stop = new Intent(context, TimerNotificationService.class);
            intent_stop.putExtra("logged_out", true);
            intent_stop.putExtra("action", "stop_all");
            // The service is started with the stop_all action and the logged_out extra first, so
            // it receives them, and is then stopped.
            context.startService(intent_stop);
            context.stopService(intent_stop);
        }
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SyncScheduler scheduler = new SyncScheduler(context);
            if (logout) {
                scheduler.cancelAll();
            } else {
                scheduler.cancelSessionJobs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Session preferences are cleared here, and the image loader's memory and disk caches are
        // emptied, before the challenge services below are checked.
        AppPreferences.clearSession(context);
        AppPreferences.setLoggedIn(context, Boolean.FALSE);
        AppPreferences.setSessionStarted(context, Boolean.FALSE);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();

        if (SystemUtils.isServiceRunning(context, ChallengeTimerNotificationService.class.getName())) {
            Intent stopIntent = new Intent(context, ChallengeTimerNotificationService.class);
            context.stopService(stopIntent);
            // The pending challenge is cleared only when one of these services was running.
            AppPreferences.clearChallenge(context);
        }

        if (SystemUtils.isServiceRunning(context, PasswordExpiredTimerNotificationService.class.getName())) {
            Intent stopIntent = new Intent(context, PasswordExpiredTimerNotificationService.class);
            context.stopService(stopIntent);
            AppPreferences.clearChallenge(context);
        }
    }


    public static void confirmMfa(Context context, Employee employee, String code) {
        submitMfaCode(context, employee, code, R.string.api_mfa_configure_confirm);
    }

    /**
     * Requests TOTP setup and maps the returned configuration: issuer to note, label to label, and
     * secret to caption. Example: a reply whose label is "" yields the cached username as the
     * label. A reply without configuration raises InvalidJsonException.
     */
    public static Labels configureTotp(Context context) throws JSONException, InvalidJsonException {
        ContentValues values = new ContentValues();
        values.put("type", "totp");
        JSONObject json;

        json = new ApiRequestBuilder()
                .postToUrl(AppPreferences.getBaseApiUrl(context) + context.getString(R.string.api_mfa_configure), values, true)
                .getJson();

        if (!json.has("configuration")) {
            throw new InvalidJsonException();
        }
        Labels labels = new Labels();
        labels.setNote(json.getJSONObject("configuration").getString("issuer"));
        String label = json.getJSONObject("configuration").getString("label");
        labels.setLabel(label);
        if ("".equals(label)) {
            labels.setLabel(AppPreferences.getUsername(context));
        }
        labels.setCaption(json.getJSONObject("configuration").getString("secret"));

        return labels;
    }

    /**
     * Main login. With CAS enabled it first stores per-user app and IoT URIs. It then starts the
     * push-token fetch, records the app version code, requests a token, caches the credentials and
     * the team's job template ID, and parses company and employee.
     */
    public static Employee authenticate(Context context, String username, String password, String deviceIMEI) throws JSONException, CodedException {
        ContentValues values = new ContentValues();
        values.put("login", username);
        values.put("password", password);
        JSONObject json;

        /*
        Cas.
         */
        ApiRequestBuilder api = new ApiRequestBuilder();
        if (BuildFlags.USE_CAS) {
            try {
                String endpoint = AppPreferences.getStringPref(context, "cas_url", context.getString(R.string.cas_url));
                json = api.postToUrl(endpoint, values, false).getJson();

                // Only the first entry of the data array is used.
                JSONObject jsonObject = json.getJSONArray("data").getJSONObject(0);
                AppPreferences.setAppUri(context, username, jsonObject.getString("app_uri"));
                AppPreferences.setIotUri(context, username, jsonObject.getString("iot_uri"));
            } catch (CodedException e) {
                // For both the CAS call and the token call, errors with the checked source are
                // rethrown. Any other error falls back to offlineLogin, which returns the cached
                // employee or rethrows that same error.
                if (e.getSource() == CodedException.ErrorSource.TELTALIO) {
                    throw e;
                }
                return offlineLogin(context, username, password, e);
            }
        }
        // The token arrives asynchronously through onInstanceIdComplete, and login does not wait
        // for it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener((task)
                -> onInstanceIdComplete(task)
        );

        final int currentVersionCode = SystemUtils.getVersionCode();
        AppPreferences.setVersionCode(Teltalio.getAppContext(), currentVersionCode);

        try {
            json = requestToken(context, username, password, deviceIMEI, api);
        } catch (CodedException e) {
            if (e.getSource() == CodedException.ErrorSource.TELTALIO) {
                throw e;
            }
            return offlineLogin(context, username, password, e);
        }

        // Cache credentials for offline access
        AppPreferences.setUsername(context, username);
        AppPreferences.setPassword(context, password);

        // Store the team's job template ID
        if (json.has("team") && json.getJSONObject("team").has("job_template_id")) {
            // If job_template_id is not an integer, the stored ID is cleared so that no stale
            // value remains; a reply without it leaves the stored value unchanged.
            try {
                AppPreferences.setTeamJobTemplateId(context, json.getJSONObject("team").getInt("job_template_id"));
            } catch (Exception ex) {
                ex.printStackTrace();
                AppPreferences.clearTeamJobTemplateId(context);
            }
        }

        Company company = parseCompany(context, json);
        Employee employee = parseEmployee(context, json, company, username);

        // Example: with two-factor off and expiry enabled, 6 days left completes the login here,
        // but 5 days does not and leaves the caller to finish the flow. When two-factor is
        // required, completion always waits for confirmMfa or validateMfa.
        if ((!employee.is2FARequired()) && (
                !employee.isPasswordExpiryEnabled()
                        || employee.getPasswordExpiresInDays() > 5)) {
            onLoginSuccess(context, employee);
        }
        return employee;
    }


    public static void validateMfa(Context context, Employee employee, String code) {
        submitMfaCode(context, employee, code, R.string.api_mfa_validate);
    }

    /**
     * Completes a login. It stores the employee ID and logged-in flags, loads configuration, saves
     * the login state, loads the shortcut template and schedules password checks. Last, it starts
     * ValviRoMain with command 1 unless ValviRoAlarmManager already reports that it is running.
     */
    public static void onLoginSuccess(Context context, Employee employee) {
        AppPreferences.setEmployeeId(context, employee.getID());
        AppPreferences.setLoggedIn(context, Boolean.TRUE);
        AppPreferences.markLoggedIn(context);

        ConfigLoader configLoader = new ConfigLoader(context);
        configLoader.loadConfig();

        AppPreferences.saveLoginState(context);

        loadShortcutTemplate(context, employee);

        startPasswordExpiryTimer(context, employee);

        if (!ValviRoAlarmManager.isRunning(context)) {
            Intent intent = new Intent(context, ValviRoMain.class);
            intent.putExtra("com.garreno.teltalio.valviro.sync.lonewrkersync.command", 1);
            context.startService(intent);
        }
    }

    /**
     * Schedules the next two-factor challenge.
     *
     * @param context  The context
     * @param employee The logged in employee
     */
    private static void scheduleChallengeTimer(Context context, Employee employee) {
        long challengeTime = employee.get2FAChallengeTime();
        SyncScheduler scheduler = new SyncScheduler(context);
        // The value from get2FAChallengeTime is passed to the scheduler unchanged.
        scheduler.scheduleChallenge(challengeTime);
    }

    private static void notifyLoginResult(final Boolean result, Handler handler, final Context context) {
        // Without a handler or a context the result is dropped. Otherwise context must be an
        // AuthenticatorActivity, or the cast fails when the posted runnable runs on the handler's
        // thread.
        if (handler == null || context == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((AuthenticatorActivity) context).onAuthenticationResult(result);
            }
        });
    }

    /**
     * Start the password expiry timer job.
     *
     * @param context  The context
     * @param employee The logged in employee
     */
    private static void startPasswordExpiryTimer(Context context, Employee employee) {
        SyncScheduler scheduler = new SyncScheduler(context);
        // Existing password jobs are cancelled before new ones are scheduled.
        scheduler.cancelPasswordJobs();

        // Update password job
        long dueTime = AppPreferences.getPasswordCheckTime(context) + AppPreferences.PASSWORD_CHECK_INTERVAL;
        long startTime = AppPreferences.getScheduleTime(context, dueTime, false);
        scheduler.schedulePasswordCheck(startTime);

        if (employee.isPasswordExpiryEnabled()) {

            long warningTime = TimeUnit.HOURS.toMillis(8);
            // The warning is scheduled 8 hours (28,800,000 ms) before the employee's expiry value;
            // for example, a value of 100,000,000 gives 71,200,000.
            long warningTimeSet = employee.getPasswordExpiresInMillis() - warningTime;
            scheduler.schedulePasswordExpiryWarning(warningTimeSet);
        }
    }

}
