/*
 * Inflates the Wi-Fi details action layout into this RelativeLayout and exposes its six edit
 * fields through getters. Filling them with connection data is left to callers.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garreno.teltalio.R;

public class WifiDetailsViewGroup extends RelativeLayout {

    private EditText IPEditText;
    private EditText SSIDEditText;
    private EditText BSSIDEditText;
    private EditText speedEditText;
    private EditText RSSIEditText;
    private EditText macEditText;

    /**
     * Already set when initViews reads it, because field initializers run after super() in each
     * constructor.
     */
    private int layoutResId = R.layout.action_wifi_details;

    public WifiDetailsViewGroup(Context context) {
        super(context);
        initViews(null, 0);
    }

    public WifiDetailsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public WifiDetailsViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        // Inflating onto this group attaches the layout and returns this group, so the lookups
        // below search its children.
        View view = View.inflate(getContext(), layoutResId, this);


        IPEditText = (EditText) view.findViewById(R.id.IPEditText);
        SSIDEditText = (EditText) view.findViewById(R.id.SSIDEditText);
        BSSIDEditText = (EditText) view.findViewById(R.id.BSSIDEditText);
        // Looked up under the id speedDEditText, which the layout must use for this field.
        speedEditText = (EditText) view.findViewById(R.id.speedDEditText);
        RSSIEditText = (EditText) view.findViewById(R.id.RSSIEditText);
        macEditText = (EditText) view.findViewById(R.id.macEditText);
    }

    /**
     * Getters return the fields found at construction, or null for any id the layout lacks.
     */
    public EditText getBSSIDEditText() {
        return BSSIDEditText;
    }

    public EditText getIPEditText() {
        return IPEditText;
    }

    public int getLayoutResource() {
        return layoutResId;
    }

    public EditText getMacEditText() {
        return macEditText;
    }

    public EditText getRSSIEditText() {
        return RSSIEditText;
    }

    public EditText getSSIDEditText() {
        return SSIDEditText;
    }

    public EditText getSpeedEditText() {
        return speedEditText;
    }

}
