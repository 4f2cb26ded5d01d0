/*
 * Shows a navigation drawer row for the current employee's shortcut job template and opens job
 * creation with that template when tapped. onFinishInflate inflates the header layout, hides the
 * row and fetches the employee. loadShortcut then reveals and binds the row only when the template
 * exists, has a positive ID and shares the employee's company ID. Until bindShortcut runs there is
 * no click listener, so a hidden row never reaches onClick. onClick first notifies the callback
 * set by NavigationDrawerLayout and then starts JobTabCreate.
 */
package com.garreno.teltalio.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.jobs.JobTabCreate;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.utils.AppPreferences;

import java.sql.SQLException;

import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;

public class JobShortcutView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Set by loadShortcut and sent as the intent extra in onClick; stays null when there is no
     * employee.
     */
    private JobTemplate shortcutTemplate;
    private String title = "";
    private Employee employee;

    public JobShortcutView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must run after inflation, because bindShortcut looks up listHeaderText in the inflated
     * layout; SQLException propagates to onFinishInflate.
     */
    private void loadShortcut() throws SQLException {
        if (this.employee != null) {
            this.shortcutTemplate = this.employee.getShortcutTemplate();
            // A template whose ID is zero or negative counts as no shortcut, so the row stays
            // hidden.
            if (this.shortcutTemplate != null && this.shortcutTemplate.getID().intValue() > 0) {
                // The template is refreshed before its company and name are read, so the check
                // below and the title use the refreshed object.
                this.shortcutTemplate.refresh();
                // only show the shortcut when the template belongs to the employee's company
                if (this.employee.getCompany() != null && this.shortcutTemplate.getCompany() != null
                        && this.employee.getCompany().getID().equals(this.shortcutTemplate.getCompany().getID())) {
                    this.title = this.shortcutTemplate.getName();
                    // A 25-character name keeps its first 18 characters, so the title is never
                    // longer than 18.
                    if (this.title.length() > 18) {
                        this.title = this.title.substring(0, 18);
                    }
                    // The only place the row becomes visible; every other path leaves the GONE
                    // state set in onFinishInflate.
                    this.setVisibility(View.VISIBLE);
                    bindShortcut();
                }
            }
        }
    }

    private void bindShortcut() {
        TextView text = (TextView) findViewById(R.id.listHeaderText);
        // Since titles are at most 18 characters, only titles of 16 to 18 characters get the
        // smaller size.
        if (this.title.length() > 15)
            text.setTextSize(18);
        text.setText(this.title);
        Drawable icon = ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_arrow_alt_circle_right, null);
        if (icon != null) {
            // setCompoundDrawablesRelative draws using the drawable's own bounds, so they are set
            // to 80 by 80 here; a null icon simply leaves the text without an icon.
            icon.setBounds(0, 0, 80, 80);
        }
        text.setCompoundDrawablePadding(46);
        text.setCompoundDrawablesRelative(icon, null, null, null);
        this.setOnClickListener(this);
    }

    private Employee getEmployee() {
        return AppPreferences.getCurrentEmployee(this.context);
    }

    /**
     * Null until NavigationDrawerLayout passes its callback down; onClick checks for null.
     */
    private NavigationDrawerLayout.OnChildClickedCallback childClickedCallback;
    
    public void setOnChildClickedCallback(NavigationDrawerLayout.OnChildClickedCallback callback) {
        this.childClickedCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (this.childClickedCallback != null) {
            this.childClickedCallback.onChildClicked(v);
        }
        Intent jobCreateIntent = new Intent(this.getContext(), JobTabCreate.class);
        // The putExtra overload used requires JobTemplate to be Serializable or Parcelable.
        jobCreateIntent.putExtra("selectedTemplate", this.shortcutTemplate);
        jobCreateIntent.putExtra("isShortcut", false);
        // With REORDER_TO_FRONT an existing JobTabCreate is brought forward rather than created
        // again; an existing instance receives these extras through onNewIntent rather than
        // onCreate.
        jobCreateIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.getContext().startActivity(jobCreateIntent);

    }

    public JobShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public JobShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(context, R.layout.navigation_list_header, this);
        // The row starts hidden, so a missing employee, missing template or other company leaves
        // it GONE.
        this.setVisibility(View.GONE);
        try {
            this.employee = getEmployee();
            this.loadShortcut();
        } catch (SessionExpiredException e0) {
        } catch (SQLException e1) {
            ExceptionHandler.logDataException(e1);
        }
    }
}
