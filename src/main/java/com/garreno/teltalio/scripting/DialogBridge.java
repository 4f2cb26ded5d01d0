/*
 * Lets page scripts open native dialogs and receive the user's answer back as a script call. Each
 * @JavascriptInterface method builds a listener that turns submit, neutral or cancel into a call
 * of the named script function through postScript, with results escaped for a single-quoted
 * literal. It then posts the dialog work to a Handler on the main looper, because the WebView
 * calls these methods off the UI thread. The show* helpers run on that looper and share the
 * activeDialog slot, dismissing any showing dialog before storing the new one, so at most one
 * dialog from this bridge is visible.
 */
package com.garreno.teltalio.scripting;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.dialog2.ListSelectionDialog;
import app.dialog2.MultiChoiceDialog;
import app.dialog5.BaseDialog;
import app.dialog5.EnterTextDialog;
import app.dialog5.MessageDialog;
import app.picker.DateDialog;
import app.picker.DateTimeDialog;
import app.picker.TimeDialog;

import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.InputValidator;
import com.garreno.teltalio.widgets.custom.AutoPopEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class DialogBridge extends ScriptBridge {
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread in the order it was
     * posted.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recent dialog created here. Every show* helper reads and replaces it, and the
     * public methods also check it before posting.
     */
    private Dialog activeDialog;

    public DialogBridge(Context context, WebView webViewAct) {
        super(context, webViewAct);
    }

    /**
     * Starts from a single-line plain-text field, then overrides it by inputType. "note" gives a
     * multi-line field of 10 lines, "number" gives a phone-class keyboard, and any other value
     * keeps the default. Only "number" builds a JobWorkflow with action "enternumber" and the raw
     * values string and uses the workflow variant of the dialog; the others use createDialog.
     */
    private void showEnterTextDialog(AutoPopEditText editText, String inputType, String title, String msg, String defaultText, String values, String firstButtonLabel, String secondButtonLabel, BaseDialog.BaseDialogListener listener, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        int lines = 1;

        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);

        switch (inputType) {
            case "note":
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine(false);
                lines = 10;
                break;
            case "number":
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }

        if (defaultText != null) {
            editText.setText(defaultText);
            // Places the cursor after the default text so typing appends to it; for "abc" the
            // selection index is 3.
            editText.setSelection(defaultText.length());
        }

        EnterTextDialog dialog = new EnterTextDialog(context, null, title, msg, defaultText, false, listener, firstButtonLabel, secondButtonLabel, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
        dialog.setupInput(editText, lines);
        if (inputType.equals("number")) {
            JobWorkflow workflow = new JobWorkflow();
            workflow.setAction("enternumber");
            workflow.setActionValues(values);
            activeDialog = dialog.createWorkflowDialog(workflow);
        } else {
            activeDialog = dialog.createDialog();
        }
    }

    /**
     * Runs on the main looper from showPickerDialog, with the calendar already set to the
     * requested hour and minute.
     */
    private void showTimeDialog(String title, Calendar calendar, BaseDialog.BaseDialogListener listener, String firstButtonLabel, String secondButtonLabel, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        TimeDialog dialog = new TimeDialog(context, null, title, "", title, calendar, listener, firstButtonLabel, secondButtonLabel, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
        activeDialog = dialog.createDialog();
    }

    /**
     * values are the item labels and choices the entries marked at the start, both built by
     * showListDialog. The selection comes back through the SelectionCallback instead of a
     * BaseDialogListener.
     */
    private void showMultiChoiceDialog(String title, String msg, ArrayList values, ArrayList choices, ListSelectionDialog.SelectionCallback listener, int theme, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        MultiChoiceDialog dialog = new MultiChoiceDialog(context, null, title, msg, values, choices, listener, theme, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
        activeDialog = dialog.createDialog();
    }

    private void showTextDialog(String title, String msg, String firstButtonLabel, String secondButtonLabel, String thirdButtonLabel, MessageDialog.NeutralListener listener, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        // msg is first unescaped from HTML entities and then parsed as HTML, so
        // "&lt;b&gt;Hi&lt;/b&gt;" becomes <b>Hi</b> and is shown as Hi in bold.
        MessageDialog dialog = new MessageDialog(context,
                null,
                title,
                "",
                Html.fromHtml(StringEscapeUtils.unescapeHtml4(msg)),
                listener,
                firstButtonLabel,
                secondButtonLabel,
                thirdButtonLabel,
                scriptingFnCancelable,
                scriptingFnDismissOnOutsideTouch);
        activeDialog = dialog.createDialog();
    }

    /**
     * Takes the same inputs as the multi-choice variant plus two button labels, which come from
     * showList's scriptingFnPositive and scriptingFnNegativeList.
     */
    private void showSingleChoiceDialog(String title, String msg, ArrayList values, ArrayList choices, String firstButtonLabel, String secondButtonLabel, ListSelectionDialog.SelectionCallback listener, int theme, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        ListSelectionDialog dialog = new ListSelectionDialog(context,
                null,
                title,
                msg,
                values,
                choices,
                firstButtonLabel,
                secondButtonLabel,
                listener,
                theme, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch
        );

        activeDialog = dialog.createDialog();
    }

    /**
     * Invoked on the main looper by the lambda in showEnterText; passes every argument through to
     * showEnterTextDialog unchanged.
     */
    private void runEnterTextDialog(AutoPopEditText editText, String inputType, String title, String msg, String defaultText, String values, String firstButtonLabel, String secondButtonLabel, BaseDialog.BaseDialogListener listener, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        showEnterTextDialog(editText, inputType, title, msg, defaultText, values, firstButtonLabel, secondButtonLabel, listener, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
    }

    /**
     * @param scriptingFnTitle        Title of the dialog
     * @param scriptingFnMessage      Message on the dialog
     */
    @JavascriptInterface
    public void showList(String onSelectFunction, String onCancelFunction, String dialogType, String scriptingFnTitle, String scriptingFnMessage, String itemsValues, String itemsMarked, String scriptingFnPositive, String scriptingFnNegativeList, String scriptingFnTheme, String scriptingVChar, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        // showList only builds this listener and posts a ShowListTask. Parsing of items, marked
        // entries and theme happens later, in showListDialog on the main looper.
        final ListSelectionDialog.SelectionCallback listener = new ListSelectionDialog.SelectionCallback() {
            @Override
            public boolean onSelected(String result) {
                // The result is put through escapeEcmaScript and wrapped in single quotes as the only
                // argument of the script function.
                postScript(onSelectFunction + "('" + StringEscapeUtils.escapeEcmaScript(result) + "')");
                return false;
            }

            @Override
            public boolean onCancelled() {
                // No argument is passed on cancel, so the script cannot tell how the list was
                // dismissed.
                postScript(onCancelFunction + "()");
                return false;
            }

        };

        // showMultiChoiceDialog and showSingleChoiceDialog repeat this check when the posted task
        // runs, so a dialog opened in between is also dismissed.
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }

        // The arguments go to ShowListTask in a different order from showList's parameters (items,
        // separator, marked, theme, type first), and ShowListTask hands them to showListDialog in
        // that same order. Changing one signature means changing all three.
        mainHandler.post(new ShowListTask(this, itemsValues, scriptingVChar, itemsMarked, scriptingFnTheme, dialogType, scriptingFnTitle, scriptingFnMessage, scriptingFnPositive, scriptingFnNegativeList, listener, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch));

    }

    /**
     * Items and marked entries each accept either a JSON array of strings or a plain list joined
     * by scriptingVChar. For example, '["a","b"]' gives [a, b]. A null string leaves the list
     * empty.
     */
    void showListDialog(String itemsValues, String scriptingVChar, String itemsMarked, String theme, String dialogType, String scriptingFnTitle, String scriptingFnMessage, String scriptingFnPositive, String scriptingFnNegativeList, ListSelectionDialog.SelectionCallback listener, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        ArrayList values = new ArrayList();
        if (itemsValues != null) {
            try {
                JSONArray jsonArray = new JSONArray(itemsValues);
                for (int i = 0; i < jsonArray.length(); i++) {
                    values.add(jsonArray.getString(i));
                }
            } catch (JSONException exception) {
                // Fallback when the text is not a JSON array: double quotes are stripped and the
                // text is split on the separator plus any surrounding whitespace, so "a , b,c"
                // with "," gives [a, b, c]. scriptingVChar goes into the pattern unquoted, so it
                // is read as regex syntax.
                values = new ArrayList<String>(Arrays.asList(itemsValues.replace("\"", "").split("\\s*" + scriptingVChar + "\\s*")));
            }
        }

        ArrayList checked = new ArrayList();
        if (itemsMarked != null) {
            try {
                JSONArray jsonCheckedArray = new JSONArray(itemsMarked);
                for (int i = 0; i < jsonCheckedArray.length(); i++) {
                    checked.add(jsonCheckedArray.getString(i));
                }
            } catch (JSONException exception) {
                checked = new ArrayList<String>(Arrays.asList(itemsMarked.replace("\"", "").split("\\s*" + scriptingVChar + "\\s*")));
            }
        }

        // theme must not be null, because parseSize calls toLowerCase on it.
        int themeValue = parseSize(theme);

        // Only "multi" and "single" show a dialog. Any other dialogType returns with nothing
        // shown, and the listener is not called.
        switch (dialogType) {
            case "multi":
                showMultiChoiceDialog(scriptingFnTitle, scriptingFnMessage, values, checked, listener, themeValue, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
                break;
            case "single":
                showSingleChoiceDialog(scriptingFnTitle, scriptingFnMessage, values, checked, scriptingFnPositive, scriptingFnNegativeList, listener, themeValue, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
                break;
        }
    }

    /**
     * Invoked on the main looper by showText. fourthButtonLabel is passed on as showTextDialog's
     * thirdButtonLabel.
     */
    private void runTextDialog(String title, String msg, String firstButtonLabel, String secondButtonLabel, String fourthButtonLabel, MessageDialog.NeutralListener listener, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        showTextDialog(title, msg, firstButtonLabel, secondButtonLabel, fourthButtonLabel, listener, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
    }

    /**
     * Case-insensitive: "Large" gives 2, "medium" gives 1, and any other text gives 0. toLowerCase
     * uses the default locale.
     */
    private int parseSize(String sizeStr) {
        String size = sizeStr.toLowerCase();
        switch (size) {
            case "large":
                return 2;
            case "medium":
                return 1;
        };
        return 0;
    }

    /**
     * @param title The title of the dialog
     * @param calendar The date to display
     * @param listener The callback function when the confirm button is pressed
     * @param firstButtonLabel The label of the first button
     * @param secondButtonLabel The label of the second button
     */
    private void showDateDialog(String title, Calendar calendar, BaseDialog.BaseDialogListener listener, String firstButtonLabel, String secondButtonLabel, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        DateDialog dialog = new DateDialog(context, null, "", "", title, calendar, listener, firstButtonLabel, secondButtonLabel, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
        activeDialog = dialog.createDialog();
    }

    /**
     * Receives a calendar with day, month, year, hour and minute all set by the "datetime" case of
     * showPickerDialog.
     */
    private void showDateTimeDialog(String title,  Calendar calendar, BaseDialog.BaseDialogListener listener, String firstButtonLabel, String secondButtonLabel, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
        DateTimeDialog dialog = new DateTimeDialog(context, null, "", "", title, calendar, listener, firstButtonLabel, secondButtonLabel, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
        activeDialog = dialog.createDialog();
    }

    // Applies the given fields to the calendar and shows the picker for the given type
    void showPickerDialog(String type, Calendar calendar, int day, int month, int year, int hour, int minute, String title, BaseDialog.BaseDialogListener listener, String firstButtonLabel, String secondButtonLabel, boolean scriptingFnCancelable, boolean scriptingFnDismissOnOutsideTouch) {
        // Calendar.MONTH is zero-based, so month 0 selects January and 11 selects December; a
        // script sending a 1-based month gets the following month. The Calendar is lenient by
        // default, so day 32 rolls into the next month. An unknown type shows nothing.
        switch (type) {
            case "date":
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                showDateDialog(title, calendar, listener, firstButtonLabel, secondButtonLabel, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
                break;
            case "time":
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                showTimeDialog(title, calendar, listener, firstButtonLabel, secondButtonLabel, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
                break;
            case "datetime":
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                showDateTimeDialog(title, calendar, listener, firstButtonLabel, secondButtonLabel, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch);
                break;
            default:
                break;
        }
    }

    /**
     *
     * @param onConfirmFunction The function to execute when the confirm button is pressed.
     * @param onCancelFunction  The function to execute when the cancel button is selected.
     * @param title             Title of the dialog
     * @param type              The displayed layout of the dialog
     *                          e.g. Date mode, Time mode, or DateTime mode
     * @param day               The day to display or select
     * @param month             The month to display or select
     * @param year              The year to display or select
     * @param hour              The hour to display or select
     * @param minute            The minute to display or select
     * @param firstButtonLabel  Changes the label of the first button.
     * @param secondButtonLabel Changes the label of the second button.
     */
    @JavascriptInterface
    public void showDateTime(final String onConfirmFunction,
                             final String onCancelFunction,
                             String title,
                             String type,
                             int day,
                             int month,
                             int year,
                             int hour,
                             int minute,
                             String firstButtonLabel,
                             String secondButtonLabel,
                             boolean scriptingFnCancelable,
                             boolean scriptingFnDismissOnOutsideTouch) {
        // Starts at the current time on the calling thread. showPickerDialog later overwrites only
        // the fields that the chosen type uses.
        Calendar calendar = Calendar.getInstance();
        final BaseDialog.BaseDialogListener listener = new BaseDialog.BaseDialogListener() {
            @Override
            public boolean onSubmit(String result) {
                // With onConfirmFunction "onOk" and result "it's", escapeEcmaScript gives it\'s
                // and the posted script is onOk('it\'s'), so a quote in the result cannot end the
                // string literal.
                String filteredResult = StringEscapeUtils.escapeEcmaScript(result);
                postScript(onConfirmFunction + "('" + filteredResult + "')");
                return false;
            }

            @Override
            public boolean onCancel(String reason) {
                // The cancel reason is dropped; onCancelFunction is called with no arguments.
                postScript(onCancelFunction + "()");
                return false;
            }
        };

        // No dismiss happens before posting here, unlike showList and showEnterText. The picker
        // helpers dismiss the active dialog when they run.
        mainHandler.post(() -> showPickerDialog(type, calendar, day, month, year, hour, minute, title, listener, firstButtonLabel, secondButtonLabel, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch));

    }

    /**
     * @param onConfirmFunction  The function to execute when the confirm button is pressed.
     * @param onCancelFunction   The function to execute when the cancel button is selected.
     * @param inputType          The type of data entry
     * @param title              The title of the dialog
     * @param msg                The message of the dialog
     * @param defaultText        The default text in the input
     * @param firstButtonLabel   The label of the first button
     * @param secondButtonLabel  The label of the second button
     * @param scriptingFnCancelable              If the dialog is cancelable
     */
    @JavascriptInterface
    public void showEnterText(final String onConfirmFunction,
                              final String onCancelFunction,
                              final String inputType,
                              String title,
                              String msg,
                              String defaultText,
                              String values,
                              String firstButtonLabel,
                              String secondButtonLabel,
                              boolean scriptingFnCancelable,
                              boolean scriptingFnDismissOnOutsideTouch) {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }

        final BaseDialog.BaseDialogListener listener = new BaseDialog.BaseDialogListener() {
            @Override
            public boolean onSubmit(String result) {
                // For "number" input, InputValidator checks the text against the same values
                // string the dialog received. Only a valid result reaches onConfirmFunction, and
                // the check's outcome is returned to the dialog. Other input types always post the
                // result and return true.
                if (inputType.equals("number")) {
                    boolean isValid = InputValidator.isValid(result, values);
                    if (isValid) {
                        String filteredResult = StringEscapeUtils.escapeEcmaScript(result);
                        postScript(onConfirmFunction + "('" + filteredResult + "')");
                    }
                    return isValid;
                }
                String filteredResult = StringEscapeUtils.escapeEcmaScript(result);
                postScript(onConfirmFunction + "('" + filteredResult + "')");
                return true;
            }

            @Override
            public boolean onCancel(String reason) {
                postScript(onCancelFunction + "()");
                return false;
            }
        };
        // Created on the calling thread, then configured on the main looper by
        // showEnterTextDialog.
        AutoPopEditText editText = new AutoPopEditText(context);

        mainHandler.post(() -> runEnterTextDialog(editText, inputType, title, msg, defaultText, values, firstButtonLabel, secondButtonLabel, listener, scriptingFnCancelable, scriptingFnDismissOnOutsideTouch));
    }

    @JavascriptInterface
    public void showText(String onConfirmFunction,
                         String onNeutralFunction,
                         String onCancelFunction,
                         String scriptingFnTitle,
                         String scriptingFnMessage,
                         String scriptingFnPositive,
                         String scriptingFnNegative,
                         String scriptingFnTheme,
                         boolean scriptingFnCancelable,
                         boolean scriptingFnDismissOnOutsideTouch) {

        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }

        // The three methods map the positive, neutral and cancel outcomes to the three script
        // functions. Only onSubmit passes a value, escaped the same way as in the other dialogs.
        final MessageDialog.NeutralListener listener = new MessageDialog.NeutralListener() {
            @Override
            public boolean onSubmit(String result) {
                String filteredResult = StringEscapeUtils.escapeEcmaScript(result);
                postScript(onConfirmFunction + "('" + filteredResult + "')");
                return true;
            }

            @Override
            public boolean onNeutral() {
                postScript(onNeutralFunction + "()");
                return false;
            }

            @Override
            public boolean onCancel(String reason) {
                postScript(onCancelFunction + "()");
                return false;
            }
        };

        // Title and message are forwarded as given; the HTML unescaping of the message happens in
        // showTextDialog on the main looper.
        mainHandler.post(() -> runTextDialog(
                scriptingFnTitle, scriptingFnMessage,
                scriptingFnPositive, scriptingFnNegative, scriptingFnTheme, listener,
                scriptingFnCancelable, scriptingFnDismissOnOutsideTouch
        ));

    }
}
