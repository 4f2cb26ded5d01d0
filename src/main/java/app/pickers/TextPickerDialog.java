/*
 * Shows an alert dialog for entering a text string and choosing its colour from a swatch spinner,
 * then reports the result to a TextInputListener. The initial title, text and colour travel in the
 * fragment arguments and are read in onCreate. Once the dialog is shown, the OK button's click
 * handling is replaced, so an empty entry keeps the dialog open with a prompt title. Pressing
 * Cancel or cancelling the dialog reports onDismissed.
 */
package app.pickers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.colorpicker.SwatchAdapter;

import app.image.DrawingResourceIds;
import app.image.IntegerResources;
import app.image.Layouts;
import app.image.Strings;

import listeners.TextInputListener;

import util.ColorUtils;

public class TextPickerDialog extends DialogFragment {
    private int color;
    protected AlertDialog dialog;
    /**
     * Must be set before the user can act on the dialog, since the cancel, dismiss and confirm
     * paths call it directly.
     */
    private TextInputListener listener;
    private String text;
    protected int titleId = Strings.text_picker_default_title;

    /**
     * Base for the OK button's click handler; it keeps the dialog it was created with.
     */
    private abstract class DialogButtonListener implements View.OnClickListener {
        private final Dialog dialog;

        public DialogButtonListener(Dialog dialog) {
            this.dialog = dialog;
        }
    }

    public static TextPickerDialog newInstance(int titleId, String currentText, int currentColor) {
        TextPickerDialog dialog = new TextPickerDialog();
        dialog.withArguments(titleId, currentText, currentColor);
        return dialog;
    }

    public void withArguments(int titleId, String currentText, int currentColor) {
        putArguments(titleId, currentText, currentColor);
    }

    public void putArguments(int titleId, String currentText, int currentColor) {
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putString("text", currentText);
        args.putInt("color", currentColor);
        setArguments(args);
    }

    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached when the dialog is cancelled, for example by the back button.
        this.listener.onDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.titleId = args.getInt("title_id");
            this.text = args.getString("text");
            this.color = args.getInt("color");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        View inputLayout = LayoutInflater.from(getActivity()).inflate(Layouts.canvas_text_selector, null);
        final EditText textInput = (EditText) inputLayout.findViewById(DrawingResourceIds.text_input);
        final Spinner colorPicker = (Spinner) inputLayout.findViewById(DrawingResourceIds.color_picker);
        // Swatch colours come from a resource array, and the confirm handler casts the spinner's
        // selected item to an Integer colour.
        SwatchAdapter adapter = new SwatchAdapter(getActivity(), ColorUtils.getColors(getActivity(), true, IntegerResources.default_color_choice_values), Layouts.color_swatch, false);
        colorPicker.setAdapter(adapter);
        textInput.setText(this.text);
        // Puts the cursor after the existing text, so "Hello" places it at index 5, ready for
        // appending.
        textInput.setSelection(this.text.length());
        colorPicker.setSelection(adapter.indexOfColor(this.color));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(this.titleId);
        builder.setView(inputLayout);
        // The empty listener only makes the OK button exist. The handler set in onShow replaces
        // the button's own click handling, so OK no longer closes the dialog automatically.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextPickerDialog.this.listener.onDismissed();
                TextPickerDialog.this.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TextPickerDialog.this.listener.onDismissed();
            }
        });
        this.dialog = builder.create();
        // getButton returns the button only after the dialog is shown, so the handler is attached
        // here.
        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // -1 is DialogInterface.BUTTON_POSITIVE.
                TextPickerDialog.this.dialog.getButton(-1).setOnClickListener(new DialogButtonListener(TextPickerDialog.this.dialog) {
                    @Override
                    public void onClick(View v) {
                        // An empty string keeps the dialog open and swaps the title for a prompt.
                        // Any other text, including only spaces, is reported with the chosen
                        // colour, and then the dialog closes.
                        if (!textInput.getText().toString().equals("")) {
                            TextPickerDialog.this.listener.onTextEntered(textInput.getText().toString(), (Integer) colorPicker.getSelectedItem());
                            TextPickerDialog.this.dialog.dismiss();
                            return;
                        }
                        TextPickerDialog.this.dialog.setTitle(Strings.must_enter_text);
                    }
                });
            }
        });
        return this.dialog;
    }
}
