/*
 * Checks whether a service with a given class name is listed as running, and asks the user to
 * confirm a start or stop by passing the caller's listener to the OK button.
 */
package app.bluetooth.resources;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Helpers for the Bluetooth background service's screen.
 */
public abstract class BluetoothServiceUtils {

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list. Newer platform versions list only the app's
        // own services here.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Asks whether to start or stop the service; onToggle runs when the user agrees. */
    public static void showToggleServiceDialog(Context context, DialogInterface.OnClickListener onToggle) {
        new AlertDialog.Builder(context)
                .setTitle(StringRes.app_name)
                .setMessage(StringRes.bluetooth_service_restart)
                .setPositiveButton(android.R.string.ok, onToggle)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
