/*
 * Feeds a list of RecentChangeItem rows to a RecyclerView. onCreateViewHolder inflates a row
 * layout and wraps it in a RecentChangeViewHolder, and onBindViewHolder passes the icon and text
 * ids of the item at each position to that holder.
 */
package v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;

import java.util.ArrayList;
import java.util.List;

public class RecentChangesAdapter extends RecyclerView.Adapter {
    private List items = new ArrayList();

    public RecentChangesAdapter(List inputList) {
        // The caller's list is used as is, not copied, and a null list would make getItemCount
        // throw.
        items = inputList;
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position){
        // The casts need every element to be a RecentChangeItem and every holder to come from
        // onCreateViewHolder, or a ClassCastException follows.
        RecentChangeItem entry = (RecentChangeItem) items.get(position);
        ((RecentChangeViewHolder) vh).bind(entry.getIconResId(), entry.getTextResId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView adds the row itself, and the parent is still
        // passed so its layout params apply.
        View rowView = inflater.inflate(R.layout.fragment_welcome_recent_changes_item, parent, false);

        return new RecentChangeViewHolder(rowView);
    }
}
