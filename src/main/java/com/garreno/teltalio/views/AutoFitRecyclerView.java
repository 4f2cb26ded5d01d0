/*
 * A RecyclerView whose grid column count follows its measured width. The android:columnWidth
 * attribute is read once at construction, and each measure pass sets the span count to width
 * divided by that column width, with a minimum of one. Without the attribute the grid keeps a
 * single column.
 */
package com.garreno.teltalio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitRecyclerView extends RecyclerView {

  private GridLayoutManager layoutManager;
  private int columnWidth = -1;

  public AutoFitRecyclerView(final Context context) {
    super(context);
    init(context, null);
  }

  public AutoFitRecyclerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public AutoFitRecyclerView(final Context context, final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(final Context context, final AttributeSet attrs) {
    if (attrs != null) {
      final int[] attrsArray = {
          android.R.attr.columnWidth
      };
      final TypedArray array = context.obtainStyledAttributes(attrs,
          attrsArray);
      // Stays -1 when the attribute is absent, which turns off the span adjustment in onMeasure.
      columnWidth = array.getDimensionPixelSize(0, -1);
      array.recycle();
    }

    layoutManager = new GridLayoutManager(getContext(), 1);

    this.setLayoutManager(layoutManager);

    this.setItemAnimator(null);
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec,
      final int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (columnWidth > 0) {
      // Integer division: a width of 1080 with columns of 300 gives 3 spans, and a width of 200
      // gives 0, which is raised to 1.
      final int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
      layoutManager.setSpanCount(spanCount);
    }
  }
}
