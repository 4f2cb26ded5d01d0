package com.garreno.teltalio.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog4.MessageDialogFragment;
import app.settings.SettingsStore;
import valmetor.AssetScanner;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.reactivestreams.Publisher;
import app.analytics.ValviRoWarnEvent;
import valviro.ValviRoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.tracking.LocationUpdatesService;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.SystemUtils;

import java.util.concurrent.TimeUnit;

public class MainActivity extends MainInjectionActivity {
    final String warningTag = "valviro_warning";
    private SettingsStore valviRoMonitor;
    private Dialog warningDialog;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The error is not inspected, so every failure gets the same 300 ms retry.
     */
    private static Publisher<Long> delayRetry(final Throwable throwable) {
        return Flowable.timer(300, TimeUnit.MILLISECONDS, Schedulers.computation());
    }

    private static Publisher<Long> onErrorRetry(final Flowable<Throwable> errors) {
        return errors.flatMap(error -> delayRetry(error));
    }

    private void updateLocationService() {
        // The preference key is scoped by getPrefsPrefix. Any non-zero strategy means the location
        // service should run, and 0 means it should stop.
        if (AppPreferences.getIntPref(this, AppPreferences.getPrefsPrefix(this) + "gps_battery_strategy", 0) != 0) {
            // The service is not started when location is off, and not started a second time when
            // it is already running.
            if (!SystemUtils.isGpsEnabled(this) || SystemUtils.isServiceRunning(this, LocationUpdatesService.class.getName())) {
                return;
            }
            ContextCompat.startForegroundService(this, new Intent(this.getApplicationContext(), LocationUpdatesService.class));
        } else if (SystemUtils.isServiceRunning(this, LocationUpdatesService.class.getName())) {
            this.stopService(new Intent(this, LocationUpdatesService.class));
        }
    }

    /**
     * Runs on every onStart, so if the login was lost while the activity was stopped, it still
     * redirects to Login.
     */
    private void checkPermissionsAndStart() {
        if (!AppPreferences.isLoggedIn(this)) {
            Intent loginActivity = new Intent(this, Login.class);
            loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginActivity);
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            // A result of 0 means granted. Request code 2 is answered in
            // onRequestPermissionsResult, which starts the location service once the permission is
            // granted.
            int perm = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS");
            if (perm != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 2);
            } else {
                updateLocationService();
            }
        } else {
            updateLocationService();
        }
    }

    private void loadCompanyLogo() {
        Company company = getCompany();
        try {
            company.refresh();
            final ImageView logo = findViewById(R.id.mainLogo);
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_logo_mobile_app)
                    .showImageForEmptyUri(R.drawable.ic_logo_mobile_app)
                    .showImageOnFail(R.drawable.ic_logo_mobile_app)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .build();
            logo.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            logo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // The logo is loaded from a layout callback, so the ImageView already
                            // has its size.
                            ImageLoader.getInstance().displayImage(company.getMainLogoPathUri().toString(), logo, options);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositiveClick(MessageDialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNeutralClick(MessageDialogFragment dialog) {
        // The neutral button is "don't show again" only on the lone-worker warning. The stored
        // flag makes onStart skip the warning from then on.
        if (this.warningTag.equals(dialog.getTag())) {
            AppPreferences.setValviRoWarningDisabled(this, true);
            dialog.dismiss();
        }
    }

    @Override
    public void onNegativeClick(MessageDialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    protected void onTagRead(String tag) {
        super.onTagRead(tag);
        // valviRoMonitor is assigned in onResume.
        if (this.valviRoMonitor.canViewAssetManagement()) {
            Asset asset = getCompany().getAssetQuery().getAssetByIdentifierOrName(tag);
            if (asset == null) {
                MessageUtils.showToast(this.getApplicationContext(), this.getString(R.string.no_asset_for, tag));
                // A scan with no matching asset also closes the previous scan's dialog.
                if (this.warningDialog != null && this.warningDialog.isShowing()) {
                    this.warningDialog.dismiss();
                }
                return;
            }
            if (asset.isDeleted()) {
                MessageUtils.showSnackbar(this, this.getString(R.string.deleted_asset_message));
                return;
            }
            // The old dialog is closed first, so warningDialog only ever refers to the latest
            // scanner's dialog.
            if (this.warningDialog != null && this.warningDialog.isShowing()) {
                this.warningDialog.dismiss();
            }
            AssetScanner assetScanner = asset.getAssetScanner(this, this.getEmployee());
            assetScanner.handleScan();
            this.warningDialog = assetScanner.getDialog();
        }
    }

    @Override
    public void showValviRoWarning() {
        // Looking the dialog up by tag stops a second copy stacking up on each onStart. The event
        // is tracked even when the dialog is already showing.
        if (this.getSupportFragmentManager().findFragmentByTag(this.warningTag) == null) {
            MessageDialogFragment.factory.newInstance(R.string.lone_worker_warning_html, R.string.lone_worker_warning_title, R.string.dismiss, 0, R.string.dont_show_again).show(this.getSupportFragmentManager(), this.warningTag);
        }
        ValviRoWarnEvent e = new ValviRoWarnEvent();
        e.track();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        if (AppPreferences.isLoggedIn(this)) {
            setupToolbar();
            if (ValviRoInfo.hasValviRoSettings()) {
                boolean permissionGranted = PermissionUtils.checkSelfPermission(this, "android.permission.CALL_PHONE") == 0;
                if (!permissionGranted) {
                    PermissionUtils.requestPermissions(this, 1, "android.permission.CALL_PHONE");
                }
            }
        } else {
            Intent loginActivity = new Intent(this, Login.class);
            loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginActivity);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which happens when a request is interrupted, counts as granted
        // here. -1 is PERMISSION_DENIED.
        boolean permissionGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == -1) {
                permissionGranted = false;
                break;
            }
        }
        switch (requestCode) {
            case 1: {
                if (permissionGranted) break;
                MessageUtils.showToast(this, "Warning: Valviro missing permissions");
                break;
            }
            case 2: {
                if (!permissionGranted) break;
                updateLocationService();
                break;
            }
            // Request code 54 opens the settings dialog whatever the result was.
            case 54: {
                PermissionUtils.showGoToSettingsDialog(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AppPreferences.isLoggedIn(this)) {
            Intent loginActivity = new Intent(this, Login.class);
            loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginActivity);
            finish();
        } else {
            this.loadCompanyLogo();
            valviRoMonitor = getSessionStore();
            // Falls back to a new store when the base class provides none.
            if (valviRoMonitor == null) {
                valviRoMonitor = new SettingsStore(getBaseContext());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        final MainActivity mainActivity = this;
        disposables.add(Flowable.fromAction(() -> {
            mainActivity.checkPermissionsAndStart();
        }).retryWhen(errors -> onErrorRetry(errors)).subscribe());
        if (ValviRoInfo.hasValviRoSettings() && !AppPreferences.isValviRoWarningDisabled(this)) {
            showValviRoWarning();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        disposables.clear();
    }

    @Override
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        setupDrawer(toolbar);
    }
}
