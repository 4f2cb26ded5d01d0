package com.garreno.teltalio.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Size;
import android.view.View;
import android.widget.TabWidget;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.google.android.gms.common.ConnectionResult;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import app.icons.MapIconIds;
import app.logging.DebugLog;
import lombok.SneakyThrows;
import app.forms.StoragePaths;
import app.errors.ResponseException;

/**
 * General purpose system utilities.
 * <p>
 */
public abstract class SystemUtils {

    /**
     * Checks if cellular data connection is available on this device.
     *
     * @param context the context
     * @return true, if cellular data network is available
     * @see #hasConnectedMobileNetwork(Context)
     */
    public static boolean isMobileDataConnected(Context context) {
        return hasConnectedMobileNetwork(context);
    }

    /**
     * Checks if cellular data mobile network is connected.
     * @param context the context
     * @return true, if connected os data network
     */
    public static boolean hasConnectedMobileNetwork(Context context) {
        return hasConnectedNetwork(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Checks if this device is connected to a network of a certain type (Mobile/Wi-fi)
     *
     * @param context the context
     * @param type    type of network to check for (type is a value of ConnectivityManager values)
     * @return true, if there is a connection of this network type
     */
    private static boolean hasConnectedNetwork(Context context, int type) {
        ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return hasConnectedNetworkOfType(connManager, type);
    }

    /**
     * Checks if this device is connected to a network of a certain type (Mobile/Wi-fi)
     *
     * @param connManager the connectivity manager
     * @param type        type of network to check for (type is a value of ConnectivityManager values)
     * @return true, if there is a connection of this network type
     */
    private static boolean hasConnectedNetworkOfType(ConnectivityManager connManager, int type) {
        // Scans every network, not just the active one. It returns true as soon as any network of
        // the requested type is connected. Entries whose NetworkInfo is null are skipped.
        boolean connected = false;
        Network[] networks = connManager.getAllNetworks();
        NetworkInfo networkInfo;
        for (Network network : networks) {
            networkInfo = connManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == type && networkInfo.isConnected()) {
                connected = true;
                break;
            }
        }
        return connected;
    }

    /**
     * Compares fully qualified class names. Integer.MAX_VALUE keeps the list from being truncated.
     * From API 26 the system lists only this app's own services.
     */
    public static boolean isServiceRunning(Context context, String classname) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (classname.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // True as soon as an active network exists, even one still connecting. isNetworkConnected
        // also requires a completed connection.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Checks if wi-fi network is connected on this device.
     * @param context the context
     * @return true if connected to wi-fi network
     */
    public static boolean isWifiConnected(Context context) {
        return hasConnectedWifi(context);
    }

    /**
     * Checks if wi-fi is connected on this device.
     *
     * @param context the context
     * @return true, if wi-fi connection available
     */
    public static boolean hasConnectedWifi(Context context) {
        return hasConnectedNetwork(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Returns a nicely formatted version of the mobile data connection state.
     * E.g. "Mobile data is turned on" or "Mobile data is turned off"
     *
     * @param context the context
     * @return formatted string representing the mobile data connection state
     */
    public static String getMobileDataStatus(Context context) {
        return isMobileDataConnected(context) ? context.getString(R.string.mobile_data_is_active) : context.getString(R.string.mobile_data_is_not_active);
    }

    /**
     * Gets the network type.
     *
     * @param context the context
     * @return the network type
     */
    public static String getNetworkTypeName(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        String networkTypeName = "";
        // Reading the network type needs READ_PHONE_STATE. Without it, the missing-permissions
        // text is shown in place of a type name.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            networkType = tm.getNetworkType();
            // Types not listed here, such as NR, fall to "UNKNOWN". NETWORK_TYPE_HSPAP is shown as
            // "HSDPA+".
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_LTE://13 (0xd)
                    networkTypeName = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA://10 (0xa)
                    networkTypeName = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP://15 (0xf)
                    networkTypeName = "HSDPA+";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA://8 (0x8)
                    networkTypeName = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA://9 (0x9)
                    networkTypeName = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS://3 (0x3)
                    networkTypeName = "UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE://2 (0x2)
                    networkTypeName = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS://1 (0x1)
                    networkTypeName = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT://7 (0x7)
                    networkTypeName = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA://4 (0x4)
                    networkTypeName = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD://14 (0xe)
                    networkTypeName = "eHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN://11 (0xb)
                    networkTypeName = "iDen";
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM://16 (0x10)
                    networkTypeName = "GSM";
                    break;
                default:
                    networkTypeName = "UNKNOWN";
            }
        } else {
            networkTypeName = context.getString(R.string.missing_permissions);
        }
        // Every branch ends up wrapped in the network_signal format string.
        networkTypeName = context.getString(R.string.network_signal, networkTypeName);
        return networkTypeName;
    }

    /**
     * Sets the tab colors.
     *
     * @param numberOfTabs   the number of tabs
     * @param tabWidget      the tab widget
     * @param colorToSetNow       the color
     */
    public static void setTabColors(final int numberOfTabs, final TabWidget tabWidget, final int colorToSetNow) {
        // numberOfTabs must not exceed the widget's child count. Past the end, getChildAt returns
        // null and setBackgroundColor throws.
        for (int i = 0; i < numberOfTabs; i++) {
            View v = tabWidget.getChildAt(i);
            v.setBackgroundColor(colorToSetNow);
        }
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Basic helper to compress some voodoo statements necessary in order to show the user current wi-fi link status.
     *
     * @param context the context
     * @return nicely formatted message string.
     */
    public static String getWifiStatus(Context context) {
        return SystemUtils.isWifiConnected(context) ? context.getString(R.string.wifi_is_active) : context.getString(R.string.wifi_is_not_active);
    }

    public static String getGpsStatus(Context context) {
        return SystemUtils.isGpsEnabled(context) ? context.getString(R.string.gps_is_enabled) : context.getString(R.string.gps_is_not_available);
    }

    /**
     * Formats int data into a wi-fi strength string.
     * @param context the context
     * @param rssiLevel wi-fi strength
     * @return  relevant string
     */
    public static String getWifiSignalStrengthText(final Context context, final int rssiLevel) {
        String wifiSignalText;
        // Levels 3 to 5 all read as good. Any other value, including 0 and negatives, reads as no
        // signal.
        switch (rssiLevel) {
            case 1:
                wifiSignalText = context.getString(R.string.weak_signal);
                break;
            case 2:
                wifiSignalText = context.getString(R.string.low_signal);
                break;
            case 3:
            case 4:
            case 5:
                wifiSignalText = context.getString(R.string.good_signal);
                break;
            default:
                wifiSignalText = context.getString(R.string.wifi_no_signal); }
        return wifiSignalText;
    }

    /**
     * Format file size string.
     *
     * @param size the size
     * @return the formatted file size string
     */
    public static String formatFileSize(float size) {
        // Values are divided by 1024 at each step, and GB is the largest unit. For example, 1536
        // gives "1.5KB", 1572864 gives "1.5MB", and 2048 GB stays "2048GB".
        if (size >= 1024) {
            String suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "GB";
                    size /= 1024;
                }
            }

            // Up to two decimals with no trailing zeros, and no space before the unit.
            // DecimalFormat uses the default locale, so the separator may be a comma.
            DecimalFormat df = new DecimalFormat("#.##");
            StringBuilder resultBuffer = new StringBuilder(df.format(size));
            resultBuffer.append(suffix);
            return resultBuffer.toString();
        }
        // Below 1024 the raw float is printed, so 512 gives "512.0 bytes".
        return size + " bytes";
    }

    public static String replaceBaseUrl(String uriOrUrl){
        // Replaces every occurrence of the external directory path, not only a leading one. A null
        // argument throws.
        if(uriOrUrl.contains(StoragePaths.appExternalDir)){
            uriOrUrl = uriOrUrl.replace(StoragePaths.appExternalDir, StoragePaths.appInternalDir);
        }
        return uriOrUrl;
    }

    /*
     * Check if user's locale is set to English
     */
    public static boolean isEnglishLocale() {
        final Locale defaultLocale = Locale.getDefault();
        // Only en_GB and en_US match. Other English locales, and plain "en" with no country,
        // return false.
        return (defaultLocale.equals(Locale.UK) || defaultLocale.equals(Locale.US));
    }

    /**
     * Get available memory mb available on this device.
     *
     * @return the available memory in MB
     */
    public static long getAvailableMemoryMb() {
        Runtime rt = Runtime.getRuntime();
        long total = rt.totalMemory();
        long free = rt.freeMemory();
        long used = total - free;
        // This is heap headroom for this process, not device memory. Each term is truncated to
        // whole MB separately. For example, max 256 MB, total 64 MB and free 16 MB give 256 - 48 =
        // 208.
        return (rt.maxMemory() / 1048576L) - (used / 1048576);
    }

    public static int getBackCameraMegapixels(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        String[] cameraIds = null;

        try {
            cameraIds = manager.getCameraIdList();
        } catch (CameraAccessException e) {
            // If the camera list cannot be read, the user gets a toast and the method returns -1.
            MessageUtils.showToast(context, "Cannot access the camera.");
            e.printStackTrace();
        }

        // -1 is also returned when no back-facing camera is found.
        float maxResolution = -1;
        if (cameraIds == null) return (int) maxResolution;
        for (String camID : cameraIds) {
            try {
                CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(camID);
                if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                    Size resolution = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                    // Divides by 1,000,000. A 4000 x 3000 sensor gives 12,000,000 / 1,000,000 =
                    // 12.
                    float megapixels = (long) (resolution.getWidth() * resolution.getHeight()) / 1000000f;
                    if (megapixels > maxResolution)
                        maxResolution = megapixels;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
                // Stops scanning at the first camera that fails and keeps the best value found so
                // far.
                break;
            }
        }
        return (int) maxResolution;
    }

    /**
     * Gets the fallback version name, used when the version name can't be found.
     *
     * @return the fallback version name
     */
    private static String getFallbackVersionName() {
        return "2.23.020";
    }

    public static String getActiveNetworkTypeName(Context context) {
        String networkType = null;
        // Mobile wins when both are connected. Returns null when neither is connected.
        if (hasConnectedMobileNetwork(context)) networkType = "mobile";
        else if (hasConnectedWifi(context)) networkType = "wifi";
        return networkType;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            // Returns 0 when the package cannot be found.
            versionCode = Teltalio.getAppContext().getPackageManager().
                    getPackageInfo(Teltalio.getAppContext().
                            getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getVersionName() {
        String versionName;
        try {
            versionName = Teltalio.getAppContext().getPackageManager().
                    getPackageInfo(Teltalio.getAppContext().
                            getPackageName(), 0).versionName;

        } catch (Exception e) {
            // Any failure, including a null application context, gives the fixed fallback name.
            versionName = getFallbackVersionName();
        }
        return versionName;
    }

    /**
     * Gets the drawable resource id by name.
     *
     * @param filename The name of the drawable resource
     * @return the named drawable resource id, if nothing matches the blank symbol.
     */
    public static int getDrawableIdByName(String filename) {
        // Field name is built from the file name
        int drawableId = 0;
        // Null or empty names skip the lookup and return the blank symbol without logging.
        if (filename != null && filename.length() > 0) {
            try {
                String field = filename;
                // Java field names cannot start with a digit, so one is prefixed with "_".
                if (Character.isDigit(field.charAt(0))) {
                    field = "_" + field;
                }
                // Hyphens and whitespace become underscores, then the name is lowercased. For
                // example, "10-Tree Top" becomes "_10_tree_top".
                Field drawableResources =
                        MapIconIds.class.getField(
                                field.
                                        replaceAll("([-\\s])", "_").
                                        toLowerCase()
                        );
                drawableId = drawableResources.getInt(null);
            } catch (Exception e) {
                DebugLog.error("RW", "Failure to get drawable id.", e);
            }
        }
        // A missing field and a field whose value is 0 both give symbol_blank.
        if (drawableId == 0)
            return R.drawable.symbol_blank;
        else
            return drawableId;
    }

    /**
     * Gets the storage directory.
     *
     * @return the storage directory
     */
    public static File getStorageDirectory() {
        // Falls back to internal app storage when external storage is not mounted read-write.
        if (SystemUtils.isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return Teltalio.getAppContext().getFilesDir();
        }
    }

    /**
     * Gets current GMS status, installed, update required or not installed.
     *
     * @param context the context
     * @return the google play services status
     */
    public static String getGooglePlayServicesStatus(final Context context) {
        String gmsMessage;
        int isInstalled = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // SUCCESS reports the GMS version. SERVICE_VERSION_UPDATE_REQUIRED adds a requires-update
        // suffix. Every other result, such as missing or disabled, reports not found.
        if (isInstalled == ConnectionResult.SUCCESS) {
            gmsMessage = getGmsVersionName(context);
        } else if (isInstalled == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            gmsMessage = getGmsVersionName(context) + " (" + context.getString(R.string.requires_update) + ")";
        } else {
            gmsMessage = context.getString(R.string.not_found);
        }
        return gmsMessage;
    }

    public static Intent createSmsIntent(final Context context, final String message, final String number) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + number));
        // Returns null when no app handles smsto, so callers must check before starting it.
        if (sendIntent.resolveActivity(context.getPackageManager()) == null) return null;
        sendIntent.putExtra("sms_body", message);
        return sendIntent;
    }

