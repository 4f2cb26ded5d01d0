/*
 * Inflates the show-text action layout into this RelativeLayout and exposes its text view and OK
 * button; the caller sets the text and handles the button.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;

public class ShowTextViewGroup extends RelativeLayout {

    private Button okButton;
    private TextView showTextView;

    /**
     * Already set when initViews reads it, since field initializers run right after super() in
     * each constructor.
     */
    private int layoutResId = R.layout.action_show_text;

    public ShowTextViewGroup(Context context) {
        super(context);
        initViews(null, 0);
    }

    public ShowTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public ShowTextViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        // With this group as root, the layout is attached and this group is returned, so both
        // lookups search its children and give null for a missing id.
        View view = View.inflate(getContext(), layoutResId, this);

        okButton = (Button) view.findViewById(R.id.okButton);
        showTextView = (TextView) view.findViewById(R.id.showTextView);
    }

    public int getLayoutResource() {
        return layoutResId;
    }

    public Button getOKButton() {
        return okButton;
    }

    public TextView getShowTextView() {
        return showTextView;
    }

}
