/*
 * Carries the arguments of one DialogBridge.showList call to the main looper. When run, it passes
 * them to owner.showListDialog in the same order the constructor received them. The fields are
 * final and set once, so the dialog shows the values captured when the task was posted.
 */
package com.garreno.teltalio.scripting;

import app.dialog2.ListSelectionDialog;

public final class ShowListTask implements Runnable {
    public final DialogBridge owner;
    public final String itemsJson;
    /**
     * Splits the items or marked text when that text is not a JSON array.
     */
    public final String separator;
    public final String selectedJson;
    /**
     * Receives the theme text, which parseSize later turns into 0, 1 or 2.
     */
    public final String sizeName;
    /**
     * Receives the dialogType. "multi" and "single" choose the dialog, and any other value shows
     * none.
     */
    public final String modeName;
    public final String dialogTitle;
    public final String dialogMessage;
    public final String firstButtonLabel;
    public final String secondButtonLabel;
    public final ListSelectionDialog.SelectionCallback listener;
    public final boolean cancelable;
    public final boolean dismissOnOutsideTouch;

    public ShowListTask(
            DialogBridge owner,
            String itemsJson,
            String separator,
            String selectedJson,
            String sizeName,
            String modeName,
            String dialogTitle,
            String dialogMessage,
            String firstButtonLabel,
            String secondButtonLabel,
            ListSelectionDialog.SelectionCallback listener,
            boolean cancelable,
            boolean dismissOnOutsideTouch
    ) {
        this.owner = owner;
        this.itemsJson = itemsJson;
        this.separator = separator;
        this.selectedJson = selectedJson;
        this.sizeName = sizeName;
        this.modeName = modeName;
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        this.firstButtonLabel = firstButtonLabel;
        this.secondButtonLabel = secondButtonLabel;
        this.listener = listener;
        this.cancelable = cancelable;
        this.dismissOnOutsideTouch = dismissOnOutsideTouch;
    }

    @Override
    public final void run() {
        owner.showListDialog(
                itemsJson,
                separator,
                selectedJson,
                sizeName,
                modeName,
                dialogTitle,
                dialogMessage,
                firstButtonLabel,
                secondButtonLabel,
                listener,
                cancelable,
                dismissOnOutsideTouch
        );
    }
}
