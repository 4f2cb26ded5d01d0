package com.garreno.teltalio.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garreno.teltalio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for asking, checking and getting user feedback about app permissions.
 *
 * @see Manifest.permission
 */
public abstract class PermissionUtils {

    /**
     * Full set for devices below API 33. ACCESS_NETWORK_STATE is granted at install time, so it
     * normally never shows up as missing.
     */
    public static String[] allPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Used from API 33 on, where the system no longer grants WRITE_EXTERNAL_STORAGE. Keeping it
     * would leave the missing list non-empty forever. Keep this array equal to allPermissions
     * without the storage entry.
     */
    public static String[] allPermissionsExceptStorage = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Each entry is checked on its own, so a device with only coarse location granted still
     * reports fine location as missing.
     */
    public static String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static String[] cameraStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String[] cameraPermission = {
            Manifest.permission.CAMERA
    };

    public static String[] audioStoragePermissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String[] audioPermission = {
            Manifest.permission.RECORD_AUDIO
    };


    public static String[] cameraAudioStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String[] cameraAudioPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Gets missing camera permissions requirements.
     *
     * @param context the context
     * @return the missing cameraCapture permissions
     */
    public static List getMissingCameraPermissions(Context context) {
        // Storage is dropped from API 33 on for the same reason as in allPermissionsExceptStorage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getMissingPermissions(context, cameraPermission);
        } else {
            return getMissingPermissions(context, cameraStoragePermissions);
        }
    }

    /**
     * Gets missing location permissions requirements.
     *
     * @param context the context
     * @return the missing location permissions
     */
    public static List getMissingLocationPermissions(Context context) {
        // Same loop as getMissingPermissions, fixed to locationPermissions. An empty list means
        // both are granted.
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : locationPermissions) {
            if (checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
                missingPermissions.add(permission);
        }
        return missingPermissions;
    }

    /**
     * Gets missing permissions requirements.
     *
     * @param context     the context
     * @param permissions the permissions
     * @return the missing permissions
     */
    public static ArrayList getMissingPermissions(Context context, String[] permissions) {
        // The result keeps the order of the input array and any duplicates in it. An empty array
        // gives an empty list. Only PERMISSION_DENIED counts as missing, so any other result is
        // treated as granted.
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
                missingPermissions.add(permission);
        }
        return missingPermissions;
    }


    /**
     * Gets missing all permissions requirements.
     *
     * @param activity the activity
     * @return the missing all permissions for activity
     */
    public static List getMissingAllPermissionsForActivity(Activity activity) {
        // Same API 33 split as getMissingAllPermissions. The activity is only used as a context
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getMissingPermissions(activity, allPermissionsExceptStorage);
        } else {
            return getMissingPermissions(activity, allPermissions);
        }
    }

    /**
     * Gets missing all permissions requirements.
     *
     * @param context the context
     * @return the missing all permissions
     */
    public static List getMissingAllPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getMissingPermissions(context, allPermissionsExceptStorage);
        } else {
            return getMissingPermissions(context, allPermissions);
        }
    }

    /**
     * Checks if a permission has been granted to your app.
     *
     * @param context    your application's context
     * @param permission the name of the permission being checked
     * @return {@link PackageManager#PERMISSION_GRANTED} if the permission has been granted
     * otherwise {@link PackageManager#PERMISSION_DENIED}
     * @see ContextCompat#checkSelfPermission(Context, String)
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Gets missing cameraCapture and audio permissions requirements.
     *
     * @param context the context
     * @return the missing cameraCapture audio permissions
     */
    public static List getMissingCameraAudioPermissions(Context context) {
        // Storage permission is not requested from API 33 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getMissingPermissions(context, cameraAudioPermissions);
        } else {
            return getMissingPermissions(context, cameraAudioStoragePermissions);
        }
    }

    /**
     * Get audio permissions requirements.
     *
     * @param context the context
     * @return the missing audio permissions
     */
    public static List getMissingAudioPermissions(Context context) {
        // Storage permission is not requested from API 33 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getMissingPermissions(context, audioPermission);
        } else {
            return getMissingPermissions(context, audioStoragePermissions);
        }
    }

    /**
     * Show missing permissions dialog.
     *
     * @param activity the activity
     * @param permissions the permissions to request again, if null all missing permissions are requested.
     *
     */
    public static void showMissingPermissionsDialog(Activity activity, String... permissions) {
        // A call with no permission arguments passes an empty array, not null. Only an explicit
        // null reaches the fall-back that re-requests every missing permission.
        showMissingRequirementsDialog(activity, permissions);
    }

    /**
     * Open app settings to modify permissions
     *
     * @param activity the activity
     * @param feedbackDialog the feedback dialog whose button was clicked
     */
    private static void openAppSettings(Activity activity, DialogInterface feedbackDialog, int ignore){
        // The package URI points the settings screen at this app's details page. The user can
        // grant permissions there that the system will no longer prompt for.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Start permission request activity again
     *
     * @param activity the activity
     * @param feedbackDialog the feedback dialog whose button was clicked
     */
    private static void retryPermissionRequest(String[] permissions, Activity activity, DialogInterface feedbackDialog, int ignore){
        // The retry always uses request code 54, not the caller's code. Result handlers must check
        // for 54 when this dialog is used.
        if (permissions != null) {
            requestPermissions(activity, 54, permissions);
        } else {
            List missingPermissions = getMissingAllPermissionsForActivity(activity);
            // Skips the request when nothing is missing, so no empty request is sent to the
            // system.
            if (missingPermissions.size() > 0)
                requestPermissions(activity, 54, (String[]) missingPermissions.toArray(new String[0]));
        }
    }

    /**
     * Request permissions from dialog
     *
     * @param activity the activity
     * @param permissionRequestCode the permission request code used throughout the activity for permission requests
     * @param permissions the permissions you're asking for, all are required
     * @param feedbackDialog the feedback dialog whose button was clicked
     * @param ignore in place because type signature will be passed by dialog button click listener, but no need to use.
     */
    private static void requestPermissionsFromDialog(Activity activity, int permissionRequestCode, String[] permissions, DialogInterface feedbackDialog, int ignore){
        // The dialog and the button index are ignored. The caller's request code is passed through
        // unchanged.
        requestPermissions(activity, permissionRequestCode, permissions);
    }

    /**
     * Query if missing location permissions.
     *
     * @param context the context
     * @return true, if there are missing location permissions
     */
    public static boolean hasMissingLocationPermissions(Context context) {
        // True if either coarse or fine location is denied.
        return PermissionUtils.getMissingLocationPermissions(context).size() > 0;
    }

    /**
     * Request fragment permissions.
     *
     * @param fragment              the fragment
     * @param permissionRequestCode the permission request code
     * @param permissions           the permissions
     */
    public static void requestFragmentPermissions(Fragment fragment, int permissionRequestCode, String... permissions) {
        // Results arrive in the fragment's onRequestPermissionsResult, not the activity's.
        fragment.requestPermissions(permissions, permissionRequestCode);
    }

    /**
     * Request permissions.
     *
     * @param activity              the activity
     * @param permissionRequestCode the permission request code
     * @param permissions           the permissions
     */
    public static void requestPermissions(Activity activity, int permissionRequestCode, String... permissions) {
        // Results arrive in the activity's onRequestPermissionsResult with this request code. An
        // empty array still produces a callback, with empty results.
        ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
    }

    public static void showGoToSettingsDialog(final Activity activity) {
        // Only a positive button is set. Back or an outside tap still dismisses the dialog and
        // leaves permissions unchanged.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permissions)
                .setMessage(R.string.permissions_message_extended)
                .setPositiveButton(R.string.goto_settings, (dialog, which) -> openAppSettings(activity, dialog, which))
                .show();
    }

    private static void showMissingRequirementsDialog(final Activity activity, String... permissions) {
        // Cancel has no listener, so it just dismisses the dialog and requests nothing.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.missing_requirements)
                .setMessage(R.string.missing_requirements_message)
                .setPositiveButton(R.string.ask_me_again, (feedbackDialog, ignore) -> retryPermissionRequest(permissions, activity, feedbackDialog, ignore))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Show permission rationale dialog.
     *
     * @param activity the activity
     * @param permissionRequestCode the permission request code used throughout the activity for permission requests
     * @param permissions the permissions you're asking for, all are required
     */
    public static void showPermissionRationaleDialog(final Activity activity, final int permissionRequestCode, String... permissions) {
        // The positive "continue" button only dismisses the dialog. The request is re-issued from
        // the negative "ask me again" button, using the caller's request code.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permissions)
                .setMessage(R.string.permissions_message)
                .setPositiveButton(R.string.continue_permission, null)
                .setNegativeButton(R.string.ask_me_again, ((feedbackDialog, ignore) -> requestPermissionsFromDialog(activity, permissionRequestCode, permissions, feedbackDialog, ignore)))
                .show();
    }

}
