/*
 * Subclass of BluetoothMeterBackgroundService that adds nothing, so it behaves exactly as its
 * parent.
 */
package com.garreno.teltalio.services;

import teltalio.edm.com.smartmeter.bluetooth.BluetoothMeterBackgroundService;

public class TeltalioMessengerBackgroundService extends BluetoothMeterBackgroundService {
}
