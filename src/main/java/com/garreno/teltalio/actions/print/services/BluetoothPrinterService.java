/*
 * An Android service that keeps one RFCOMM link to a Bluetooth printer and writes hex-encoded
 * print jobs to it, driven by numbered client messages handled in onClientMessage. Code 1 checks
 * or opens the link, 3 prints, 2 reconnects under a retry counter, 8 closes and 11 stops listening
 * for broadcasts. Connecting runs on a BackgroundTask that stores the socket and streams in fields
 * shared with writeBytes and closeSocket. The connected flag is set by that task, by each write
 * result and by ACL broadcasts for the stored deviceAddress, and the outcome is reported back
 * through sendStatus codes.
 */
package com.garreno.teltalio.actions.print.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Message;

import app.logging.DebugLog;
import app.service.MessageService;
import app.task.BackgroundTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BluetoothPrinterService extends MessageService {

	String deviceAddress = null;
	String deviceName = "PrintekBlue";

	BluetoothAdapter bluetoothAdapter = null;
	BluetoothDevice remoteDevice = null;
	BluetoothSocket socket = null;
	public OutputStream outputStream = null;
	public InputStream inputStream = null;
	List pendingJobs = new ArrayList();
	private boolean connected = false;
	private int retryCount = 0;

	/**
	 * Each pair of hex digits becomes one byte, so "1B40" gives {0x1B, 0x40}; an odd trailing
	 * digit is dropped by the integer division, a non-hex pair throws NumberFormatException, and
	 * "FF" parses to 255, which the cast stores as -1.
	 */
	private byte[] hexToBytes(String hex) {
		int len = hex.length() / 2;
		byte[] bytes = new byte[len];

		for (int i = 0; i < len; i++) {
			int index = i * 2;
			int b = Integer.parseInt(hex.substring(index, index + 2), 16);
			bytes[i] = (byte) b;
		}

		return bytes;
	}

	/**
	 * Sends status 10 before starting, connects off the main thread, then reports status 6 on
	 * success or 7 on failure.
	 */
	public class BluetoothConnectTask extends BackgroundTask<Void, Void, Boolean> {

		private String address;

		public BluetoothConnectTask(String address) {
			this.address = address;
		}

		@Override
		protected Boolean doInBackground(Void... x) {
			return connectInBackground(x);
		}

		@Override
		protected void onPostExecute(Boolean arg) {
			onConnectResult(arg);
		}

		@Override
		protected void onPreExecute() {
			BluetoothPrinterService.this.sendStatus(10);
			super.onPreExecute();
		}
		
		protected Boolean connectInBackground(Void...params) {
			// A null address leaves the socket untouched and simply returns the current connected
			// flag.
			if(address == null) {
				return connected;
			}
			// BluetoothAdapter.getRemoteDevice accepts only upper-case addresses and throws
			// IllegalArgumentException otherwise, which the catch below turns into a failed
			// connect.
			address = address.toUpperCase(Locale.getDefault());
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
				// Null rather than false marks a missing or disabled adapter; onConnectResult
				// treats it as final and stops further retries.
				return null;
			}
			try {
				remoteDevice = bluetoothAdapter.getRemoteDevice(address);
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Builds an insecure RFCOMM socket on channel 1 through reflection; any reflection
				// failure lands in the catches below with connected left false.
				Method m = remoteDevice.getClass().getMethod(
						"createInsecureRfcommSocket", new Class[] { int.class });
				socket = (BluetoothSocket) m.invoke(remoteDevice, Integer.valueOf(1));
				// An ongoing device discovery slows a connection attempt, so it is cancelled
				// before connect.
				if (bluetoothAdapter.isDiscovering()) {
					bluetoothAdapter.cancelDiscovery();
				}
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				socket.connect();
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				connected = true;
			} catch (IOException e) {
				try {
					closeStreams();
					socket.close();
					connected = false;
					DebugLog.error(deviceName, "Socket closed because of an error. ", e);
				} catch (IOException e1) {
					connected = false;
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				connected = false;
			} catch (IllegalArgumentException e) {
				connected = false;
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				connected = false;
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				connected = false;
				e.printStackTrace();
			}

			// A successful socket connect sets connected to true; the ACL_CONNECTED broadcast
			// also sets it when the link comes up.
			return connected;
			
		}
		
		protected void onConnectResult(Boolean result) {
			if(result != null) {
				if(result) {
					BluetoothPrinterService.this.sendStatus(6);
				} else {
					BluetoothPrinterService.this.sendStatus(7);
				}
			} else {
				// Setting retryCount to 3 makes the next sendWithRetry report status 9 instead of
				// trying again.
				BluetoothPrinterService.this.sendStatus(7);
				// can't connect - give up
				retryCount = 3;
			}
		}
	}
	/**
	 * Retry trace: counts 0, 1 and 2 each start a new async connect; at 3 it reports status 9 and
	 * resets to 0, so the next call starts a fresh round. The count grows when an attempt starts,
	 * not when it fails.
	 */
	private void sendWithRetry(String address) {
		closeSocket();
		if (this.retryCount < 3) {
			connect(address);
			this.retryCount++;
		} else {
			sendStatus(9);
			this.retryCount = 0;
		}
	}

	private void notifyStatus(Integer what) {
		sendStatus(what);
	}

	/**
	 * ACL events count only when the device address matches deviceAddress; adapter off or turning
	 * off reports 4, on or turning on reports 5.
	 */
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
				BluetoothDevice device = (BluetoothDevice) intent
						.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
				if (device != null) {
					String addr = device.getAddress();
					if ((addr == null)
							|| (!addr.equals(BluetoothPrinterService.this.deviceAddress)))
						return;
					connected = true;
					notifyStatus(6);
				}
			} else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
				BluetoothDevice device = (BluetoothDevice) intent
						.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
				if (device != null) {
					String addr = device.getAddress();
					if ((addr == null)
							|| (!addr.equals(BluetoothPrinterService.this.deviceAddress)))
						return;
					connected = false;
					notifyStatus(8);
				}
			} else if (action
					.equals("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED")) {
				connected = false;
				notifyStatus(8);
			} else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
				int state = intent.getIntExtra(
						"android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					notifyStatus(4);
					break;
				case BluetoothAdapter.STATE_ON:
					notifyStatus(5);
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					notifyStatus(5);
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					notifyStatus(4);
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The receiver may not be registered, because onStartCommand never ran or message 11
			// already removed it, and unregisterReceiver then throws, so the error is ignored.
			unregisterReceiver(bluetoothReceiver);
		} catch (Exception localException) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		registerReceiver(this.bluetoothReceiver, filter);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Swallows every exception, including the one raised when no socket has been created yet.
	 */
	public void closeSocket() {
		try {
			closeStreams();
			this.socket.close();
			DebugLog.d(deviceName, "BT closed");
		} catch (Exception localException) {
		}
	}

	/**
	 * The input stream is closed first; if that throws, the output stream stays open.
	 */
	public void closeStreams() {
		try {
			this.inputStream.close();
			this.outputStream.close();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public void connect(String address) {
		// The address is stored before the task runs so the receiver can match ACL events during
		// the connect.
		this.deviceAddress = address;
		new BluetoothConnectTask(address).execute(new Void[0]);
	}

	@Override
	public void onClientMessage(Message msg) {
		BaseBundle data = msg.getData();
		switch (msg.what) {
		case 1:
			if (this.outputStream != null) {
				// Writing a single zero byte tests whether the existing link still accepts data.
				this.connected = writeBytes(new byte[1]);
			} else {
				this.connected = false;
			}
			String address = data.getString("address");
			// An existing link is reused for the same address when the test write succeeded;
			// otherwise a new connect starts.
			if ((address.equals(this.deviceAddress)) && (this.connected)) {
				sendStatus(6);
			} else
				connect(address);
			break;
		case 3:
			if (this.connected) {
				String msgString = data.getString("printData");
				// Jobs are split on a pipe with optional surrounding spaces, so "1B40 | 0A" gives
				// "1B40" and "0A". Each job is a separate write, and the first failed write
				// reports failure and skips the remaining jobs.
				List pendingJobs = Arrays.asList(msgString.split("\\s?\\|\\s?"));
				for (Iterator iterator = pendingJobs.iterator(); iterator.hasNext();) {
					String job = (String) iterator.next();
					byte[] bytes = hexToBytes(job);
					this.connected = writeBytes(bytes);
					if (!this.connected) {
						sendStatus(9);
						break;
					}
				}
			} else {
				sendStatus(9);
				// A print request with no link ends the current retry round.
				this.retryCount = 0;
			}
			break;
		case 2:
			// The reset flag zeroes the counter so a full three attempts are available again.
			boolean reset = data.getBoolean("reset");
			if (reset) {
				this.retryCount = 0;
			}
			if (!this.connected) sendWithRetry(this.deviceAddress);
			break;
		case 8:
			// Closes the socket and streams and marks the link down without waiting for a
			// disconnect broadcast.
			closeSocket();
			this.connected = false;
			break;

		case 11:
			try {
				unregisterReceiver(this.bluetoothReceiver);
			} catch (Exception localException) {
			}
			break;
		}
	}

	/**
	 * Any exception, including one from a stream that was never opened, returns false, and callers
	 * store that result in connected.
	 */
	public boolean writeBytes(byte[] bytes) {
		try {
			this.outputStream.write(bytes);
		} catch (Exception e) {
			DebugLog.error(deviceName, "Write failed", e);
			return false;
		}

		return true;
	}
}
