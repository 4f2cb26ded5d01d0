/*
 * Holds one LiveData of string Event values; this class never writes to it, and getNfcState hands
 * the same mutable instance to every caller.
 */
package com.garreno.teltalio.ui.nfc;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.utils.Event;

public final class NFCViewModel extends ViewModel {
    private final MutableLiveData<Event<String>> nfcState = new MutableLiveData<>();

    /**
     * Get the nfc state.
     *
     * @return the nfc state.
     */
    public final MutableLiveData<Event<String>> getNfcState() {
        return nfcState;
    }
}
