/*
 * Builds the bottom part of the navigation drawer: a logout row, a settings row and a label giving
 * the login time. onFinishInflate calls initViews, which inflates the layout, fills both rows and
 * points their clicks at onClick. onClick logs out through LogoutActivity.logout or opens
 * SettingsActivity. setOnChildClickedCallback has an empty body and LogoutChildCallback declares
 * no methods, so no callback reaches this layout.
 */
package com.garreno.teltalio.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.LogoutActivity;
import com.garreno.teltalio.settings.SettingsActivity;
import com.garreno.teltalio.utils.AppPreferences;


public class NavigationDrawerLogoutLayout extends LinearLayout implements View.OnClickListener {
    private Context context;

    public NavigationDrawerLogoutLayout(Context context) {
        super(context);
        this.context = context;
    }

    private void initViews() {
        inflate(context, R.layout.navigation_drawer_logout_layout, this);
        View logout = findViewById(R.id.logout);
        TextView titleText = (TextView) logout.findViewById(R.id.listHeaderText);
        titleText.setText(R.string.logout_menu_button);
        // Unlike the 80 by 80 icons in NavigationDrawerLayout, this keeps the drawable's intrinsic
        // size, with 10 pixels of padding.
        titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sign_out_alt_black_24dp, 0, 0, 0);
        titleText.setCompoundDrawablePadding(10);
        logout.setOnClickListener(this);
        TextView loggedInText = (TextView) findViewById(R.id.loggedInText);
        // If the stored login time cannot be formatted, the text keeps its layout default.
        try {
            // The label is the logged_in_at string followed directly by the stored login time; an
            // IllegalArgumentException leaves the layout's default text.
            loggedInText.setText(context.getString(R.string.logged_in_at) + AppPreferences.getLoginTime(context));
        } catch (IllegalArgumentException e) {
        }

        View settings = findViewById(R.id.settings);
        TextView titleText2 = (TextView) settings.findViewById(R.id.listHeaderText);
        titleText2.setText(R.string.settings);
        titleText2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cog_solid, 0, 0, 0);
        titleText2.setCompoundDrawablePadding(10);
        settings.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.logout) {
            LogoutActivity.logout(this.context);
        } else if (viewId == R.id.settings) {
            Intent intent = new Intent(context, SettingsActivity.class);
            // setFlags replaces any existing flags. NO_HISTORY keeps the settings screen out of
            // the back stack, and SINGLE_TOP reuses it if it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);        }
    }

    /* Constructors: */
    public NavigationDrawerLogoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The three-argument LinearLayout constructor used here exists from API 11 onward.
     */
    @TargetApi(11)
    public NavigationDrawerLogoutLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Accepts a callback but keeps nothing, so taps here are never reported to the drawer host.
     */
    public void setOnChildClickedCallback(LogoutChildCallback callback) {
    }

    public interface LogoutChildCallback {
    }
}
