/*
 * Inflates the job details layout into this RelativeLayout and binds each labelled view to a
 * field. Text fields and the colour view are public, so callers set job data directly on them. The
 * section layouts and sync progress views are protected. Apart from the layout id there are no
 * getters, so the fields themselves are the interface.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;

public class JobDetailsViewGroup extends RelativeLayout {

    /**
     * Kept as a plain View, so only View methods such as background or visibility are available
     * without a cast.
     */
    public View jobColorView;
    public TextView firstToAcceptText;
    //Fields for job details
    public TextView distance;
    public TextView jobFields;
    /**
     * Protected section containers, reachable from subclasses and from this package but not from
     * other callers.
     */
    protected RelativeLayout assetLayout;
    public TextView templateName;
    public TextView assignDate;
    protected LinearLayout syncLayout;
    public TextView asset;
    public TextView userPriority;
    protected RelativeLayout contactLayout;
    public TextView customer;
    public TextView assetName;
    public TextView contact;
    public TextView assignTime;
    protected RelativeLayout customerLayout;
    protected RelativeLayout addressLayout;
    public TextView address;
    protected RelativeLayout assetNameLayout;
    public TextView identifierText;
    public TextView priority;
    /**
     * Sync progress views; like the section layouts, they are protected, so other packages reach
     * them only through a subclass.
     */
    protected TextView syncPercentage;
    protected TextView syncTitle;
    protected ProgressBar syncProgressBar;
    private int layoutResId = R.layout.job_details_view_group;

    public JobDetailsViewGroup(Context context) {
        super(context);
        initViews(null, 0);
    }

    public JobDetailsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public JobDetailsViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        // Inflating onto this group attaches the layout, so every lookup below searches this
        // group's children.
        View view = View.inflate(getContext(), layoutResId, this);

        // Assignment order does not matter, because each field is found independently by id. A
        // missing id leaves that field null.
        distance = (TextView) view.findViewById(R.id.txtDistance);
        jobFields = (TextView) view.findViewById(R.id.txtJobFields);
        assetLayout = (RelativeLayout) view.findViewById(R.id.relLayoutAsset);
        templateName = (TextView) view.findViewById(R.id.txtTemplateName);
        assignDate = (TextView) view.findViewById(R.id.txtAssignDate);
        syncLayout = (LinearLayout) view.findViewById(R.id.linLayoutProgressSync);
        asset = (TextView) view.findViewById(R.id.txtAsset);
        userPriority = (TextView) view.findViewById(R.id.txtUserPriority);
        // Whatever view carries this id must be a TextView, or the cast throws ClassCastException
        // during construction.
        firstToAcceptText = (TextView) view.findViewById(R.id.imgFirstToAccept);
        contactLayout = (RelativeLayout) view.findViewById(R.id.relLayoutContact);
        customer = (TextView) view.findViewById(R.id.txtCustomer);
        syncProgressBar = (ProgressBar) view.findViewById(R.id.progressBarSync);
        assetName = (TextView) view.findViewById(R.id.txtAssetName);
        contact = (TextView) view.findViewById(R.id.txtContact);
        assignTime = (TextView) view.findViewById(R.id.txtAssignTime);
        addressLayout = (RelativeLayout) view.findViewById(R.id.relLayoutAddress);
        syncPercentage = (TextView) view.findViewById(R.id.txtSyncPercentage);
        identifierText = (TextView) view.findViewById(R.id.identifierText);
        syncTitle = (TextView) view.findViewById(R.id.txtSyncTitle);
        // Left uncast, so any view type may carry this id.
        jobColorView = view.findViewById(R.id.job_color);
        assetNameLayout = (RelativeLayout) view.findViewById(R.id.relLayoutAssetName);
        priority = (TextView) view.findViewById(R.id.txtPriority);
        customerLayout = (RelativeLayout) view.findViewById(R.id.relLayoutCustomer);
        address = (TextView) view.findViewById(R.id.txtAddress);
    }

    public int getLayoutResource() {
        return layoutResId;
    }

}
