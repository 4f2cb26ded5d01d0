/*
 * Inflates the Bluetooth-state panel and exposes its enable button so the caller can attach its
 * own click handling.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

public class BluetoothStateView extends ConstraintLayout {
    private Button enableBluetoothButton;
    private final Context context;

    public BluetoothStateView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    /**
     * Called once by every constructor after the context field is set, because inflate reads that
     * field.
     */
    public void init(AttributeSet attrs) {
        inflate(this.context, LayoutResourceIds.dialog_bluetooth_state_layout, this);
        this.enableBluetoothButton = findViewById(ViewIds.enableBluetoothButton);
    }

    /**
     * This view sets no click listener on the button, so it does nothing until a caller adds one.
     */
    public Button getEnableBluetoothButton() {
        return this.enableBluetoothButton;
    }

    public BluetoothStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public BluetoothStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }
}
