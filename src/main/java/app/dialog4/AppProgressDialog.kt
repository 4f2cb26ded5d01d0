/*
 * Wraps the platform ProgressDialog, adding setters under the app's own names and static factories
 * that Java callers can use. create sets the title, message and indeterminate mode on a new
 * dialog. show and showDialog both go through create and then call show() on the result.
 */
package app.dialog4

import android.app.ProgressDialog
import android.content.Context

/**
 * The platform progress dialog, with the names the app calls it by.
 */
@Suppress("DEPRECATION")
class AppProgressDialog(context: Context) : ProgressDialog(context) {

    /**
     * Whether a touch outside closes the dialog.
     */
    fun setDismissible(dismissible: Boolean) {
        setCanceledOnTouchOutside(dismissible)
    }

    fun setMessageText(message: CharSequence?) {
        setMessage(message)
    }

    /**
     * Shows or hides the progress numbers and percentage.
     */
    fun setProgressVisible(visible: Boolean) {
        if (visible) {
            // The two placeholders take the current progress and the max, so 3 of 10 reads 3/10.
            setProgressNumberFormat("%1d/%2d")
            setProgressPercentFormat(java.text.NumberFormat.getPercentInstance())
        } else {
            // Null formats leave the number and percentage text blank.
            setProgressNumberFormat(null)
            setProgressPercentFormat(null)
        }
    }

    fun updateProgress(progress: Int, max: Int) {
        // Max goes first because the bar clamps progress to the current max: with max 100, a
        // progress of 150 would otherwise be cut to 100 before max rose to 200.
        setMax(max)
        setProgress(progress)
    }

    companion object factory {
        /**
         * A dialog that is built but not shown.
         */
        @JvmStatic
        fun create(context: Context, title: CharSequence?, message: CharSequence?, indeterminate: Boolean): AppProgressDialog {
            val dialog = AppProgressDialog(context)
            dialog.setTitle(title)
            dialog.setMessage(message)
            dialog.isIndeterminate = indeterminate
            return dialog
        }

        @JvmStatic
        fun show(context: Context, title: CharSequence?, message: CharSequence?, indeterminate: Boolean): AppProgressDialog {
            val dialog = create(context, title, message, indeterminate)
            dialog.show()
            return dialog
        }

        @JvmStatic
        fun showDialog(context: Context, title: CharSequence?, message: CharSequence?, indeterminate: Boolean): AppProgressDialog =
            show(context, title, message, indeterminate)
    }
}
