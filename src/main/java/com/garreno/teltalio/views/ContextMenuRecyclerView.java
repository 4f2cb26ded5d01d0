/*
 * A RecyclerView that supplies the long-pressed item's adapter position and item id as
 * context-menu info. When a child asks to show its context menu, the position and id are stored in
 * menuInfo first, and the framework then reads menuInfo through getContextMenuInfo while it builds
 * the menu.
 */
package com.garreno.teltalio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContextMenuRecyclerView
    extends RecyclerView {

  private ItemContextMenuInfo menuInfo;

  public ContextMenuRecyclerView(final Context context) {
    super(context);
  }

  public ContextMenuRecyclerView(final Context context,
      final AttributeSet attrs) {
    super(context, attrs);
  }

  public ContextMenuRecyclerView(final Context context,
      final AttributeSet attrs,
      final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
    // Holds the values from the most recent successful long-press, or null before the first one.
    return menuInfo;
  }

  @Override
  public boolean showContextMenuForChild(final View originalView) {
    final int longPressPosition = getChildAdapterPosition(originalView);

    // A child that has no adapter position gets no menu, and false is returned while the earlier
    // menuInfo is left in place.
    if (longPressPosition >= 0) {
      final long longPressId = getAdapter().getItemId(longPressPosition);
      menuInfo = new ItemContextMenuInfo(longPressPosition, longPressId);

      return super.showContextMenuForChild(originalView);
    }

    return false;
  }

  /**
   * The id is whatever the adapter's getItemId returns, which is NO_ID unless the adapter
   * overrides it.
   */
  public static class ItemContextMenuInfo
      implements ContextMenu.ContextMenuInfo {

    public final int position;
    public final long id;

    public ItemContextMenuInfo(final int position,
        final long id) {
      this.position = position;
      this.id = id;
    }
  }
}
