/*
 * Contract for launching a scan and checking installation and support.
 */
package scan.camscanner;

import android.app.Activity;

public interface ScanApi {
	boolean startScan(Activity activity, int requestCode, ScanRequest scanRequest);

	boolean isSupported();

	boolean isInstalled();
}