    /**
     * Return the version name of GMS.
     *
     * @param context the context
     * @return version name
     */
    private static String getGmsVersionName(Context context) {
        String gms = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            // Reports the numeric versionCode as text, not the versionName.
            gms = pinfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            gms = context.getString(R.string.unknown);
        }
        return gms;
    }

    /**
     * Gets the external files directory.
     *
     * @return the external files directory
     */
    public static File getExternalFilesDirectory() {
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback then
        // goes to getStorageDirectory.
        if (Teltalio.getAppContext().getExternalFilesDir(null) != null) {
            return Teltalio.getAppContext().getExternalFilesDir(null);
        } else {
            return getStorageDirectory();
        }
    }

    /**
     * Converts a Uri's string path to a java File.
     *
     * @param uriString to convert
     * @return the java file
     * @throws URISyntaxException the uRI syntax exception
     */
    public static File uriStringToFile(String uriString) throws URISyntaxException {
        // After the path rewrite, the string must be an absolute file: URI. Otherwise the File
        // constructor throws IllegalArgumentException.
        return new File(new URI(SystemUtils.replaceBaseUrl(uriString)));
    }

    /**
     * Is airplane mode on boolean.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isAirplaneModeOn(Context context) {
        // Defaults to 0, meaning off, when the setting is absent.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Is bluetooth enabled.
     *
     * @return the boolean
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // There is no adapter on devices without Bluetooth hardware.
        if (bluetoothAdapter == null) return false;
        if (!bluetoothAdapter.isEnabled()) return false;
        return true;
    }

    /**
     * Is audio in call boolean.
     *
     * @param context the context
     * @return the boolean
     */
    public static boolean isAudioInCall(Context context) {
        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return (am.getMode() == AudioManager.MODE_IN_CALL);
    }

    /**
     * Is intent resolvable.
     *
     * @param intent  the intent
     * @param context the context
     * @return boolean Intent resolvable
     */
    public static boolean isIntentResolvable(final Intent intent, final Context context) {
        // MATCH_DEFAULT_ONLY limits the match to activities in CATEGORY_DEFAULT. Those are the
        // ones an implicit startActivity can launch.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() > 0;
        return isIntentSafe;
    }

    /**
     * Check if the network is connected.
     *
     * @param context the activity that called this method
     * @return true if the network is currently connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Checks if is external storage mounted with read and write access.
     *
     * @return true, if is external storage mounted
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Checks if is GPS enabled.
     *
     * @param context the context
     * @return true, if is GPS enabled
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so network-based location being on still gives false.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static abstract class IntentHelper {
        /**
         * Creates an intent for a file to the specified action.
         *
         * @param action Intent action
         * @param file   The file for the intent to take action
         * @return android implicit intent with file Uri
         */
        public static Intent createFileIntent(Context context, File file, String action) {
            Intent intent = new Intent(action);
            // A null file leaves EXTRA_OUTPUT unset. The provider authority is the package name
            // plus ".provider" and must match the one declared for FileProvider. Otherwise
            // getUriForFile throws.
            attachFileOutput(context, intent, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        }

        /**
         * Create an intent with Uri, optionally targeting a package and class
         *
         * @param action      The action, like android.intent.action.VIEW
         * @param data        The data Uri
         * @param packageName The target application's package
         * @param className   The target class name
         * @return android intent with the given target
         */
        public static Intent createActionIntent(Context context, String action, String data, @Nullable String fileMimeType,
                                                String packageName, String className) {
            Intent intent = new Intent(action);

            if (data != null) {
                intent.setData(Uri.parse(data));
            }

            if (data != null && data.startsWith("file://")) {
                setFileDataFromUri(context, intent, Uri.parse(data), fileMimeType);
            }

            if (packageName != null) {
                intent.setPackage(packageName);
            }

            // packageName must not be null when className is given. The later setClassName
            // replaces the component, so the effective target is packageName + "." + className.
            if (className != null) {
                intent.setComponent(new ComponentName(packageName, className));
                intent.setClassName(packageName, packageName + "." + className);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return intent;
        }

        /**
         * Creates an intent to send file to the document signing application.
         *
         * @param file filer tobe signed
         * @return the intent
         */
        public static Intent createSignDocumentIntent(final Context context, final File file,
                                                      final boolean returnImage, final boolean singlePdf) throws Exception {
            Intent signDocumentIntent = new Intent("com.garreno.geodox.actions.SIGN_DOCUMENT");
            signDocumentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // A null or missing file gives an intent with no data and no extras.
            if (file != null && file.exists()) {
                Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                // The type comes from the content resolver, not from the file extension. Any type
                // other than PDF, JPEG or PNG throws.
                String mimeType = context.getContentResolver().getType(fileUri);
                if ("application/pdf".equals(mimeType)
                        || "image/jpg".equals(mimeType)
                        || "image/jpeg".equals(mimeType)
                        || "image/png".equals(mimeType)) {
                    signDocumentIntent.setData(fileUri);
                    // The extras are only added when true, so the receiver sees them as absent
                    // otherwise.
                    if (returnImage) {
                        signDocumentIntent.putExtra("com.garreno.geodox.extras.RETURN_IMAGE", returnImage);
                    }
                    if (singlePdf) {
                        signDocumentIntent.putExtra("com.garreno.geodox.extras.SINGLE_PDF", singlePdf);
                    }
                }else{
                    throw new Exception("Wrong file type");
                }
            }
            return signDocumentIntent;
        }

        /**
         * Creates an android implicit intent that will attempt to open the default camera application to take a picture.
         * Saves the picture intent to provider storage.
         *
         * @return an intent to open the android camera application
         */
        @SneakyThrows
        public static Intent createImageCaptureIntent(Context context, File imagesDirectory) {
            // SneakyThrows lets the checked ResponseException escape without a throws clause.
            // Below API 33, a missing storage grant also triggers it.
            List missingCameraPermissions = PermissionUtils.getMissingCameraPermissions(context);
            if (missingCameraPermissions.size() > 0) throw new ResponseException("Permission Not Found");
            // imagesDirectory is passed on as the EXTRA_OUTPUT target itself.
            return createFileIntent(context, imagesDirectory, MediaStore.ACTION_IMAGE_CAPTURE);
        }

        /**
         * Create an implicit intent to view a file.
         *
         * @param context  the context
         * @param file     the file
         * @param mimeType the mime type of the file
         * @return the intent
         */
        public static Intent createViewFileIntent(Context context, File file, String mimeType) {
            Intent intent;
            // Rebuilds the file from its absolute path before the FileProvider lookup.
            File newFile = new File(file.getAbsolutePath());
            intent = new Intent(Intent.ACTION_VIEW);
            grantFileUriAccess(context, intent, newFile, mimeType);
            // These flags must be added after grantFileUriAccess. That call uses setFlags, which
            // replaces any flags already set.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        }

        /**
         * Opens the file using an action_view implicit intent.
         *
         * @param context  the context
         * @param file     the file
         * @param mimeType the mime type of file
         */
        public static void openFile(Context context, File file, String mimeType) {
            try {
                Intent intent = createViewFileIntent(context, file, mimeType);
                context.startActivity(intent);
            } catch (Exception e) {
                // Every failure is swallowed, including having no app that can view the type. The
                // user gets no feedback.
                e.getMessage();
            }
        }

        // attach file uri string to intent
        private static void attachFileOutput(Context context, Intent intent, File file) {
            if (file != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
        }

        // makes intent data file
        private static void setFileDataFromUri(Context context, Intent intent, Uri uri, String mimeType) {
            File mapFile = new File(uri.getPath());
            grantFileUriAccess(context, intent, mapFile, mimeType);
        }

        // grant other apps access to send an intent to media provider file for this application's package
        private static void grantFileUriAccess(Context context, Intent intent, File mapFile, String mimeType) {
            Uri data = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mapFile);
            // A null or empty MIME type is looked up from the content URI. The result can still be
            // null for unknown types.
            if ((mimeType == null) || (mimeType.equals(""))) {
                ContentResolver cR = context.getContentResolver();
                mimeType = cR.getType(data);
            }
            intent.setDataAndType(data, mimeType);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.grantUriPermission(context.getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
