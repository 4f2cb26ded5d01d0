/*
 * Shows the chosen printer's name, address and connection status, and forwards the reconnect and
 * print buttons to a host that implements OnPrintActionListener. The host supplies name, address
 * and status as arguments before adding the fragment, and later pushes status changes through
 * updateStatus.
 */
package com.garreno.teltalio.actions.print;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;

public class BluetoothPrintFragment extends BaseFragment implements
		View.OnClickListener {

	private OnPrintActionListener listener;
	private TextView printerNameView, addressView, statusView;
	private Button reconnectButton, printButton;

	public interface OnPrintActionListener {
		public void onPrintRequested();

		public void onReconnectRequested();
	}

	/**
	 * The conn flag picks the button label: disconnect when connected, reconnect otherwise. The
	 * host decides from its own flag what a press of that button does.
	 */
	public void updateStatus(String status, boolean conn) {
		statusView.setText(status);
		if (conn) {
			reconnectButton.setText(R.string.disconnect_bluetooth);
		} else {
			reconnectButton.setText(R.string.reconnect);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof OnPrintActionListener)) {
			throw new ClassCastException(activity.toString()
					+ " must implemenet onBluetoothActionSelected");
		}
		listener = (OnPrintActionListener) activity;
	}

	@Override
	public void onClick(View v) {

		// Both buttons share this listener and are told apart by view id; clicks from any other
		// view do nothing.
		int id = v.getId();
		if (id == R.id.reconnectBtn) {
			listener.onReconnectRequested();
		} else if (id == R.id.printBtn) {
			listener.onPrintRequested();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bluetooth_printing,
				container, false);
		printerNameView = (TextView) view.findViewById(R.id.printerName);
		addressView = (TextView) view.findViewById(R.id.printerAddress);
		statusView = (TextView) view.findViewById(R.id.printerStatus);
		reconnectButton = (Button) view.findViewById(R.id.reconnectBtn);
		reconnectButton.setOnClickListener(this);
		printButton = (Button) view.findViewById(R.id.printBtn);
		printButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments bundle must hold the name, address and status keys. A missing key shows as
		// empty text because getString returns null.
		Bundle args = getArguments();
		printerNameView.setText(args.getString("name"));
		addressView.setText(args.getString("address"));
		statusView.setText(args.getString("status"));

	}
}
