/*
 * Reports whether NFC hardware is present and switched on, and hands out the default NFC adapter
 * only when it is.
 */
package com.garreno.teltalio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

public abstract class NfcUtils {

    /**
     * Returns null when NFC is absent or turned off, so callers must check for null before use.
     */
    public static NfcAdapter getNfcAdapter(Context context) {
        if (isNfcEnabled(context)) {
            return NfcAdapter.getDefaultAdapter(context);
        } else {
            return null;
        }
    }

    /**
     * Checks only that the device declares NFC hardware, not whether NFC is switched on.
     */
    public static boolean hasNfcFeature(PackageManager packageManager) {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /**
     * Any exception, such as a null NfcManager on devices without the service, is reported as
     * false.
     */
    public static boolean isNfcEnabled(Context context) {
        try {
            NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
            NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
            return nfcAdapter != null && nfcAdapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }
 }
