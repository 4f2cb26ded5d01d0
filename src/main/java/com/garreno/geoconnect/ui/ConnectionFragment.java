/*
 * Shows one device's name and address from the fragment arguments and talks to the Bluetooth
 * service only through the host activity. Each button press, and the connect at start-up, becomes
 * a numbered bundle message. Messages that the activity passes back to handleMessage are appended
 * to a log view. The host must be a BindableMessagingActivity.
 */
package com.garreno.geoconnect.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garreno.geoservices.binders.BindableMessagingActivity;
import com.garreno.teltalio.R;

/**
 * The connection to one classic Bluetooth device: it asks the service to connect (6) unless the
 * device is already connected, shows the lines read (2) and written (3), sends a typed line (8)
 * and disconnects (7).
 */
public class ConnectionFragment extends Fragment implements MessageHandler {
    private TextView log;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connection, container, false);
        // requireArguments throws IllegalStateException when the fragment has no arguments. A
        // missing string key shows as "null", and a missing boolean reads as false, so an absent
        // connected flag starts a connect.
        Bundle args = requireArguments();
        ((TextView) root.findViewById(R.id.connection_name)).setText(args.getString("name") + "\n" + args.getString("address"));
        log = root.findViewById(R.id.connection_log);
        EditText input = root.findViewById(R.id.connection_input);
        root.findViewById(R.id.connection_send).setOnClickListener(v -> {
            Bundle data = new Bundle();
            data.putString("data", input.getText().toString());
            send(8, data);
            // The field is cleared right after sending, so each click sends the typed text once.
            input.setText("");
        });
        root.findViewById(R.id.connection_disconnect).setOnClickListener(v -> send(7, new Bundle()));
        if (!args.getBoolean("connected")) {
            Bundle data = new Bundle();
            data.putString("address", args.getString("address"));
            data.putBoolean("secure", args.getBoolean("secure"));
            send(6, data);
        }
        return root;
    }

    /**
     * requireActivity throws when the fragment is detached. The cast throws ClassCastException for
     * any host that is not a BindableMessagingActivity.
     */
    private void send(int what, Bundle data) {
        ((BindableMessagingActivity) requireActivity()).sendBundleMessage(what, data);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive before onCreateView has set the log view are dropped.
        if (log == null) {
            return;
        }
        if (msg.what == 2) {
            log.append("< " + msg.getData().getString("data") + "\n");
        } else if (msg.what == 3) {
            // Written text is appended as it was sent, without the newline that read text gets.
            log.append("> " + msg.getData().getString("data"));
        }
    }
}
