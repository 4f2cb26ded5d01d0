/*
 * Shows messages to the user and sends in-app broadcasts. All snackbar and toast variants go
 * through the private showMessage. It shows a Snackbar on the activity's content view when an
 * activity can be reached from the context, and otherwise a short Toast. Dialogs are stored in the
 * shared static currentDialog, which their OK buttons cancel. The broadcast helpers send a local
 * intent on one fixed action, with the action type and any data as extras.
 */
package com.garreno.teltalio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garreno.teltalio.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import dagger.hilt.android.internal.managers.ViewComponentManager;

public abstract class MessageUtils {

    /**
     * Snackbars are allowed up to 20 lines of text, so long messages can wrap instead of being cut
     * short.
     */
    private static int maxLines = 20;
    /**
     * Holds the dialog created most recently by showDialog or showActivityDialog, and each call
     * overwrites it. An OK handler cancels whatever dialog this field holds at click time.
     */
    public static AlertDialog currentDialog;

    /**
     * The context must not be null here, because the resource is looked up before showMessage,
     * which does handle a null context.
     */
    public static void showSnackbar(Context context, int message) {
        showSnackbarWithCallback(context, context.getString(message), null);
    }

    public static void showSnackbar(Context context, String message) {
        showSnackbarWithCallback(context, message, null);
    }

    public static void showSnackbarWithCallback(Context context, String message, final SnackbarCallback callback) {
        showMessage(context, message, true, callback);
    }

    /**
     * longDuration picks LENGTH_LONG or LENGTH_SHORT for the Snackbar only, since the Toast
     * fallback is always short. With a Toast, the callback runs straight after show() and not
     * after dismissal. If creating or showing either one throws, the exception is printed and the
     * callback is not called.
     */
    private static void showMessage(Context context, String message, Boolean longDuration,
                                    final SnackbarCallback callback) {
        try {
            View view = null;
            if(context != null) {
                view = getRootView(context);
            }
            if(view != null) {
                Snackbar snackbar = Snackbar
                    .make(context, view, message, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT)
                    .setTextMaxLines(maxLines);

                if(callback != null) {
                    // The dismissal event is ignored, so the callback runs whatever the reason:
                    // timeout, swipe, action or replacement by another snackbar.
                    snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            super.onDismissed(transientBottomBar, event);
                            callback.onDone();
                        }
                    });
                }
                snackbar.show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if(callback != null) {
                    callback.onDone();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, int message) {
        showMessage(context, context.getString(message), false, null);
    }

    public static void showToast(Context context, String message) {
        showMessage(context, message, false, null);
    }

    /**
     * This method, showToastText and showSnackbarToast all call showToast. Each shows a short
     * Snackbar when a root view is found, and a Toast only otherwise.
     */
    public static void toast(Context context, String message) {
        showToast(context, message);
    }

    public static void showToastText(Context context, String message) {
        showToast(context, message);
    }

    public static void showSnackbarToast(Context context, String message) {
        showToast(context, message);
    }

    /**
     * Shows the message short, then runs the callback when it is gone.
     */
    public static void showToastThen(Context context, String message, SnackbarCallback callback) {
        showMessage(context, message, false, callback);
    }

    /**
     * This public overload shows a long Snackbar, unlike the short display of the showToast
     * family.
     */
    public static void showMessage(Context context, String message) {
        showSnackbar(context, message);
    }

    /**
     * Both showAlert and showError open the same single-button dialog through showDialog.
     */
    public static void showAlert(Context context, String message) {
        showDialog(context, message);
    }

    public static void showError(Context context, String message) {
        showDialog(context, message);
    }

    /**
     * Any exception while building or showing the dialog is swallowed here, while showDialog lets
     * it reach the caller.
     */
    public static void showActivityDialog(Activity context, String message) {
        try {
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setMessage(message).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    currentDialog.cancel();
                }
            });
            currentDialog = b.create();
            currentDialog.show();
        } catch (Exception e) {

        }
    }

    public static void showDialog(Context context, String message) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setMessage(message).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentDialog.cancel();
            }
        });
        currentDialog = b.create();
        currentDialog.show();
    }

    /**
     * Unwraps only Hilt fragment context wrappers, recursing through their base context. Any other
     * non-Activity context gives null, which makes showMessage fall back to a Toast.
     */
    private static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ViewComponentManager.FragmentContextWrapper) {
            if (((ContextWrapper) context).getBaseContext() != null) {
                return findActivity(((ContextWrapper) context).getBaseContext());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the content view of the activity's decor view, or null when no activity can be found
     * from the context.
     */
    private static View getRootView(Context context) {
        View view = null;
        Activity activity = findActivity(context);
        if (activity != null) {
            View myContent = activity.findViewById(android.R.id.content);
            view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return view;
    }

    /**
     * Called once a message is finished: on Snackbar dismissal, or straight after a fallback Toast
     * is shown.
     */
    public interface SnackbarCallback {
        void onDone();
    }


    /**
     * An alias of broadcastAction.
     */
    public static void sendBroadcast(Context context, String actionType) {
        broadcastAction(context, actionType);
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process for this action
     * string. The type goes in the "action_type" extra.
     */
    public static void broadcastAction(Context context, String actionType) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.garreno.teltalio.wakefulintents.broadcast");
        broadcastIntent.putExtra("action_type", actionType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * The int is sent as a String under "action_data", so receivers must read it as a string.
     */
    public static void broadcastActionWithValue(Context context, String actionType, int actionData) {
        broadcastActionWithData(context, actionType, String.valueOf(actionData));
    }

    /**
     * putExtras runs after the type is put, so a bundle key named "action_type" overwrites the
     * type given here.
     */
    public static void broadcastActionWithExtras(Context context, String actionType, Bundle actionData) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.garreno.teltalio.wakefulintents.broadcast");
        broadcastIntent.putExtra("action_type", actionType);
        broadcastIntent.putExtras(actionData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    public static void broadcastActionWithData(Context context, String actionType, String actionData) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.garreno.teltalio.wakefulintents.broadcast");
        broadcastIntent.putExtra("action_type", actionType);
        broadcastIntent.putExtra("action_data", actionData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * The message resource is formatted with the support address and parsed as HTML. The OK
     * listener does nothing, so the button only dismisses the dialog.
     */
    public static void showFeatureRemovedDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.feature_removed));
        final String supportEmail = "support@helpdesk.example";
        builder.setMessage(Html.fromHtml(context.getString(R.string.feature_removed_message, supportEmail)));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.show();
    }

    /**
     * Hands the intent, text and id to NotificationHelper unchanged.
     */
    public static void showNotification(Context context, PendingIntent pendingIntent, String message, int notificationId) {
        NotificationHelper.showImportantNotification(context, pendingIntent, message, notificationId);
    }
}
