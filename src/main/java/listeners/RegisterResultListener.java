package listeners;

import smartmeter.DataRecord;

/** Takes the data record chosen for one register of an M-Bus channel. */
public interface RegisterResultListener {
    void onRegisterValue(int registerIndex, DataRecord record);
}
