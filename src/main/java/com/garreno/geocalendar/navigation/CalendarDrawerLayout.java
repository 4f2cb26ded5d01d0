/*
 * Inflates the calendar option layout into this vertical LinearLayout and listens for clicks on
 * its three option views. Each click is forwarded to the single registered callback. All three
 * constructors run the same setup, so the options respond whether the view is built in code or
 * from XML.
 */
package com.garreno.geocalendar.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garreno.teltalio.R;

/**
 * Content of the calendar's navigation drawer: the day, three-day and week view options. A click
 * on an option reports the option view and its id to the OnChildClickedCallback.
 */
public class CalendarDrawerLayout extends LinearLayout implements View.OnClickListener {

    /**
     * The action is the clicked view's resource id, so a receiver compares it with
     * R.id.option_day, R.id.option_three_days or R.id.option_week.
     */
    public interface OnChildClickedCallback {
        void onChildClicked(View view, int action);
    }

    protected Context context;
    private OnChildClickedCallback childClickedCallback;

    public CalendarDrawerLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CalendarDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CalendarDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    protected void initView() {
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children to it, which is why
        // the findViewById calls below find the options.
        inflate(context, R.layout.view_calendar_option, this);
        findViewById(R.id.option_day).setOnClickListener(this);
        findViewById(R.id.option_three_days).setOnClickListener(this);
        findViewById(R.id.option_week).setOnClickListener(this);
    }

    public void setOnChildClickedCallback(OnChildClickedCallback childClickedCallback) {
        this.childClickedCallback = childClickedCallback;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive while no callback is set are dropped.
        if (childClickedCallback != null) {
            childClickedCallback.onChildClicked(view, view.getId());
        }
    }
}
