/*
 * Inflates the text-entry action layout into this RelativeLayout and exposes its edit field,
 * message text, and done and cancel buttons. Callers fill the text and attach click handling
 * themselves.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;

public class EditTextViewGroup extends RelativeLayout {

    private Button doneButton;
    private Button cancelButton;
    private EditText editText;
    private TextView messageTextView;

    /**
     * Read by initViews during construction; the initializer has already run by then because it
     * follows the super() call.
     */
    private int layoutResId = R.layout.action_edittext;

    public EditTextViewGroup(Context context) {
        super(context);
        initViews(null, 0);
    }

    public EditTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public EditTextViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        // Inflating onto this group attaches the layout, so the returned view is this group and
        // each lookup below searches its children.
        View view = View.inflate(getContext(), layoutResId, this);

        doneButton = (Button) view.findViewById(R.id.done_edit_button);
        cancelButton = (Button) view.findViewById(R.id.cancel_edit_button);
        editText = (EditText) view.findViewById(R.id.editText);
        // findViewById gives null when the layout lacks the id, and the matching getter then
        // returns null.
        messageTextView = (TextView) view.findViewById(R.id.messageTextView);
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getDoneButton() {
        return doneButton;
    }

    public EditText getEditTextView() {
        return editText;
    }

    public int getLayoutResource() {
        return layoutResId;
    }

    public TextView getTextView() {
        return messageTextView;
    }
}
