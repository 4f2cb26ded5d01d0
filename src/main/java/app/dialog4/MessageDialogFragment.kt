/*
 * Builds an alert dialog from five string resource ids kept in the fragment's arguments, so the
 * dialog can be rebuilt from those arguments alone. newInstance fills the bundle, and create only
 * delegates to it; onCreateDialog reads the bundle back, renders the message as legacy HTML and
 * adds each button only when its id is set. Each button click looks up its listener at the moment
 * of the click. The listener field is not kept in the arguments, so a recreated instance starts
 * without one and falls back to the activity.
 */
package app.dialog4

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message (HTML) with a title and up to three buttons. Clicks go to the listener set, else to
 * the host activity when it is a ButtonListener. A button whose text id is 0 or less is left out.
 */
class MessageDialogFragment : DialogFragment() {

    interface ButtonListener {
        fun onPositiveClick(dialog: MessageDialogFragment)
        fun onNeutralClick(dialog: MessageDialogFragment)
        fun onNegativeClick(dialog: MessageDialogFragment)
    }

    private var listener: ButtonListener? = null

    fun setListener(listener: ButtonListener?) {
        this.listener = listener
    }

    /**
     * This runs on every click rather than once in onCreateDialog, so a listener set after the
     * dialog is built is still used; with neither listener present, a click does nothing beyond
     * the dialog's own dismissal.
     */
    private fun buttonListener(): ButtonListener? = listener ?: activity as? ButtonListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException when the fragment was made with the bare constructor
        // instead of newInstance.
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(TITLE))
            .setMessage(Html.fromHtml(getString(args.getInt(MESSAGE)), Html.FROM_HTML_MODE_LEGACY))
        // Bundle.getInt returns 0 for a missing key, so newInstance(msg, title, okId, 0, 0) shows
        // only the positive button.
        if (args.getInt(POSITIVE) > 0) {
            builder.setPositiveButton(args.getInt(POSITIVE)) { _, _ -> buttonListener()?.onPositiveClick(this) }
        }
        if (args.getInt(NEGATIVE) > 0) {
            builder.setNegativeButton(args.getInt(NEGATIVE)) { _, _ -> buttonListener()?.onNegativeClick(this) }
        }
        if (args.getInt(NEUTRAL) > 0) {
            builder.setNeutralButton(args.getInt(NEUTRAL)) { _, _ -> buttonListener()?.onNeutralClick(this) }
        }
        return builder.create()
    }

    companion object factory {
        private const val MESSAGE = "message"
        private const val TITLE = "title"
        private const val POSITIVE = "positive"
        private const val NEGATIVE = "negative"
        private const val NEUTRAL = "neutral"

        @JvmStatic
        fun newInstance(message: Int, title: Int, positive: Int, negative: Int, neutral: Int): MessageDialogFragment {
            val fragment = MessageDialogFragment()
            val args = Bundle()
            args.putInt(MESSAGE, message)
            args.putInt(TITLE, title)
            args.putInt(POSITIVE, positive)
            args.putInt(NEGATIVE, negative)
            args.putInt(NEUTRAL, neutral)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun create(message: Int, title: Int, positive: Int, negative: Int, neutral: Int): MessageDialogFragment =
            newInstance(message, title, positive, negative, neutral)
    }
}
