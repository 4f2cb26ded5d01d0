/*
 * Supplies a fixed, fully qualified view-model class name as a string.
 */
package app.nfc;

public abstract class NfcViewModelName {
    public static String getClassName() {
        return "com.garreno.teltalio.ui.nfc.NFCViewModel";
    }
}
