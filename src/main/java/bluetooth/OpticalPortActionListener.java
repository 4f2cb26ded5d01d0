package bluetooth;

import devices.OpticalPortDevice;

/**
 * Takes the actions on a saved optical port row: picking it, opening its details, removing it.
 * The devices screen names them onDeviceSelected and onDetailsRequested, the connection dialog
 * onPortSaved, onPortDetails and onPortRemoved; each implements only its own names.
 */
public interface OpticalPortActionListener {
    default void onDeviceSelected(OpticalPortDevice device) {
    }

    default void onDeviceChosen(OpticalPortDevice device) {
    }

    default void onDetailsRequested(OpticalPortDevice device) {
    }

    default void onPortSaved(OpticalPortDevice device) {
    }

    default void onPortDetails(OpticalPortDevice device) {
    }

    default void onPortRemoved(OpticalPortDevice device) {
    }

    default void onPortClicked(OpticalPortDevice device) {
        onDeviceSelected(device);
        onPortSaved(device);
    }

    default void onEditPort(OpticalPortDevice device) {
        onDetailsRequested(device);
        onPortDetails(device);
    }

    default void onDeletePort(OpticalPortDevice device) {
        onPortRemoved(device);
    }
}
