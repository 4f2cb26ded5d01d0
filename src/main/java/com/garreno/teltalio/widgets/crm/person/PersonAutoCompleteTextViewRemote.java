/*
 * An auto-complete text field whose suggestions come from a PersonSpinnerAdapter attached once
 * layout inflation finishes. It sets no click listener and stores no picked item, so choosing a
 * suggestion only changes the text.
 */
package com.garreno.teltalio.widgets.crm.person;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.adapters.PersonSpinnerAdapter;

public class PersonAutoCompleteTextViewRemote extends AppCompatAutoCompleteTextView {

    private PersonSpinnerAdapter personAdapter;

    public PersonAutoCompleteTextViewRemote(Context paramContext,
            AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    public PersonAutoCompleteTextViewRemote(Context paramContext,
            AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public PersonAutoCompleteTextViewRemote(Context paramContext) {
        super(paramContext);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for inflated views, so a view built in code gets no adapter.
        personAdapter = new PersonSpinnerAdapter(getContext(),
                android.R.layout.simple_dropdown_item_1line);
        setAdapter(personAdapter);
    }
}
