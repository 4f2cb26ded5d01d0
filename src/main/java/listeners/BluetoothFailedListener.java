package listeners;

/** The choices offered when the optical port could not be reached. */
public interface BluetoothFailedListener {
    void tryAgainBluetooth();

    void selectNewBluetooth();

    void selectNewMeterConfig();

    void clearDefaults();
}
