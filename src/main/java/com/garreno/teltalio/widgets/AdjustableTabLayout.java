package com.garreno.teltalio.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * This class will try and extend the height of the wrapped frame to fit the available space on the device. This is achieved
 * by modifying the height when the view is measured.
 */
public class AdjustableTabLayout extends TabLayout {


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first so the tabs are measured before this view's own height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        super.setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
    }

    public AdjustableTabLayout(Context context) {
        super(context);
    }

    public AdjustableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
