/*
 * Shows the main menu items as RecyclerView tiles, each with an optional badge. setItems replaces
 * the whole list, and setBadgeCount and setItemName update one item in place and refresh its row.
 * bindMenuItem draws the title, icon and badge. Each MenuViewHolder keeps the item it was last
 * bound to, so a tap reports that item to the MenuItemClickListener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.AppPreferences;
import app.model.MainItem;
import app.callbacks.NameSetter;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to MainItem when bound and to NameSetter when updated, so each must be
     * both.
     */
    private List items = new ArrayList<>();
    private final MenuItemClickListener clickListener;

    public MainMenuAdapter(MenuItemClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_item, parent, false);

        return new MenuViewHolder(view, clickListener);
    }

    /**
     * The given list is held as it is, and every row is redrawn.
     */
    public void setItems(List items)
    {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Positions outside items (as before the menu has loaded) are ignored, as in setItemName.
     */
    public void setBadgeCount(int position, int count) {
        if(position >= 0 && position < items.size()) {
            NameSetter mainItem = (NameSetter) items.get(position);
            mainItem.onIndexChanged(count);
            this.notifyItemChanged(position);
        }
    }

    /**
     * Uses the same bounds check as setBadgeCount, and the new name shows when the row rebinds.
     */
    public void setItemName(int position, String label){
        if(position >= 0 && position < items.size()){
            NameSetter mainItem = (NameSetter) items.get(position);
            mainItem.setName(label);
            this.notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindMenuItem(MenuViewHolder viewHolder, int position) {
        Context context =  viewHolder.itemView.getContext();
        MainItem mainItem = (MainItem)items.get(position);
        viewHolder.titleView.setText(mainItem.getName());
        // The item's id is a drawable resource id. It serves both as the tile's icon and as the
        // key that picks the badge style below.
        Drawable icon = ContextCompat.getDrawable(context, mainItem.getId());
        viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        int count = mainItem.getCount();
        // Read on every bind, so a change to the wifi-only setting shows on the sync tile the next
        // time it binds. The key is built from the per-context prefix plus the setting name.
        boolean wifiOnly = AppPreferences.getBoolean(context, AppPreferences.getKeyPrefix(context) + AppPreferences.SYNC_ON_WIFI_ONLY, false);


        // The tasks tile with a non-zero count shows the count as text, and its drawables are
        // cleared because a reused holder may still carry the wifi icon. The sync tile with
        // wifi-only shows a white-tinted wifi icon and no text. Every other case hides the badge.
        if(mainItem.getId() == R.drawable.ic_tasks_black_48dp && count != 0) {
            viewHolder.badgeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.badgeView.setVisibility(View.VISIBLE);
            viewHolder.badgeView.setText(context.getString(R.string.badge_count, count));
        } else if(mainItem.getId() == R.drawable.ic_sync_black_48dp && wifiOnly){
            Drawable wifi = ContextCompat.getDrawable(context, R.drawable.ic_wifi_black_24dp);
            wifi.setColorFilter(ResourcesCompat
                            .getColor(context.getResources(), R.color.white, null)
                    , PorterDuff.Mode.SRC_ATOP);
            viewHolder.badgeView.setCompoundDrawablesWithIntrinsicBounds(wifi, null, null, null);

            viewHolder.badgeView.setText("");
            viewHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badgeView.setVisibility(View.GONE);
        }
        // Without this, a tap would report whatever item the reused holder showed before.
        viewHolder.setItem(mainItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder viewHolder = (MenuViewHolder) holder;
        bindMenuItem(viewHolder, position);
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

        private final MenuItemClickListener listener;
        private MainItem item;
        private final TextView titleView;
        private final TextView badgeView;

        public MenuViewHolder(View itemView, MenuItemClickListener clickListener) {
            super(itemView);
            listener = clickListener;
            titleView = (TextView) itemView.findViewById(android.R.id.text1);
            badgeView = (TextView) itemView.findViewById(R.id.badge_notification_3);
            // Stays hidden until bindMenuItem decides a badge applies.
            badgeView.setVisibility(View.GONE);
            // Only the title view receives clicks, not the whole tile.
            titleView.setOnClickListener(this);
        }

        public void setItem(MainItem item)
        {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            listener.onMenuItemClick(item);
        }
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(MainItem option);
    }

}
