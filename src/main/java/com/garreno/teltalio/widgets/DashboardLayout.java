/*
 * Measures visible children to one shared size in onMeasure and stores it in two fields. In
 * onLayout it grows the column count from 1 until the gap between horizontal and vertical margins
 * stops shrinking or one row is reached. It then places children row by row in equal cells. GONE
 * children take no cell.
 */
package com.garreno.teltalio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DashboardLayout extends ViewGroup {

    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DashboardLayout(Context context) {
        super(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int leftBounds, int topBounds, int rightBounds, int bottomBounds) {

        int width  = rightBounds - leftBounds;
        int height = bottomBounds - topBounds;

        int count = this.getChildCount();
        int visibleCount = 0;

        // Check we have visible views
        for (int i = 0; i < count; i++) {
            if (this.getChildAt(i).getVisibility() != GONE) {
                visibleCount++;
            }
        }

        if (visibleCount == 0) {
            return;
        }

        // Trying to find what number of columns is closest to making a square grid
        int cols = 1;
        int lBestFit = Integer.MAX_VALUE;
        int marginX;
        int marginY;
        int rows;
        // Greedy search: each pass scores cols columns by the margin difference, times ten when
        // cells would stay empty, and the search stops at the first count that is no better.
        // Example: width 600, height 400, child 100 by 100, 4 children. One column scores |0-250|
        // = 250 and two columns |66-133| = 67. Three columns score |66-75|*10 = 90, which is
        // worse, so the search steps back to two columns.
        while (true) {

            rows = (visibleCount - 1) / cols + 1;

            int totalViewsWidth = width - (maxChildWidth * cols);
            marginX = totalViewsWidth / (cols + 1);

            int totalViewsHeight = height - (maxChildHeight * rows);
            marginY = totalViewsHeight / (rows + 1);

            // Try and make the margins equal in both width and height
            int lDiff = Math.abs(marginY - marginX);
            if (rows * cols != visibleCount) {
                lDiff *= 10; // Penalise grids with empty cells
            }

            if (lDiff < lBestFit) {
                lBestFit = lDiff;

                // A single row means cols already covers every child, so more columns would only
                // add empty cells.
                if (rows == 1) {
                    break;
                }
            } else {
                // Go back to the previous, better arrangement
                cols--;
                rows = (visibleCount - 1) / cols + 1;
                marginX = (width - (maxChildWidth * cols)) / (cols + 1);
                marginY = (height - (maxChildHeight * rows)) / (rows + 1);
                break;
            }

            cols++;
        }

        // Margins can't be negative
        marginX = Math.max(0, marginX);
        marginY = Math.max(0, marginY);

        // In the example the cells are (600-3*133)/2 = 100 wide and (400-3*66)/2 = 101 high, so
        // the fourth child gets left 366 and top 233.
        int filledMarginX = (width - ((cols + 1) * marginX)) / cols;
        int filledMarginY = (height - ((rows + 1) * marginY)) / rows;

        int x = 0, y = 0;
        int child = 0;

        for (int i = 0; i < count; i++) {

            View v = this.getChildAt(i);
            if (v.getVisibility() != GONE) {

                x = child % cols;
                y = child / cols;

                // Layout the view
                int left = (marginX * (x + 1)) + (filledMarginX * x);
                int top  = (marginY * (y + 1)) + (filledMarginY * y);
                int right  = left + filledMarginX;
                int bottom = top + filledMarginY;

                // With zero margin, the edges of the last column and last row come from the bounds
                // passed in instead of the cell size.
                if (marginX == 0 && x == cols - 1) {
                    right = rightBounds;
                }
                if (marginY == 0 && y == rows - 1) {
                    bottom = bottomBounds;
                }

                v.layout(left, top, right, bottom);
                child++;
            }
        }
    }

    /**
     * Set by onMeasure and read by onLayout, so a layout pass assumes a measure pass already ran.
     */
    private int maxChildWidth  = 0;
    private int maxChildHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        maxChildWidth  = 0;
        maxChildHeight = 0;

        // The first pass lets each child choose its size under AT_MOST bounds. The largest width
        // and height found become the common cell size.
        int lMeasureSpec   = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int lMeasureHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);

        // Measure children to find max height and width.
        int count = this.getChildCount();

        for (int i = 0; i < count; i++) {

            View item = this.getChildAt(i);
            if (item.getVisibility() != GONE) {
                item.measure(lMeasureSpec, lMeasureHeightSpec);

                final int height = item.getMeasuredHeight();
                final int width = item.getMeasuredWidth();

                maxChildWidth = Math.max(maxChildWidth, width);
                maxChildHeight = Math.max(maxChildHeight, height);
            }
        }

        // Resize all children to consistent size
        lMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
        lMeasureHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);

        // The second pass forces every visible child to exactly the common size.
        for (int i = 0; i < count ; i++) {
            View lItem = this.getChildAt(i);
            if (lItem.getVisibility() != GONE) {
                lItem.measure(lMeasureSpec, lMeasureHeightSpec);
            }
        }

        // Update so the layout is the same size
        setMeasuredDimension(resolveSize(maxChildWidth, widthMeasureSpec), resolveSize(maxChildHeight, heightMeasureSpec));
    }
}
