/*
 * Shows an M-Bus telegram header in a list row: its identification number, device type and status.
 * The install button hands the bound header to the listener. Only the install button gets the
 * click handler, so tapping the rest of the row does nothing here.
 */
package app.adapter2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ViewIds;
import app.smartmeter.dlms.HexUtil;
import app.ui.binding.MbusDeviceItemBinding;
import app.listener.TypeActionListener;
import smartmeter.TelegramHeader;

public class InfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private TelegramHeader item;
    private final TypeActionListener listener;

    private final TextView nameText;
    private final TextView typeText;
    private final TextView statusText;



    public InfoViewHolder(MbusDeviceItemBinding binding, TypeActionListener listener){
        super(binding.getRoot());
        this.listener = listener;

        binding.installButton.setOnClickListener(this);
        typeText = binding.mBusDeviceTypeNameTextView;
        nameText = binding.mBusIdentificationNumberTextView;
        statusText = binding.deviceStatusTextView;
    }

    public void bind(TelegramHeader item){
        this.item = item;
        nameText.setText(item.getIdentificationNumber());
        // Type and status are turned into decimal text with String.valueOf, not hex, and then
        // padded on the left to width 2 by HexUtil.padLeft. For example, type 7 becomes "7" before
        // padding.
        typeText.setText("Type: " + HexUtil.padLeft(String.valueOf(item.getDeviceType()), 2));
        statusText.setText("Status: " + HexUtil.padLeft(String.valueOf(item.getStatus()), 2));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The id check limits the action to the install button, even though this class is a
        // general OnClickListener.
        if(id == ViewIds.installButton){
            if(listener == null){ return; }
            listener.onInstallClicked(item);
        }
    }
}
