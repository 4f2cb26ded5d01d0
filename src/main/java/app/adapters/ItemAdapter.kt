/*
 * Shows a replaceable list of Identifiable items, each drawn by writing its name into one TextView
 * of the given layout; setItems swaps the whole list and tells attached views to redraw.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.identity.Identifiable

class ItemAdapter(
    context: Context,
    private val layoutResId: Int,
    private val textViewId: Int
) : ArrayAdapter<Identifiable>(context, layoutResId) {

    /**
     * Kept here rather than in ArrayAdapter's own storage, so getItem, getCount and getItemId all
     * read this list.
     */
    private var items: List<Identifiable> = emptyList()

    override fun getItem(position: Int): Identifiable = items[position]
    override fun getCount(): Int = items.size
    override fun getItemId(position: Int): Long = items[position].id.toLong()

    fun setItems(items: List<Identifiable>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(layoutResId, parent, false)
        val item = items[position]
        view.findViewById<TextView>(textViewId)!!.text = item.name
        return view
    }
}
