/*
 * Shows one optical port device: its name, its address, and a port type name picked from a string
 * array by the device index. A row tap calls onPortClicked. The more button opens a popup whose
 * edit and delete entries call onEditPort and onDeletePort with the bound device. When moreVisible
 * is false, the more button is hidden with GONE.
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

import app.resources2.ArrayResourceIds;
import app.resources2.MenuResources;
import app.resources2.ViewIds;
import bluetooth.OpticalPortActionListener;
import devices.OpticalPortDevice;

public class OpticalPortViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    private OpticalPortDevice item;
    private final TextView nameText;
    private final TextView typeNameText;
    private final TextView addressText;
    private final OpticalPortActionListener listener;
    private final Context context;
    private final View rootView;
    private final AppCompatImageButton moreButton;

    public OpticalPortViewHolder(View view, OpticalPortActionListener listener, boolean moreVisible){
        super(view);
        context = view.getContext();
        rootView = view;
        this.listener = listener;
        view.setOnClickListener(this);

        typeNameText = view.findViewById(ViewIds.bluetoothOpticalPortTypeNameTextView);
        nameText = view.findViewById(ViewIds.bluetoothNameTextView);
        addressText = view.findViewById(ViewIds.bluetoothAddressTextView);
        moreButton = view.findViewById(ViewIds.moreButton);
        moreButton.setOnClickListener(this);

        if(!moreVisible){
            moreButton.setVisibility(View.GONE);
        }


    }

    public void bind(OpticalPortDevice item){
        this.item = item;
        nameText.setText(item.getName());
        addressText.setText(item.getAddress());
        // getIndex is used directly as a position in the port_names array resource, so it must be
        // from 0 to the array length minus one. For example, index 1 picks the second name, and an
        // index outside that range throws ArrayIndexOutOfBoundsException.
        typeNameText.setText(itemView.getResources().getStringArray(ArrayResourceIds.port_names)[item.getIndex()]);

    }

    @Override
    public void onClick(View v) {
        // A null listener disables both the row tap and the popup menu.
        if(listener != null){
            if(v.getId() == ViewIds.moreButton){
                PopupMenu moreMenu = new PopupMenu(context, v);
                MenuInflater inflater = moreMenu.getMenuInflater();
                // No entry is hidden here, so the delete option is always offered for ports.
                inflater.inflate(MenuResources.options, moreMenu.getMenu());
                moreMenu.setOnMenuItemClickListener(this);
                moreMenu.setGravity(Gravity.END);
                moreMenu.show();
            } else {

                listener.onPortClicked(item);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The edit and delete ids are the same ones the access-configuration menu uses, because
        // both inflate the same options menu resource.
        if(id == ViewIds.edit_port){
            listener.onEditPort(item);
        } else if(id == ViewIds.delete){
            listener.onDeletePort(item);
        }
        // Returning false reports the click as not consumed to PopupMenu.
        return false;
    }
}
