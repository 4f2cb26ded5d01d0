/*
 * Tells RecyclerView's DiffUtil how two lists of DiagnosticResult differ. Entries with equal
 * titles count as the same item, and equal messages mean the item's contents need no rebind.
 */
package app.ui2;

import androidx.recyclerview.widget.DiffUtil;

import app.diagnostics2.DiagnosticResult;

import java.util.List;

public class ListDiffCallback extends DiffUtil.Callback {

    List oldItems;
    List newItems;

    public ListDiffCallback(List oldItems, List newItems)
    {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public boolean areContentsTheSame(int oldPos, int newPos)
    {
        // Every element is cast, so both lists must hold only DiagnosticResult.
        return ((DiagnosticResult)newItems.get(newPos)).getMessage()
                .equals(((DiagnosticResult)oldItems.get(oldPos)).getMessage());
    }

    @Override
    public boolean areItemsTheSame(int oldPos, int newPos)
    {
        return ((DiagnosticResult)newItems.get(newPos)).getTitle()
                .equals(((DiagnosticResult)oldItems.get(oldPos)).getTitle());
    }

    @Override
    public Object getChangePayload(int oldPos, int newPos)
    {
        // The base callback returns null, so changed items are rebound in full.
        return super.getChangePayload(oldPos, newPos);
    }

    /**
     * getOldListSize gives the old list's size and getNewListSize the new list's size.
     */
    @Override
    public int getOldListSize()
    {
        return oldItems.size();
    }

    @Override
    public int getNewListSize()
    {
        return newItems.size();
    }
}
