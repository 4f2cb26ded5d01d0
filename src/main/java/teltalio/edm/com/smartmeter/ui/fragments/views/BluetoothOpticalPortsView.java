/*
 * Lists optical port devices in a vertical RecyclerView with an empty-state message. At start an
 * adapter with no listener and with loading and port actions turned off is installed; initAdapter
 * replaces it with a configured one. setData shows or hides the empty message and hands the list
 * to the current adapter.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapters.OpticalPortsAdapter;

import app.resources2.DrawableResourceIds;
import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

import bluetooth.OpticalPortActionListener;

import devices.OpticalPortDevice;

public class BluetoothOpticalPortsView extends ConstraintLayout {
    private RecyclerView recyclerView;
    private OpticalPortsAdapter opticalPortsAdapter;
    private TextView emptyTextView;

    public BluetoothOpticalPortsView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, LayoutResourceIds.list_view, this);

        recyclerView = findViewById(ViewIds.recyclerView);
        emptyTextView = findViewById(ViewIds.emptyTextView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        initAdapter(null, false, false);
    }

    /**
     * Creates a fresh adapter on each call, so a listener given earlier through setListener is
     * lost; call setListener after initAdapter or pass the listener here.
     */
    public void initAdapter(OpticalPortActionListener listener, boolean loadingEnabled, final boolean opticalPortsEnabled) {
        opticalPortsAdapter = new OpticalPortsAdapter(listener, loadingEnabled, opticalPortsEnabled);
        recyclerView.setAdapter(opticalPortsAdapter);
    }

    public void setData(@Nullable List<OpticalPortDevice> opticalPortDevices) {

        // Null and an empty list are treated alike: the message gets an icon above its text and is
        // shown.
        if (opticalPortDevices == null || opticalPortDevices.size() <= 0) {
            emptyTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    DrawableResourceIds.ic_center_focus_weak_black_48dp,
                    0, 0);
            emptyTextView.setText("No Optical Ports Found");
            emptyTextView.setVisibility(VISIBLE);
        } else {
            emptyTextView.setText("");
            emptyTextView.setVisibility(GONE);
        }

        // The list is passed on as given, null included.
        opticalPortsAdapter.updateDevices(opticalPortDevices);
    }

    public void setListener(OpticalPortActionListener listener) {
        // Reaches only the adapter current at call time.
        opticalPortsAdapter.setListener(listener);
    }

    public BluetoothOpticalPortsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothOpticalPortsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
