/*
 * Inflates a failure panel whose buttons retry Bluetooth, pick another Bluetooth device, pick
 * another meter configuration or clear defaults. One onClick handler routes each button by its
 * view id to the matching BluetoothFailedListener method. The pick-another-device button is wired
 * but hidden from the start.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

import listeners.BluetoothFailedListener;

public class BluetoothFailedView extends ConstraintLayout implements View.OnClickListener {
    private final Context context;
    private BluetoothFailedListener listener;

    public BluetoothFailedView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Runs from each constructor after the context field is set; all four buttons share this view
     * as their click listener.
     */
    public void init() {
        inflate(this.context, LayoutResourceIds.dialog_bluetooth_failed_layout, this);

        Button tryAgainBluetoothButton = findViewById(ViewIds.tryAgainBluetoothButton);
        tryAgainBluetoothButton.setOnClickListener(this);

        Button selectNewBluetoothButton = findViewById(ViewIds.selectNewBluetoothButton);
        selectNewBluetoothButton.setOnClickListener(this);
        // Hidden, so its branch in onClick runs only if other code makes the button visible again.
        selectNewBluetoothButton.setVisibility(GONE);

        Button selectNewMeterConfigButton = findViewById(ViewIds.selectNewMeterConfigButton);
        selectNewMeterConfigButton.setOnClickListener(this);

        findViewById(ViewIds.clearDefaultsButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving before setListener is called, or after it is given null, are ignored.
        if (listener != null) {
            int viewId = view.getId();
            if (viewId == ViewIds.tryAgainBluetoothButton)
                listener.tryAgainBluetooth();
            else if (viewId == ViewIds.selectNewBluetoothButton)
                listener.selectNewBluetooth();
            else if (viewId == ViewIds.selectNewMeterConfigButton)
                listener.selectNewMeterConfig();
            else if (viewId == ViewIds.clearDefaultsButton)
                listener.clearDefaults();
        }
    }

    public void setListener(BluetoothFailedListener listener) {
        this.listener = listener;
    }

    public BluetoothFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BluetoothFailedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
}
