/*
 * Builds a fixed set of device-level checks. Each is an anonymous DiagnosticTask whose call()
 * reads one piece of platform state and packs three things into a DiagnosticResult: a title, a
 * message taken from string resources, and a pass/fail flag. Building the tasks runs nothing.
 * allChecks() only creates them in order, and the caller invokes call() on each one. Every task
 * uses the shared context, and versionCheck also uses the app name read once by the constructor.
 * Each call() also stores its title on the task itself, so getTitle() returns null until that task
 * has run.
 */
package app.diagnostics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.RootDetector;
import com.garreno.teltalio.utils.NfcUtils;
import com.garreno.teltalio.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.diagnostics2.DiagnosticResult;

public class DeviceDiagnostics {
    /**
     * Used by every task for string resources and system services. Each anonymous task holds a
     * reference to this enclosing instance, so the context lives as long as any task created from
     * it.
     */
    private final Context context;
    /**
     * Read once at construction, so versionCheck's title keeps the name resolved then. No other
     * task reads it.
     */
    private String appName;

    public DeviceDiagnostics(Context context) {
        this.context = context;
         appName = context.getString(R.string.app_name);
    }

    /**
     * Passes only when the external storage state string equals MEDIA_MOUNTED. Any other state
     * fails, including MEDIA_MOUNTED_READ_ONLY, removed and unmounted.
     */
    private DiagnosticTask storageCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                String storageState = Environment.getExternalStorageState();
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.storage_state));
                // Stores the title on the task itself through the inherited setter, separately
                // from the result's copy. Every task below repeats this pair of calls, so a caller
                // can read the title from either the task or the result once call() has run.
                setTitle(context.getString(R.string.storage_state));

                String message;
                boolean isSuccess;
                if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                    isSuccess = true;
                    message = context.getString(R.string.storage_state_accessible);
                } else {
                    message = context.getString(R.string.no_storage_available);
                    diagnosticResult.setSuccess(false);
                    isSuccess = false;
                }
                diagnosticResult.setMessage(message);
                // isSuccess decides the final flag on both branches, so this call sets the value
                // the result ends with.
                diagnosticResult.setSuccess(isSuccess);
                return diagnosticResult;
            }
        };
    }

    /**
     * Inverts the airplane-mode flag: the check passes when airplane mode is off and fails when it
     * is on.
     */
    private DiagnosticTask airplaneModeCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                boolean mode = SystemUtils.isAirplaneModeOn(context);
                diagnosticResult.setTitle(context.getString(R.string.airplane_mode));
                setTitle(context.getString(R.string.airplane_mode));

                String message;
                if (mode) {
                    message = context.getString(R.string.airplane_mode_is_on);
                    diagnosticResult.setSuccess(false);
                } else {
                    message = context.getString(R.string.airplane_mode_is_not_on);
                    diagnosticResult.setSuccess(true);
                }
                diagnosticResult.setMessage(message);
                return diagnosticResult;
            }
        };
    }

    /**
     * Reports total and available RAM as text formatted by SystemUtils.formatFileSize. It passes
     * only when available memory is above a fixed byte threshold.
     */
    private DiagnosticTask availableRamCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.available_ram));
                setTitle(context.getString(R.string.available_ram));

                ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                // getMemoryInfo fills the passed MemoryInfo in place. totalMem and availMem are
                // byte counts.
                actManager.getMemoryInfo(memoryInfo);

                long totalRam = memoryInfo.totalMem;
                long availableMemory = memoryInfo.availMem;

                String ramString = SystemUtils.formatFileSize(totalRam);
                String freeString = SystemUtils.formatFileSize(availableMemory);

                // 52428800 bytes is 50 × 1024 × 1024, that is 50 MiB. The comparison is strict, so
                // exactly 52428800 bytes available fails and 52428801 passes.
                boolean hasEnoughMemory = availableMemory > 52428800;
                // The format arguments are total first and free second, which must match the
                // placeholder order of available_heap_memory.
                String message = context.getString(R.string.available_heap_memory, ramString, freeString);
                diagnosticResult.setMessage(message);
                diagnosticResult.setSuccess(hasEnoughMemory);

                return diagnosticResult;
            }
        };
    }

    /**
     * The battery level comes from an app-level static getter, not a system service. The check
     * passes only above 10, so a reading of 10 fails and 11 passes.
     */
    private DiagnosticTask batteryCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.battery_test_result));
                setTitle(context.getString(R.string.battery_test_result));

                boolean hasEnoughBattery;
                int currentBatteryLevel = Teltalio.getBatteryLevel();
                hasEnoughBattery = currentBatteryLevel > 10;
                String batteryLevelInfo = context.getString(R.string.battery_level, currentBatteryLevel);

                diagnosticResult.setMessage(batteryLevelInfo);
                diagnosticResult.setSuccess(hasEnoughBattery);
                return diagnosticResult;
            }
        };
    }

    /**
     * Measures the data partition returned by Environment.getDataDirectory, not external storage.
     * Total size is block size × block count, and free space is block size × available blocks.
     */
    private DiagnosticTask freeStorageCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.free_storage));
                setTitle(context.getString(R.string.free_storage));

                File path = Environment.getDataDirectory();
                StatFs stat = new StatFs(path.getPath());
                // getBlockSize and getAvailableBlocks return int, but they are widened into long
                // locals here. The free-space product below is therefore computed in long and does
                // not overflow on large partitions.
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();

                // These long variants feed only the total-size string. The pass/fail decision uses
                // the free-space product.
                long blockSizeLong = stat.getBlockSizeLong();
                long blockCountLong = stat.getBlockCountLong();

                String storage = SystemUtils.formatFileSize(blockSizeLong * blockCountLong);

                long availableMemInBytes = blockSize * availableBlocks;
                // 600 * 1024 * 1024 is 629145600 bytes (600 MiB). It is evaluated as an int
                // constant, well below Integer.MAX_VALUE. For example, 700 MiB free passes and 500
                // MiB free fails.
                boolean canEmployeeUse = availableMemInBytes > 600 * 1024 * 1024;
                String storageString = SystemUtils.formatFileSize(availableMemInBytes);

                // Formatted as free space first, then total size, matching the placeholders of
                // free_memory_of.
                String diagnosticMessage = context.getString(R.string.free_memory_of, storageString, storage);

                diagnosticResult.setMessage(diagnosticMessage);
                diagnosticResult.setSuccess(canEmployeeUse);
                return diagnosticResult;
            }
        };
    }

    /**
     * Success mirrors SystemUtils.isGpsEnabled directly, and the message picks the enabled or
     * not-available string to match.
     */
    private DiagnosticTask gpsCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                boolean isGpsEnabled = SystemUtils.isGpsEnabled(context);
                diagnosticResult.setTitle(context.getString(R.string.gps_info));
                setTitle(context.getString(R.string.gps_info));

                String message;
                message = isGpsEnabled ? context.getString(R.string.gps_is_enabled) :
                        context.getString(R.string.gps_is_not_available);
                diagnosticResult.setMessage(message);
                diagnosticResult.setSuccess(isGpsEnabled);
                return diagnosticResult;
            }
        };
    }

    /**
     * Passes only when isPlayServicesAvailable reports success. The failure message is formatted
     * with a support contact as its single argument.
     */
    private DiagnosticTask playServicesCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.google_play_services));
                setTitle(context.getString(R.string.google_play_services));
                boolean isPlayServicesAvailable = isPlayServicesAvailable(context);

                String message;
                if (isPlayServicesAvailable) {
                    message = context.getString(R.string.google_play_services_found);
                } else {
                    message = context.getString(R.string.play_services_not_found_message, "support@vendor.example");
                }
                diagnosticResult.setMessage(message);
                diagnosticResult.setSuccess(isPlayServicesAvailable);
                return diagnosticResult;
            }
        };
    }

    /**
     * Checks through SystemUtils.isIntentResolvable whether some installed activity can handle the
     * scan intent action. The intent is only resolved here and never started.
     */
    private DiagnosticTask barcodeScannerCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                Intent barcodeIntent = new Intent("com.google.zxing.client.android.SCAN");
                diagnosticResult.setTitle(context.getString(R.string.barcode_scanner));
                setTitle(context.getString(R.string.barcode_scanner));

                String message;
                boolean isResolvable = SystemUtils.isIntentResolvable(barcodeIntent, context);
                if (isResolvable) {
                    message = context.getString(R.string.barcode_scanner_installed);
                } else {
                    message = context.getString(R.string.please_install_zxing);
                }
                diagnosticResult.setMessage(message);
                diagnosticResult.setSuccess(isResolvable);
                return diagnosticResult;
            }
        };
    }

    /**
     * Success mirrors NfcUtils.isNfcEnabled, and the message picks the available or not-available
     * string to match.
     */
    private DiagnosticTask nfcCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.nfc_availability));
                setTitle(context.getString(R.string.nfc_availability));


                String message;
                boolean isNfcAvailable = NfcUtils.isNfcEnabled(context);
                if (isNfcAvailable) {
                    message = context.getString(R.string.nfc_is_available);
                } else {
                    message = context.getString(R.string.nfc_is_not_available);
                }
                diagnosticResult.setMessage(message);
                diagnosticResult.setSuccess(isNfcAvailable);
                return diagnosticResult;
            }
        };
    }

    private DiagnosticTask rootCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.rooted_device_test));
                setTitle(context.getString(R.string.rooted_device_test));

                boolean isRooted;
                String message;

                RootDetector rootDetector = new RootDetector();
                // The || chain short-circuits. The second probe runs only if the first returns
                // false, and the third only if both earlier ones return false, so the first
                // positive probe decides the result.
                isRooted = rootDetector.firstRootCheck() || rootDetector.secondRootCheck() || rootDetector.thirdRootCheck();

                if (isRooted) {
                    message = context.getString(R.string.device_is_rooted);
                } else {
                    message = context.getString(R.string.device_is_not_rooted);
                }
                diagnosticResult.setMessage(message);
                // Success is the inverse of the root result: a rooted device fails the check.
                diagnosticResult.setSuccess(!isRooted);
                return diagnosticResult;
            }
        };
    }

    private DiagnosticTask networkCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.network_info));
                setTitle(context.getString(R.string.network_info));
                String diagnosticMessage;
                String currentNetworkState;
                String networkType;
                // A null type name is read as no active network. In that case only the not-active
                // message is set.
                networkType = SystemUtils.getActiveNetworkTypeName(context);

                if (networkType == null) {
                    diagnosticMessage = context.getString(R.string.network_is_not_Active);
                    diagnosticResult.setMessage(diagnosticMessage);
                } else {
                    currentNetworkState = context.getString(R.string.network_type, networkType);
                    String networkStateMessageValue = context.getString(R.string.network_is_active);
                    // compareTo(...) == 0 is an exact, case-sensitive match. Only the lowercase
                    // names "wifi" and "mobile" get extra detail lines, and any other type name
                    // gets just the network-type line.
                    if (networkType.compareTo("wifi") == 0) {
                        int strength = wifiSignalLevel();
                        String signalStrength = SystemUtils.getWifiSignalStrengthText(context, strength);
                        // The Wi-Fi detail appends the status text and a signal text built from
                        // wifiSignalLevel(), each on its own line.
                        currentNetworkState += "\n" + SystemUtils.getWifiStatus(context) + "\n" + signalStrength;
                    } else if (networkType.compareTo("mobile") == 0) {
                        // The mobile detail appends the mobile data status and the network type
                        // name, each on its own line.
                        currentNetworkState += "\n" + SystemUtils.getMobileDataStatus(context) + "\n" + SystemUtils.getNetworkTypeName(context);
                    }
                    // The active-state string and the accumulated multi-line state are the two
                    // format arguments, in that order.
                    diagnosticMessage = context.getString(R.string.network_diagnostic, networkStateMessageValue, currentNetworkState);
                    diagnosticResult.setMessage(diagnosticMessage);
                    diagnosticResult.setSuccess(true);
                }
                return diagnosticResult;
            }
        };
    }

    private DiagnosticTask systemInfoCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                diagnosticResult.setTitle(context.getString(R.string.system_info));
                setTitle(context.getString(R.string.system_info));
                // Only the os.version system property is checked for null. A null fails the check
                // and replaces the whole message, while the Build fields are used as read.
                String os = System.getProperty("os.version");
                String incremental = Build.VERSION.INCREMENTAL;
                // Build.VERSION.SDK is the API level as a string, which the string resource can
                // take directly.
                String sdk = Build.VERSION.SDK;


                String dev = Build.DEVICE;
                String model = Build.MODEL;
                String product = Build.PRODUCT;
                if (os != null) {
                    diagnosticResult.setMessage(context.getString(R.string.system_information, os, incremental,
                            sdk, dev, model, product));
                    diagnosticResult.setSuccess(true);
                } else {
                    diagnosticResult.setMessage(context.getString(R.string.details_not_found));
                    diagnosticResult.setSuccess(false);
                }
                return diagnosticResult;
            }
        };
    }

    private DiagnosticTask versionCheck() {
        return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                DiagnosticResult diagnosticResult = new DiagnosticResult();
                // The title embeds the app name captured by the constructor.
                diagnosticResult.setTitle(context.getString(R.string.version, appName));
                setTitle(context.getString(R.string.version, appName));
                String version = SystemUtils.getVersionName();
                // Falls back to "Not applicable" when no update record is stored under
                // VERSION_UPDATED.
                String versionUpdated = AppPreferences.getStringPref(context, AppPreferences.VERSION_UPDATED,
                        "Not applicable");
                // The message is formatted before the null test. It is used only when version is
                // non-null; otherwise the details-not-found text replaces it.
                String message = (context.getString(R.string.version_updated_string, version, versionUpdated));
                if (version != null) {
                    diagnosticResult.setMessage(message);
                    diagnosticResult.setSuccess(true);
                } else {
                    diagnosticResult.setMessage(context.getApplicationContext().getString(R.string.details_not_found));
                    diagnosticResult.setSuccess(false);
                }

                return diagnosticResult;
            }
        };
    }

    /**
     * Converts the current connection's RSSI to a small integer level. Below API 30 (R), the
     * static calculateSignalLevel(rssi, 5) gives a value from 0 to 4. From R on, the instance
     * method gives 0 to getMaxSignalLevel(), which is scaled by 5/max and rounded. With a max of
     * 4, level 3 gives 3 × 1.25 = 3.75, which rounds to 4, and level 4 gives 5.
     */
    private int wifiSignalLevel() {
        int quality;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int level = wifiInfo.getRssi();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            quality = WifiManager.calculateSignalLevel(level, 5);
        } else {
            float scaledLevel =  (float) wifiManager.calculateSignalLevel(level)  * (5f / wifiManager.getMaxSignalLevel());
            quality = Math.round(scaledLevel);
        }
        return quality;
    }

    /**
     * isGooglePlayServicesAvailable returns a ConnectionResult code, and 0 is
     * ConnectionResult.SUCCESS. Any other code, such as a missing or outdated install, yields
     * false. The method is static, so it can be called without a DeviceDiagnostics instance.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        return (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0);
    }

    /**
     * Returns 13 newly created tasks in display order, from system info to the root check. The raw
     * List holds DiagnosticTask elements, none of which has run yet, so their titles are still
     * null.
     */
    public List allChecks() {
        List<DiagnosticTask> taskList = new ArrayList<>();
        taskList.add(systemInfoCheck());
        taskList.add(versionCheck());
        taskList.add(freeStorageCheck());
        taskList.add(availableRamCheck());
        taskList.add(storageCheck());
        taskList.add(batteryCheck());
        taskList.add(barcodeScannerCheck());
        taskList.add(nfcCheck());
        taskList.add(playServicesCheck());
        taskList.add(gpsCheck());
        taskList.add(airplaneModeCheck());
        taskList.add(networkCheck());
        taskList.add(rootCheck());
        return taskList;
    }
}
