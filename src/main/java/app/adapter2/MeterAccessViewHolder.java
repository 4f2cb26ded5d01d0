/*
 * Presents one access configuration of a meter: its access name, mechanism name and client
 * address. Tapping the row passes the meter config and access configuration pair to the listener.
 * The more button opens a popup whose edit and delete entries are routed through onMenuItemClick
 * to the listener. bind sets item and accessConfiguration together, and both handlers read them,
 * so a row must be bound before it is clicked.
 */
package app.adapter2;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.MenuResources;
import app.resources2.ViewIds;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;
import app.listener.ChannelSelectionListener;
import smartmeter.MeterConfig;

public class MeterAccessViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private final Context context;
    private final View rootView;
    private MeterConfig item;
    private MeterAccessConfiguration accessConfiguration;
    private final ChannelSelectionListener listener;

    private final TextView configNameText;
    private final TextView typeNameText;
    private final TextView clientAddressText;
    private final AppCompatImageButton moreButton;

    /**
     * When moreVisible is false, the more button is set to GONE, leaving the row tap as the only
     * action.
     */
    public MeterAccessViewHolder(View view, ChannelSelectionListener listener, boolean moreVisible) {
        super(view);
        context = view.getContext();
        rootView = view;
        this.listener = listener;
        view.setOnClickListener(this);
        typeNameText = view.findViewById(ViewIds.meterAccessTypeNameTextView);
        configNameText =view.findViewById(ViewIds.accessConfigurationNameTextView);
        clientAddressText = view.findViewById(ViewIds.clientAddressTextView);
        moreButton = view.findViewById(ViewIds.moreButton);
        moreButton.setOnClickListener(this);
        if(!moreVisible){
            moreButton.setVisibility(View.GONE);
        }
    }

    public void bind(MeterConfig item, MeterAccessConfiguration accessConfiguration){
        this.item = item;
        this.accessConfiguration = accessConfiguration;
        configNameText.setText(accessConfiguration.getAccessName());
        // The client address is cast to int before concatenation, so it appears as a plain number
        // after the "Client ID: " prefix.
        clientAddressText.setText("Client ID: "+(int) accessConfiguration.getClientAddress());
        typeNameText.setText(accessConfiguration.getMechanismName());
    }

    @Override
    public void onClick(View view) {
        // A null listener disables both the row tap and the popup menu.
        if(listener != null){

            if(view.getId() == ViewIds.moreButton){
                PopupMenu moreMenu = new PopupMenu(context, view);
                MenuInflater inflater = moreMenu.getMenuInflater();
                inflater.inflate(MenuResources.options, moreMenu.getMenu());
                // The delete entry is shown only when the bound configuration reports that it can
                // be deleted. The other entries inflated from the options menu keep their resource
                // settings.
                moreMenu.getMenu().findItem(ViewIds.delete).setVisible(accessConfiguration.isCanDelete());
                moreMenu.setOnMenuItemClickListener(this);
                moreMenu.setGravity(Gravity.END);
                moreMenu.show();

            } else{

                // Any click that is not on the more button counts as a tap on the row itself.
                listener.onAccessConfigurationClicked(item, accessConfiguration);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if(id == ViewIds.edit_port){
            listener.onEditAccessConfiguration(item, accessConfiguration);
        } else if(id == ViewIds.delete){
            listener.onDeleteAccessConfiguration(item, accessConfiguration);
        }
        // Returning false tells PopupMenu that the click was not consumed, even after a listener
        // callback has run.
        return false;
    }

}
