/*
 * Arranges visible children in a grid of equal cells, choosing the column count whose horizontal
 * and vertical gaps come out closest. onMeasure forces every visible child to one common size and
 * stores it in maxChildWidth and maxChildHeight. onLayout reads those fields to score each column
 * count from 1 to the visible count, then places children row by row. GONE children are skipped in
 * both passes and take no cell.
 */
package com.garreno.teltalio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DashboardLandscapeLayout extends ViewGroup {

    public DashboardLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DashboardLandscapeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DashboardLandscapeLayout(Context context) {
        super(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int leftBounds, int topBounds, int rightBounds, int bottomBounds) {

        int width = rightBounds - leftBounds;
        int height = bottomBounds - topBounds;


        int count = this.getChildCount();
        int visibleCount = 0;
        //Check we have visible views
        for (int i = 0; i< count; i++) {
            if (this.getChildAt(i).getVisibility() != GONE) {
                visibleCount++;
            }
        }

        if (visibleCount == 0) return; //All views are gone


        //Trying to get 1 col and N rows, then 2 cols and N/2 rows, then 3 cols etc but find the arrangement that is closest to being a square
        //Keep track of the score in a tmp array so we know what the 'best' layout is
        int[] tmpBestFit = new int[visibleCount];

        // Scores every column count. rows is a ceiling division, so 3 children in 2 columns give 2
        // rows. Each margin is the leftover space split into cols+1 or rows+1 gaps. The score is
        // the gap difference, times ten when cells would stay empty. Example: width 800, height
        // 400, child 200 by 100, 3 children. One column scores |25-300| = 275, two columns
        // |66-133|*10 = 670, three columns |150-50| = 100.
        for (int i = 1 ; i <=visibleCount; i++) {
            int rows = ((visibleCount -1)/i) +1;
            int cols = i;


            int lTotalViewsWidth = width - (maxChildWidth * cols);
            int lMarginX = lTotalViewsWidth / (cols +1);

            int lTotalViewsHeight = height - (maxChildHeight * rows);
            int lMarginY = lTotalViewsHeight / (rows +1);

            //Try and make the margins equal in both width and height
            int lDiff =Math.abs(lMarginY - lMarginX);
            if (rows * cols != visibleCount) {
                lDiff *=10; //Penalise grids with empty cells
            }

            tmpBestFit[i -1] = lDiff;
        }

        int cols = 1;
        int lBestFit = Integer.MAX_VALUE;
        // Strict less-than keeps the first minimum, so a tie goes to fewer columns. In the
        // example, three columns win with 100.
        for (int i = 0; i < visibleCount; i++){
            if (tmpBestFit[i] < lBestFit) {
                cols = i + 1;
                lBestFit = tmpBestFit[i];
            }
        }

        int rows = ((visibleCount - 1) / cols) + 1;

        int totalViewsWidth = width - (maxChildWidth * cols);
        // Children wider or taller than the space would give negative margins. Clamping them to
        // zero makes the cells share the whole width or height.
        int marginX = Math.max(0, totalViewsWidth / (cols + 1));

        int totalViewsHeight = height - (maxChildHeight * rows);
        int marginY = Math.max(0, totalViewsHeight / (rows + 1));

        // The cell size spreads what the margins leave over the columns and rows. In the example
        // that is (800-4*50)/3 = 200 wide and (400-2*150)/1 = 100 high.
        int filledMarginX = (width - ((cols + 1) * marginX)) / cols;
        int filledMarginY = (height - ((rows + 1) * marginY)) / rows;

        int x = 0;
        int y = 0;
        int child = 0;

        for (int i = 0; i < count; i++) {

            View v = this.getChildAt(i);
            if (v.getVisibility() != GONE) {
                // child counts only visible views, so cells fill left to right, then top to
                // bottom, with no holes for GONE children.
                x = child % cols;
                y = child / cols;

                //Layout the view
                int left = (marginX * (x + 1)) + (filledMarginX * x);
                int top = (marginY * (y + 1)) + (filledMarginY * y);
                int right = left + filledMarginX;
                int bottom = top + filledMarginY;

                // With zero margin, the last column's right edge and the last row's bottom edge
                // are taken from rightBounds and bottomBounds instead of the cell size.
                if (marginX == 0 && x == cols -1) {
                    right = rightBounds;
                }
                if (marginY == 0 && y == rows -1) {
                    bottom = bottomBounds;
                }

                v.layout(left, top, right, bottom);


                child++;
            }

        }

    }

    /**
     * Written by onMeasure and read by onLayout, so a layout pass relies on a measure pass having
     * run first.
     */
    private int maxChildWidth = 0;
    private int maxChildHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxChildWidth = 0;
        maxChildHeight = 0;

        int lMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int lMeasureHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);

        //Measure children to find max height and width
        int count = this.getChildCount();

        for (int i = 0; i < count ; i++) {
            View lItem = this.getChildAt(i);
            if (lItem.getVisibility() != GONE) {
                lItem.measure(lMeasureSpec, lMeasureHeightSpec);
                final int lHeight = lItem.getMeasuredHeight();
                // The width candidate is not the child's own width. It is half of this layout's
                // measured width as it stands before setMeasuredDimension below, so every visible
                // child gives the same value.
                final int lWidth = (getMeasuredWidth()/2);

                maxChildWidth = Math.max(maxChildWidth, lWidth);
                maxChildHeight = Math.max(maxChildHeight, lHeight);
            }
        }

        //Resize all children to consistent size
        lMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
        lMeasureHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);

        // The second pass measures each visible child EXACTLY at the common size, so all cells
        // hold views of equal size.
        for (int i = 0; i < count ; i++) {
            View lItem = this.getChildAt(i);
            if (lItem.getVisibility() != GONE) {
                lItem.measure(lMeasureSpec, lMeasureHeightSpec);
            }
        }

        //Update so the layout is the same size
        setMeasuredDimension(resolveSize(maxChildWidth, widthMeasureSpec),resolveSize(maxChildHeight, heightMeasureSpec));

    }
}
