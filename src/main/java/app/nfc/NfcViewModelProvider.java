/*
 * Returns the NFC view-model class name after passing it through StringLookup.lookup and casting
 * the result to String.
 */
package app.nfc;

import ue.StringLookup;

import yg.ClassNameProvider;

public abstract class NfcViewModelProvider implements ClassNameProvider {
    public static String getViewModel() {
        return (String) StringLookup.lookup(NfcViewModelName.getClassName());
    }
}
