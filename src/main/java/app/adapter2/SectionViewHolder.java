/*
 * Shows a channel item's name with its icon, and passes the bound item to the listener when the
 * row is tapped.
 */
package app.adapter2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ViewIds;
import app.items.ChannelItem;
import app.listener.SaveListener;

public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private final SaveListener listener;
    private final TextView nameText;
    private ChannelItem item;

    public SectionViewHolder(View view, SaveListener listener){
        super(view);
        this.listener = listener;

        nameText = view.findViewById(ViewIds.section_name);
        view.setOnClickListener(this);

    }

    public void bind(ChannelItem item){
        this.item = item;
        nameText.setText(item.getName());
        // The icon resource goes in the left drawable slot. The zeros leave the top, right and
        // bottom slots empty.
        nameText.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
    }


    @Override
    public void onClick(View v) {
        listener.onSectionClicked(item);
    }
}
