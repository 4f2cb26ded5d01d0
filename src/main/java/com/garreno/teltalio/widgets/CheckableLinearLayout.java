/*
 * Makes a LinearLayout Checkable by passing every checked-state call to a CheckedTextView found
 * among its direct children after inflation.
 */
package com.garreno.teltalio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

/**
 * A custom Checkable layout that contains a checkable text view in it's hierachy
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    /**
     * Stays null when no direct child is a CheckedTextView. Then isChecked reports false, and
     * setChecked and toggle do nothing.
     */
    private CheckedTextView checkedTextView;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        if (checkedTextView != null) {
            return checkedTextView.isChecked();
        } else {
            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int children = getChildCount();

        // Only direct children are scanned, and only once, when inflation ends. There is no break,
        // so the last CheckedTextView wins: with two, the second one is bound.
        for (int i = 0; i < children; i++) {
            View v = getChildAt(i);
            if(v instanceof  CheckedTextView) {
                checkedTextView = (CheckedTextView) v;
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkedTextView != null) {
            checkedTextView.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        if (checkedTextView != null) {
            checkedTextView.toggle();
        }
    }
}
