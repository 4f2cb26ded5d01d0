/*
 * Builds preconfigured dialogs for error and info messages, and shows a dialog that sends the user
 * to system settings when a connection is needed. Most methods return an unshown
 * AlertDialog.Builder, so callers can add buttons before calling show() themselves. Every
 * builder-returning path marks the dialog non-cancelable and gives it a single OK button. The
 * error and info variants resolve their title from a string resource and then delegate to
 * createAlertDialog or createCustomDialog, which do the actual builder setup.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.garreno.teltalio.R;

/**
 * Abstract and holding only static methods, so it is used as a namespace and is never instantiated
 * directly.
 */
public abstract class DialogUtils {

    /**
     * messageId is resolved against the activity's resources before delegating, so it must be a
     * valid string resource id.
     */
    public static AlertDialog.Builder createErrorDialogFromResource(Activity activity, int messageId){
        return createAlertDialog(activity, activity.getString(R.string.Error), activity.getString(messageId));
    }

    public static AlertDialog.Builder createErrorDialog(Activity activity, String message) {
        return createAlertDialog(activity, activity.getString(R.string.Error), message);
    }

    /**
     * Unlike createAlertDialog, the OK button runs the caller's listener instead of a built-in
     * dismiss. The title is passed as a resource id rather than a resolved string.
     */
    public static AlertDialog.Builder createErrorDialogWithListener(Activity activity, String message, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
        errorDialog.setTitle(R.string.Error);
        errorDialog.setMessage(message);
        errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
        // With cancelable off, the back button and touches outside the dialog do not close it, so
        // OK is the only way out.
        errorDialog.setCancelable(false);
        errorDialog.setPositiveButton(android.R.string.ok, clickListener);
        return errorDialog;
    }

    /**
     * Shared by both string-based error variants; the caller supplies the already resolved title
     * and message.
     */
    public static AlertDialog.Builder createAlertDialog(Activity activity, String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(activity.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog explicitly; since cancel is disabled, this button is
                        // the only way to close it.
                        dialog.dismiss();
                    }
                });
        return alertDialogBuilder;
    }

    public static AlertDialog.Builder createInfoDialogFromResource(Activity activity, int messageId) {
        return createCustomDialog(activity, activity.getString(R.string.app_name),
                activity.getString(messageId), android.R.drawable.ic_dialog_info);
    }

    public static AlertDialog.Builder createInfoDialog(Activity activity, String message) {
        return createCustomDialog(activity, activity.getString(R.string.app_name),
                message, android.R.drawable.ic_dialog_info);
    }

    /**
     * The icon is a drawable resource id; the info variants pass the app name as title and the
     * platform info icon.
     */
    public static AlertDialog.Builder createCustomDialog(Activity activity, String title, String message, int icon) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setIcon(icon);

        return alertDialogBuilder;
    }

    /**
     * Unlike the other methods, this one shows the dialog immediately, needs only a Context, and
     * stays cancelable by default.
     */
    public static void showNoInternetDialog (final Context context){
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.no_internet_internet_required));
        builder.setMessage(context.getString(R.string.turn_on_your_internet));
        builder.setPositiveButton(context.getString(R.string.goto_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the general system settings screen rather than a specific network page.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        // The listener is empty, so this button only closes the dialog.
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

}
