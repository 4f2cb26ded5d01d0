/*
 * Shows the data disclosure and reports the user's choice to the parent fragment. The disclosure
 * is made of an HTML terms line with tappable links, a notice text and a bundled HTML policy page
 * in a WebView. Accept calls onAccepted and Reject calls onRejected, each before the dialog
 * closes.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garreno.teltalio.R;

/**
 * DisclaimerDialog
 */

public class DisclaimerDialog extends androidx.fragment.app.DialogFragment  {
    private DisclaimerListener listener;

    public interface DisclaimerListener {
        public void onAccepted();
        public void onRejected();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener must be the parent fragment, so the dialog has to be shown from that
            // fragment's child fragment manager.
            listener = (DisclaimerListener) getParentFragment();
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement OnFilterSelectedListener");
        }
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.data_disclosure_title));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.disclaimer_webview, null);

        TextView tcText = dialogView.findViewById(R.id.termsAndConditionTextView);
        tcText.setText(Html.fromHtml(getString(R.string.terms_and_condition_policy)));
        // LinkMovementMethod makes the links produced by Html.fromHtml respond to taps.
        tcText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView disclaimerActionTextView = dialogView.findViewById(R.id.disclaimerActionTextView);
        disclaimerActionTextView.setText(R.string.new_data_disclosure);

        WebView wv = dialogView.findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(true);
        // The page is a local file under the app's assets folder, and its name comes from a string
        // resource. JavaScript is enabled before the page loads.
        wv.loadUrl("file:///android_asset/" + getString(R.string.privacy_policy_TM_html));

        builder.setView(dialogView);

        // The listener is told first and then the dialog is dismissed. Rejection follows the same
        // order.
        builder.setPositiveButton(R.string.accept_disclosure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.onAccepted();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.reject_disclosure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.onRejected();
                dialog.dismiss();
            }
        });

        return builder.create();
    }
}
