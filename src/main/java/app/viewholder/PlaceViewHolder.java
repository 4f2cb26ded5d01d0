/*
 * Binds a place JSONObject to a row that shows its "name" and "address" and reports taps to a
 * DeviceListFragment listener. A missing field shows StringRes.Unknown. A tap reads both fields
 * again from the stored object and calls onDeviceSelected with false as the third argument.
 */
package app.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import app.bluetooth.resources.StringRes;
import app.bluetooth.resources.ViewIds;

import com.garreno.geoconnect.ui.DeviceListFragment;

public class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView nameView;
    public TextView addressView;
    /**
     * Set by bind and read again by onClick, so a click reflects the last object bound.
     */
    private JSONObject data;
    private DeviceListFragment.OnDeviceSelectedListener listener;


    public PlaceViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(ViewIds.name);
        addressView = itemView.findViewById(ViewIds.address);
        itemView.setOnClickListener(this);
    }

    /**
     * A null object changes nothing, leaving the texts and stored data from this recycled holder's
     * previous bind.
     */
    public void bind(JSONObject data) {
        if (data != null) {
            this.data = data;
            String name;
            try {
                name = data.getString("name");
                nameView.setText(name);
            } catch (JSONException ex) {
                nameView.setText(StringRes.Unknown);
            }
            String address;
            try {
                address = this.data.getString("address");
                addressView.setText(address);
            } catch (JSONException ex) {
                addressView.setText(StringRes.Unknown);
            }
        }
    }

    /**
     * Until a listener is set, clicks are ignored.
     */
    public void setListener(DeviceListFragment.OnDeviceSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            String name = null;
            String address = null;
            try {
                // A missing name becomes an empty string and is still passed on.
                name = data.getString("name");
            } catch (JSONException ex) {
                ex.printStackTrace();
                name = "";
            }
            try {
                address = data.getString("address");
            } catch (JSONException ex) {
                ex.printStackTrace();
                address = "";
            }
            // A missing or empty address means no callback: for {"name":"A"} nothing is reported,
            // while for {"name":"A","address":"B"} the listener gets (A, B, false).
            if (!address.equals("")) {
                listener.onDeviceSelected(name, address, false);
            }
        }
    }
}
