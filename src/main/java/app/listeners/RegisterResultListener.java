package app.listeners;

import smartmeter.DataRecord;

/** Takes the data record set for one register. */
public interface RegisterResultListener extends listeners.RegisterResultListener {
    void onRegisterResult(int register, DataRecord dataRecord);

    @Override
    default void onRegisterValue(int registerIndex, DataRecord record) {
        onRegisterResult(registerIndex, record);
    }
}
