/*
 * Supplies the offline sync view model's fully qualified class name.
 */
package app.sync2;

public abstract class SyncViewModelNames {

    public static String offlineSyncViewModelClassName() {
        return "com.garreno.teltalio.ui.sync.OfflineSyncViewModel";
    }

}
