/*
 * Registers itself as the spinner's selection listener and relays callbacks to the caller's
 * listener, remembering the last position reported. setSelection forces a relay even when the
 * position does not change, and setSelectionSilently moves without one. Both steer onItemSelected
 * through the string held in the view tag, so the tag must hold nothing else on this view.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Wraps the caller's listener and uses the view tag as a one-shot flag. The first selection
 * callback after a listener is set, or after setSelectionSilently moves to another position, is
 * swallowed instead of forwarded.
 */
public class CustomSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {

    /**
     * Position from the last onItemSelected; -1 before any callback and after onNothingSelected.
     */
    private int lastPosition = -1;
    private AdapterView.OnItemSelectedListener userItemSelectedListener;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The tag is always set by now, because registering a listener sets it before installing
        // this one. A swallowed callback clears the flag, so only one callback is dropped.
        if (this.getTag().equals("do_not_load")) {
            this.setTag("load");
        } else if (this.userItemSelectedListener != null) {
            this.userItemSelectedListener.onItemSelected(parent, view, position, id);
        }
        lastPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        lastPosition = -1;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.userItemSelectedListener = listener;
        this.setTag("do_not_load");
        super.setOnItemSelectedListener(this);
    }

    @Override
    public void setSelection(int position) {
        this.setTag("load");
        super.setSelection(position);
        // The framework sends no callback when the position is unchanged, so this relays it
        // directly. With lastPosition 2, setSelection(2) relays at once, while setSelection(3)
        // waits for the framework's own callback.
        if (position == lastPosition && this.userItemSelectedListener != null) {
            this.userItemSelectedListener.onItemSelected(this, this.getSelectedView(), position, this.getSelectedItemId());
        }
    }

    public void setSelectionSilently(int position) {
        // An unchanged position produces no callback, so setting the flag then would swallow the
        // next real selection instead.
        if (position != lastPosition) {
            this.setTag("do_not_load");
        }
        super.setSelection(position);
    }
}
