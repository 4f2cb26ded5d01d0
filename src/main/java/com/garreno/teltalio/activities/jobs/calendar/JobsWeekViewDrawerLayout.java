/*
 * Adds a vertical JobWeekViewOptionsView after the base calendar drawer's own children, and shares
 * one child-click callback between the drawer and that panel.
 */
package com.garreno.teltalio.activities.jobs.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garreno.geocalendar.navigation.CalendarDrawerLayout;

public class JobsWeekViewDrawerLayout extends CalendarDrawerLayout
{

    private JobWeekViewOptionsView optionsView;

    public JobsWeekViewDrawerLayout(Context context)
    {
        super(context);
    }

    public JobsWeekViewDrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JobsWeekViewDrawerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView()
    {
        super.initView();
        // Runs after the base initView, so the panel is appended after the base drawer's children;
        // it is built with the base class's context field.
        optionsView = new JobWeekViewOptionsView(context);
        optionsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        optionsView.setOrientation(LinearLayout.VERTICAL);
        addView(optionsView);
    }

    public JobWeekViewOptionsView getJobWeekViewOptionsView()
    {
        return optionsView;
    }


    @Override
    public void setOnChildClickedCallback(OnChildClickedCallback childClickedCallback)
    {
        super.setOnChildClickedCallback(childClickedCallback);
        // optionsView is set only by initView, so this forwarding relies on initView having run
        // first.
        optionsView.setOnChildClickedCallback(childClickedCallback);
    }
}
