package app.ui2;

import androidx.recyclerview.widget.f_2;

import app.diagnostics2.DiagnosticResult;

import java.util.List;

/**
 * Every element of both lists must be a DiagnosticResult, otherwise the casts throw.
 */
public class ListDiffCallback extends f_2.b_2 {

    List oldItems;
    List newItems;

    public ListDiffCallback(List oldItems, List newItems)
    {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    /**
     * Items count as equal when their messages match; a null message on the new item throws.
     */
    @Override
    public boolean a(int newPos, int oldPos)
    {
        return ((DiagnosticResult)newItems.get(newPos)).getMessage()
                .equals(((DiagnosticResult)oldItems.get(oldPos)).getMessage());
    }

    /**
     * Items count as equal when their titles match; a null title on the new item throws.
     */
    @Override
    public boolean b(int newPos, int oldPos)
    {
        return ((DiagnosticResult)newItems.get(newPos)).getTitle()
                .equals(((DiagnosticResult)oldItems.get(oldPos)).getTitle());
    }

    @Override
    public Object c(int oldPos, int newPos)
    {
        return super.c(oldPos, newPos);
    }

    /**
     * d gives the old list's size and e the new list's size.
     */
    @Override
    public int d()
    {
        return oldItems.size();
    }

    @Override
    public int e()
    {
        return newItems.size();
    }
}
