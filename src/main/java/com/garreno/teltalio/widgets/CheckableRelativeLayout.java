/*
 * Binds once, after inflation, to a single child, and routes isChecked, setChecked and toggle
 * through it.
 */
package com.garreno.teltalio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that forwards its checked state to its first Checkable child.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    /**
     * Null when no direct child implements Checkable. Then isChecked returns false, and setChecked
     * and toggle do nothing.
     */
    private Checkable checkedChild;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checkedChild == null ? false : checkedChild.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int children = getChildCount();
        // The break keeps the first Checkable direct child. Nested descendants and children added
        // after inflation are not searched.
        for (int i = 0; i < children; i++) {
            View v = getChildAt(i);
            if (v instanceof Checkable) {
                checkedChild = (Checkable) v;
                break;
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkedChild != null) {
            checkedChild.setChecked(checked);
            // The child is changed first, then this layout refreshes its own drawable state so any
            // state-based drawables on it are reapplied.
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        if (checkedChild != null) {
            checkedChild.toggle();
            refreshDrawableState();
        }
    }
}
