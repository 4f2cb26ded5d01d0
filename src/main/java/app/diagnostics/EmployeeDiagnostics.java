/*
 * Builds checks on the employee's settings, permissions and recorded errors. Each check is an
 * anonymous DiagnosticTask whose call() reads preferences or app-wide state and returns a
 * DiagnosticResult with a title, message and success flag. Most preference keys are per employee:
 * a constant suffix is prefixed with an employee ID, taken either from the employee passed in or
 * from AppPreferences.getEmployeeId(context). allChecks() only creates six tasks in order, and the
 * caller runs them. employeeDetailsCheck is public and is obtained separately, because allChecks
 * does not include it.
 */
package app.diagnostics;

import android.content.Context;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.PermissionUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.diagnostics2.DiagnosticResult;
import app.errors.ErrorLog;
import app.errors.SyncFailures;

public class EmployeeDiagnostics {

    private final Context context;
    /**
     * employeeDetailsCheck tests this field for null. imageSettingsCheck, localSettingsCheck and
     * signatureCheck call methods on it without a null test, so they need a non-null employee.
     */
    private final Employee employee;

    public EmployeeDiagnostics(Context context, Employee employee) {
        this.context = context;
        this.employee = employee;
    }

    /**
     * Summarises the employee's image and video preferences. A null company fails the check before
     * any preference is read; otherwise the check always passes.
     */
    private DiagnosticTask imageSettingsCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.image_settings));
                setTitle(context.getString(R.string.image_settings));

                String message;
                boolean isSuccess;
                if (employee.getCompany() != null) {
                    String userSettings;
                    // Each key is the employee ID concatenated with a constant suffix, so settings
                    // are kept separately per employee. For example, ID 42 with suffix S gives the
                    // key "42S".
                    String imageResolutionPref = employee.getID() +
                            AppPreferences.IMAGE_SETTING;
                    String backgroundPref = employee.getID() +
                            AppPreferences.IMAGE_BACKGROUND;
                    String personalizeImages = employee.getID() +
                            AppPreferences.PERSONALIZE_IMAGES;
                    String videoResolutionPref = employee.getID() +
                            AppPreferences.VIDEO_RESOLUTION;

                    String defaultString = context.getString(R.string.default_setting);
                    // An unset resolution falls back to the localized default-setting text, so the
                    // message always shows a readable value.
                    String imageResolution = AppPreferences.getStringPref(context,
                            imageResolutionPref, defaultString);
                    // An unset background preference counts as on, and an unset personalize
                    // preference counts as off.
                    boolean isImageBackgroundPref = AppPreferences.getBooleanPref(context, backgroundPref, true);
                    boolean isImagePersonlaizePref = AppPreferences.getBooleanPref(context, personalizeImages, false);
                    // isPersonalized is derived from the background preference, and
                    // isCreatePersonalized from the personalize preference.
                    String isPersonalized = isImageBackgroundPref ? context.getString(R.string.is_on) : context.getString(R.string.is_off);
                    String isCreatePersonalized = isImagePersonlaizePref ? context.getString(R.string.is_on) : context.getString(R.string.is_off);
                    String[] videoResolutionArray = context.getResources().getStringArray(R.array.video_resolutions);
                    // The default is the second entry of video_resolutions, so that array must
                    // hold at least two items.
                    String videoResolutionPrefValue = AppPreferences.getStringPref(context, videoResolutionPref, videoResolutionArray[1]);
                    // The stored value is an index into the warning array, not a size. The default
                    // 0 picks the first entry.
                    int warningPref = AppPreferences.getIntPref(context, employee.getID() + "pref_image_warning", 0);
                    int[] warningList = context.getResources().getIntArray(R.array.image_warning_in_mb);
                    // The index is used without a bounds check, so a stored value at or past the
                    // array length throws ArrayIndexOutOfBoundsException.
                    int imageWarning = warningList[warningPref];
                    // The argument order must match user_settings_string: resolution, background,
                    // personalize, video resolution, then warning size.
                    userSettings = context.getString(R.string.user_settings_string, imageResolution, isPersonalized, isCreatePersonalized, videoResolutionPrefValue, imageWarning);

                    isSuccess = true;
                    message = userSettings;
                } else {
                    message = context.getResources().getString(R.string.details_not_found);
                    isSuccess = false;
                }
                diagnosticResult.setMessage(message);
                diagnosticResult.setSuccess(isSuccess);
                return diagnosticResult;
            }
        };
    }

    /**
     * Combines four location preferences into one multi-line message and always passes. The
     * strategy and current-address keys use the employee ID from preferences, while the
     * optimal-provider and accuracy keys use the employee object's ID. The resulting order is
     * strategy, optional updated-on line, current-address setting, optional updated-on line,
     * optimal tracking, then accuracy, each on its own line.
     */
    private DiagnosticTask localSettingsCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.local_settings));
                setTitle(context.getString(R.string.local_settings));

                String message = "";

                String[] locationUpdateStrategyOptions = context.getResources().getStringArray(R.array.location_strategies);
                // The stored strategy is an index into location_strategies. The default 0 is the
                // first option, and an index outside the array throws.
                int currentStrategy = AppPreferences.getIntPref(context, AppPreferences.getEmployeeId(context) + "gps_battery_strategy", 0);
                //Get log value
                String locationStrategyLogValue = locationUpdateStrategyOptions[currentStrategy];
                // A log time of 0 means the value was never recorded, so no updated-on line is
                // added. Otherwise the millisecond timestamp is formatted with the UK locale.
                long locationStrategyLogTime = AppPreferences.getLongPref(context, AppPreferences.getEmployeeId(context) + "gps_battery_strategy_log_time", 0);
                if (locationStrategyLogTime != 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(locationStrategyLogTime);
                    locationStrategyLogValue = locationStrategyLogValue + "\n" +
                            context.getString(R.string.updated_on_string, DateTimeUtils.formatCalendar(calendar, Locale.UK));
                }
                message += locationStrategyLogValue;

                //Get log value
                boolean useCurrentLocationPref = AppPreferences.getBooleanPref(context, AppPreferences.getEmployeeId(context) + "pref_use_current_address", false);
                String useCurrentLocationPrefValue = useCurrentLocationPref ? context.getString(R.string.use_current_location_enabled) : context.getString(R.string.use_curennt_location_disabled);
                // Starts from the strategy text gathered so far, and message is then replaced by
                // this combined string, so both parts keep their order.
                String useCurrentLocationPrefLogValue = message + "\n" + useCurrentLocationPrefValue;
                long useCurrentLocationPrefLogTime = AppPreferences.getLongPref(context, AppPreferences.getEmployeeId(context) + "pref_use_current_address_log_time", 0);
                if (useCurrentLocationPrefLogTime != 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(useCurrentLocationPrefLogTime);
                    useCurrentLocationPrefLogValue += "\n" +
                            context.getString(R.string.updated_on_string, DateTimeUtils.formatCalendar(calendar, Locale.UK));

                }
                message = useCurrentLocationPrefLogValue;


                // An unset preference counts as enabled.
                boolean useOptimalLocationTracking = AppPreferences.getBooleanPref(context, employee.getID() + "pref_use_optimal_location_provider", true);
                String useOptimalTrackingPrefValue = useOptimalLocationTracking ? context.getString(R.string.optimised_location_tracking_enabled) : context.getString(R.string.optimised_location_tracking_disabled);
                message += "\n" + useOptimalTrackingPrefValue;

                // Defaults to 8 when unset. The value is shown as stored, without any range check.
                int accuracy = AppPreferences.getIntPref(context, employee.getID() + AppPreferences.LOCATION_ACCURACY, 8);
                message += "\n" + context.getString(R.string.accuracy_setting_provider, accuracy);

                diagnosticResult.setMessage(message);
                diagnosticResult.setSuccess(true);
                return diagnosticResult;
            }
        };
    }

    /**
     * Builds a summary of name, company, optional 2FA timing, optional password expiry and server
     * URL, in that order. Fails only when employee or its company is null.
     */
    public DiagnosticTask employeeDetailsCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() throws SQLException {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.employee_details));
                setTitle(context.getString(R.string.employee_details));
                if (employee != null && employee.getCompany() != null) {
                    Company company = employee.getCompany();
                    company.refresh();
                    String message = context.getString(R.string.diagnostic_employee_details,
                            employee.getFullName(), company.getName());
                    if (employee.get2FARequired()) {
                        String etLongMinutes;
                        // A stored OTP time of 0 or less is treated as no successful second
                        // factor, so the default text is shown instead of a date.
                        long lastSuccessful2FA = AppPreferences.getSuccessfulOtpTime(context);
                        String defaultText = context.getString(R.string.second_factor_expire_default);
                        String lastSuccessfulUtc = lastSuccessful2FA > 0 ? DateTimeUtils.formatDateTimeLocale(lastSuccessful2FA, Locale.UK) : defaultText;
                        etLongMinutes = context.getString(R.string.diagnostic_employee_details_2fa,
                                DateTimeUtils.secondsToDays(employee.get2FAChallengeTime()),
                                DateTimeUtils.secondsToHours(employee.get2FAChallengeDelay()),
                                lastSuccessfulUtc);
                        message += etLongMinutes;
                    }

                    String passwordExpiration = "";
                    // An expiry of zero or less means none is set. passwordExpiration then stays
                    // empty and adds nothing to the message.
                    if (employee.getPasswordExpiresOn() > 0)
                        passwordExpiration = context.getString(R.string.password_expires,
                                DateTimeUtils.formatDateTimeLocale(employee.getPasswordExpiresOn(), Locale.UK));
                    String activeInstance = context.getString(R.string.operating_environment,
                            AppPreferences.getServerUrl(context));
                    // The sections are concatenated without separators, so any line breaks must
                    // come from the string resources themselves.
                    message += passwordExpiration + activeInstance;
                    diagnosticResult.setMessage(message);
                    diagnosticResult.setSuccess(true);
                } else {
                    diagnosticResult.setMessage(context.getApplicationContext().getString(R.string.details_not_found));
                    diagnosticResult.setSuccess(false);
                }

                return diagnosticResult;
            }
        };
    }

    /**
     * Lists every permission that PermissionUtils reports as missing. An empty list passes the
     * check.
     */
    private DiagnosticTask permissionCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.permission_info));
                setTitle(context.getString(R.string.permission_info));

                String message;
                boolean isSuccess;
                List<String> missingPermissions = PermissionUtils.getMissingAllPermissions(context);
                if (missingPermissions.size() != 0) {
                    message = context.getString(R.string.missing_permissions);
                    // Each name is followed by a newline, and the header is joined to the first
                    // name with nothing in between. For example, header H with [A, B] gives H, A,
                    // newline, B, newline.
                    for (String missingPermission : missingPermissions)
                        message += missingPermission + "\n";
                    isSuccess = false;
                } else {
                    message = context.getResources().getString(R.string.no_missing_permissions);
                    isSuccess = true;
                }
                diagnosticResult.setMessage(message);
                diagnosticResult.setSuccess(isSuccess);
                return diagnosticResult;
            }
        };
    }

    /**
     * Reads the global signature_activity preference, which is not prefixed by an employee ID. An
     * empty or unset value passes with the no-error text; any other stored text becomes the
     * message and fails the check. A null company fails before the preference is read.
     */
    private DiagnosticTask signatureCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.signature_check));
                setTitle(context.getString(R.string.signature_check));

                String message;
                boolean isSuccess;
                if (employee.getCompany() != null) {
                    message = AppPreferences.getStringPref(context, "signature_activity", "");
                    if (message.equals("")) {
                        message = context.getString(R.string.no_error_found);
                        isSuccess = true;
                    } else {
                        isSuccess = false;
                    }
                } else {
                    message = context.getResources().getString(R.string.details_not_found);
                    isSuccess = false;
                }
                diagnosticResult.setMessage(message);
                diagnosticResult.setSuccess(isSuccess);
                return diagnosticResult;
            }
        };
    }

    /**
     * Gathers recorded errors, sync failures and failed responses into the result's log, kept
     * separate from the one-line summary in the message.
     */
    private DiagnosticTask syncExceptionsCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {

                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.sync_exceptions));
                setTitle(context.getString(R.string.sync_exceptions));
                String message = "";
                String log = "";
                boolean isSuccess;
                // Errors and sync failures each make the check fail. Failed responses are added to
                // the log but leave success unchanged.
                if (ErrorLog.getInstance().hasErrors()) {
                    log += Teltalio.getAppContext().getString(R.string.exceptions_title);
                    log += ErrorLog.getInstance().getRecentErrors();
                    isSuccess = false;
                } else {
                    isSuccess = true;
                }
                if (SyncFailures.getInstance().hasFailures()) {
                    // Uses the same section title as for errors, so the log can contain that title
                    // twice.
                    log += Teltalio.getAppContext().getString(R.string.exceptions_title);
                    log += SyncFailures.getInstance().getSummary();
                    isSuccess = false;
                }
                if (ErrorLog.getInstance().hasFailedResponses()) {
                    log += Teltalio.getAppContext().getString(R.string.failed_responses_title);
                    log += ErrorLog.getInstance().getRecentFailedResponses();
                }

                // The count and last error come from ErrorLog only, so sync failures do not appear
                // in the message summary.
                int errorCount = ErrorLog.getInstance().getErrorCount();
                String lastError = ErrorLog.getInstance().getLastError();
                // With no errors, the last-error text is replaced by a fixed phrase, whatever
                // getLastError() returns.
                if (errorCount == 0) {
                    lastError = "No exception found";
                }
                message += context.getString(R.string.exception_info,
                        errorCount, lastError);
                diagnosticResult.setMessage(message);
                // log starts as an empty string and only grows, so the result holds an empty
                // string, never null, when nothing was recorded.
                diagnosticResult.setLog(log);
                diagnosticResult.setSuccess(isSuccess);
                return diagnosticResult;
            }
        };
    }

    /**
     * Reports the sync preferences and always passes. The Wi-Fi-only and save-report keys are
     * prefixed with the employee ID from preferences, while the last-sync timestamps use global
     * keys. Any unset timestamp shows "N/A".
     */
    private DiagnosticTask syncSettingsCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.syncing_settings));
                setTitle(context.getString(R.string.syncing_settings));
                int employeeId = AppPreferences.getEmployeeId(context);
                // An unset Wi-Fi-only preference counts as false, so the any-network text is
                // shown.
                String sync_on_wifi = AppPreferences.getBooleanPref(context, employeeId +
                        AppPreferences.SYNC_ON_WIFI_ONLY, false) ?
                        context.getString(R.string.syncing_on_wifi_only) : context.getString(R.string.syncing_on_any_network);
                String saveReport = AppPreferences.getBooleanPref(context, employeeId +
                        AppPreferences.SAVE_SYNC_REPORT, false) ?
                        context.getString(R.string.is_on) : context.getString(R.string.is_off);
                String lastSync = AppPreferences.getStringPref(context, AppPreferences.LAST_SYNC, "N/A");
                String lastSuccessSync = AppPreferences.getStringPref(context, AppPreferences.LAST_SUCCESSFUL_SYNC, "N/A");

                diagnosticResult.setMessage(context.getString(R.string.sync_setting_info,
                        sync_on_wifi, saveReport, lastSync, lastSuccessSync));

                diagnosticResult.setSuccess(true);
                return diagnosticResult;
            }
        };
    }

    /**
     * Returns six newly created, unrun tasks in display order, with permissions first and the
     * signature check last. employeeDetailsCheck is not among them.
     */
    public List allChecks() {
        List<DiagnosticTask> taskList = new ArrayList<>();
        taskList.add(permissionCheck());
        taskList.add(localSettingsCheck());
        taskList.add(imageSettingsCheck());
        taskList.add(syncExceptionsCheck());
        taskList.add(syncSettingsCheck());
        taskList.add(signatureCheck());
        return taskList;
    }
}
