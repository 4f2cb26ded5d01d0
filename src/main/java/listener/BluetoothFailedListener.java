package listener;

/**
 * The connection wizard's steps after a failure: go on, finish, close, forget the meter
 * configuration, or change the optical port.
 */
public interface BluetoothFailedListener extends listeners.BluetoothFailedListener {
    void onContinue();

    void onFinish();

    void onClose();

    void onClear();

    void onChangePort();

    @Override
    default void tryAgainBluetooth() {
        onContinue();
    }

    @Override
    default void selectNewBluetooth() {
        onChangePort();
    }

    @Override
    default void selectNewMeterConfig() {
        onClear();
    }

    @Override
    default void clearDefaults() {
        onClose();
    }
}
