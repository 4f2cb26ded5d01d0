/*
 * Shows a fixed menu of diagnostic entries in a vertical RecyclerView. onAttach captures the host
 * as a SaveListener, onCreateView inflates the layout and finds the list, and onViewCreated builds
 * the rows and hands them, together with that listener, to a ChannelAdapter. What happens when a
 * row is used is decided by the adapter and the host, not here. loadBluetoothConfig reads the
 * saved Bluetooth settings from ConfigStore as JSON, but the rows that are built do not depend on
 * its result.
 */
package app.meter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import smartmeter.BluetoothDeviceConfig;

import java.util.ArrayList;
import java.util.List;

import adapters.ChannelAdapter;

import app.items.ChannelItem;

import listeners.SaveListener;

import app.resources2.DrawableResourceIds;
import app.resources2.LayoutResourceIds;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import app.smartmeter.dlms.ConfigStore;

public class DiagnosticsFragment extends Fragment {
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    /**
     * Host activity captured in onAttach and later passed to the adapter. onAttach runs before
     * onViewCreated in the fragment lifecycle, so the field is already set when the adapter is
     * built.
     */
    private SaveListener listener;


    /**
     * Reads the JSON stored under current_bluetooth_config and parses it with a default Gson. The
     * fallback is the JSON of a config built from two empty strings, so when nothing is stored the
     * method still returns a parsed BluetoothDeviceConfig rather than working on absent data.
     */
    public BluetoothDeviceConfig loadBluetoothConfig(Context context){
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String currentConfig = ConfigStore.getString(context, "current_bluetooth_config", gson.toJson(new BluetoothDeviceConfig("","")));
        return gson.fromJson(currentConfig, BluetoothDeviceConfig.class);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws at attach time unless the host implements SaveListener, because the cast below
        // and the adapter built in onViewCreated both rely on it.
        if (context instanceof SaveListener == false )
            throw new RuntimeException(context.toString()
                    + " must implement AdapterView.OnSectionItemClickListener");
        else
            this.listener = (SaveListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(LayoutResourceIds.fragment_diagnostics, container, false);
        recyclerView = rootView.findViewById(ViewIds.recycler_view);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The list lays out no rows until a layout manager is set, so this must precede setting
        // the adapter.
        recyclerView.setLayoutManager(layoutManager);
        BluetoothDeviceConfig bluetoothConfig = loadBluetoothConfig(context);
        // the comparison result is not used; the bluetooth entry is always listed
        bluetoothConfig.getBluetoothAddress().equals("");

        // Rows appear in insertion order, not id order: 44 and 45 sit right after 0, and 13 comes
        // before 12. The first three entries use negative ids and their own icons, and every entry
        // after them shares the forward icon. The positive ids are the same numbers that
        // TestCommandsFragment switches on as request types.
        List<ChannelItem> diagnostics = new ArrayList<>();
        diagnostics.add(new ChannelItem(-2,StringResources.bluetooth_config,DrawableResourceIds.ic_bluetooth_black_24dp));
        diagnostics.add(new ChannelItem(-1,StringResources.meter_config,DrawableResourceIds.ic_settings_black_24dp));
        diagnostics.add(new ChannelItem(-3,StringResources.mbus_scan,DrawableResourceIds.ic_scanner_black_24dp));

        int action_icon = DrawableResourceIds.ic_forward_black_24dp;

        diagnostics.add(new ChannelItem(0, StringResources.test_association_request, action_icon));

        diagnostics.add(new ChannelItem(44, StringResources.test_get_time_command, action_icon));
        diagnostics.add(new ChannelItem(45, StringResources.test_set_time_command, action_icon));

        diagnostics.add(new ChannelItem(1, StringResources.test_get_firmware_command, action_icon));
        diagnostics.add(new ChannelItem(3, StringResources.test_get_serial_number_command, action_icon));
        diagnostics.add(new ChannelItem(4, StringResources.test_get_power_phase_command, action_icon));
        diagnostics.add(new ChannelItem(7, StringResources.test_get_disconnector_state_command, action_icon));
        diagnostics.add(new ChannelItem(8, StringResources.test_get_disconnection_reconnection_mode_command, action_icon));
        diagnostics.add(new ChannelItem(16, StringResources.test_set_disconnection_reconnection_mode_command, action_icon));
        diagnostics.add(new ChannelItem(13, StringResources.test_disconnector_command, action_icon));
        diagnostics.add(new ChannelItem(12, StringResources.test_reconnect_command, action_icon));
        diagnostics.add(new ChannelItem(10, StringResources.test_get_relay_output_state_command, action_icon));
        diagnostics.add(new ChannelItem(17, StringResources.test_set_relay_command, action_icon));
        diagnostics.add(new ChannelItem(11, StringResources.test_get_relay_inverted_mode_command, action_icon));
        diagnostics.add(new ChannelItem(15, StringResources.test_set_relay_inverted_command, action_icon));
        diagnostics.add(new ChannelItem(5, StringResources.test_get_relay_outputs_command, action_icon));
        diagnostics.add(new ChannelItem(9, StringResources.test_get_received_radio_power_command, action_icon));
        diagnostics.add(new ChannelItem(20, StringResources.test_get_block_command, action_icon));
        diagnostics.add(new ChannelItem(32, StringResources.test_get_channel_command, action_icon));
        diagnostics.add(new ChannelItem(33, StringResources.test_set_channel_command, action_icon));
        diagnostics.add(new ChannelItem(34, StringResources.test_bind_device_command, action_icon));
        diagnostics.add(new ChannelItem(46, StringResources.test_bind_device_wireless_command, action_icon));
        diagnostics.add(new ChannelItem(35, StringResources.test_unbind_device_command, action_icon));


        // The adapter is created only here, so it holds exactly this list and the listener
        // captured in onAttach.
        adapter = new ChannelAdapter(diagnostics,listener);
        recyclerView.setAdapter(adapter);
    }
}
