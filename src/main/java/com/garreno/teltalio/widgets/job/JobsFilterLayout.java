/*
 * A small box that shows the job list's current filter and sort order as read from app
 * preferences. Its views and name lists are set up in initViews, which runs from onFinishInflate,
 * so refresh and the update methods expect an instance inflated from XML. Filter codes below 5
 * index the job_filterings array, and higher codes show the stored filter date instead. Order
 * codes 200 and 201 hide the order line; any other code indexes job_orderings.
 */
package com.garreno.teltalio.widgets.job;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class JobsFilterLayout extends RelativeLayout
{
    private Context context;
    private ArrayList<String> filterNames;
    private ArrayList<String> orderNames;
    private TextView filterText, orderText;


    public JobsFilterLayout(Context context) {
        super(context);
        this.context = context;
    }

    public JobsFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public JobsFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initViews()
    {
        inflate(context, R.layout.jobs_filtered_by, this);
        // Inside RelativeLayout this LayoutParams is RelativeLayout's own type; the margins and
        // padding are raw pixels.
        MarginLayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5,5,5,5);
        setLayoutParams(lp);
        setPadding(30, 10, 30, 10);

        int orderBy = AppPreferences.getJobOrdering(context);
        boolean hidden = orderBy == 200 || orderBy == 201;

        filterNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.job_filterings)));
        orderNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.job_orderings)));

        filterText = findViewById(R.id.txtJobStatusFilter);
        int filterBy = AppPreferences.getJobFiltering(context);

        // For codes of 5 and above the date is joined as year-month-day with no zero padding, so
        // month 3 and day 7 end in -3-7.
        if(filterBy < 5)
            filterText.setText(filterNames.get(filterBy));
        else
        {
            int day = AppPreferences.getFilterDay(context);
            int month = AppPreferences.getFilterMonth(context);
            int year = AppPreferences.getFilterYear(context);
            filterText.setText(year + "-" + month + "-" + day);
        }

        orderText = findViewById(R.id.txtJobStatusOrder);

        if(!hidden)
        {
            orderText.setVisibility(View.VISIBLE);
            // A code past the end of the array leaves the order text as it was, though the line
            // still becomes visible.
            if (orderBy < orderNames.size())
                orderText.setText(context.getString(R.string.ordered_by, orderNames.get(orderBy)));
        }
        else
            orderText.setVisibility(View.GONE);
    }

    /**
     * Rereads both preferences and applies the same display rules as initViews.
     */
    public void refresh()
    {
        int filterBy = AppPreferences.getJobFiltering(context);
        if (filterBy < 5)
            filterText.setText(filterNames.get(filterBy));
        else
        {
            int day = AppPreferences.getFilterDay(context);
            int month = AppPreferences.getFilterMonth(context);
            int year = AppPreferences.getFilterYear(context);
            filterText.setText(year + "-" + month + "-" + day);
        }

        int order = AppPreferences.getJobOrdering(context);
        boolean hidden = order == 200 ||
                order == 201;

        if (!hidden)
        {
            orderText.setVisibility(View.VISIBLE);
            orderText.setText(context.getString(R.string.ordered_by, orderNames.get(order)));
        }
        else
            orderText.setVisibility(View.GONE);
    }

    /**
     * Takes the filter code from the caller rather than from preferences, but the date for codes 5
     * and above still comes from preferences.
     */
    public void updateFilter(int filter)
    {
        if(filter < 5)
            filterText.setText(filterNames.get(filter));
        else
        {
            int day = AppPreferences.getFilterDay(context);
            int month = AppPreferences.getFilterMonth(context);
            int year = AppPreferences.getFilterYear(context);
            filterText.setText(year + "-" + month + "-" + day);
        }
    }

    /**
     * Builds the label from a literal prefix rather than the ordered_by string and leaves
     * visibility untouched, so a hidden order line stays hidden.
     */
    public void updateOrder(int order)
    {
        orderText.setText("Ordered by: " + orderNames.get(order));
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // initViews needs the child views, which exist only once inflation from XML has finished.
        initViews();
    }
}
