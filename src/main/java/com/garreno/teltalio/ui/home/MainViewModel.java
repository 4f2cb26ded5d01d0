/*
 * Builds the home screen's menu on the background scheduler, as a list of MainItem entries chosen
 * by the employee's permissions, and posts it to menuItemsLiveData. loadMenu runs buildMenuItems,
 * which calls the add methods in a fixed order. Each add method appends at most one item, and
 * addJobs, addShifts and addSync record the position of their item in jobsIndex, shiftIndex and
 * syncIndex. addShortcut also stores the employee's shortcut template. Each build rewrites these
 * fields, so the getters describe the most recently built menu.
 */
package com.garreno.teltalio.ui.home;


import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.utils.SystemUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.jobs.JobListQuery;
import app.jobs.JobSortOrder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import app.model.MainItem;
import app.model.MainItemType;

import providers3.SchedulerProvider;

import app.settings.SettingsStore;

public final class MainViewModel extends ViewModel {
    private final SchedulerProvider schedulerProvider;
    /**
     * Used to resolve the localized labels and to check whether GPS is enabled.
     */
    private final Context context;
    private final CompositeDisposable disposables;
    /**
     * Company ids whose employees see the Shift item labelled "My Shifts"; it holds a single id.
     */
    private final List myShiftCompanyIds;
    private final MutableLiveData menuLiveData;
    /**
     * Receives each list built by loadMenu.
     */
    private final MutableLiveData menuItemsLiveData;

    /**
     * Position of the Shift item in the last built list, or -1 if the item wasn't added or no menu
     * has been built yet.
     */
    private int shiftIndex;

    /**
     * Position of the Sync item; addSync always adds it, so this is -1 only before the first
     * build.
     */
    private int syncIndex;

    /**
     * Position of the Jobs item, or -1 when jobs can't be viewed.
     */
    private int jobsIndex;

    // Initialised but never read.
    private int spareIndex;

    /**
     * Set by addShortcut only when the shortcut button is allowed, so it keeps its previous value
     * otherwise; it may be null.
     */
    private JobTemplate shortcutTemplate;

    public MainViewModel(SchedulerProvider schedulerProvider, Context context) {
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        Intrinsics.checkNotNullParameter(context, "context");
        this.schedulerProvider = schedulerProvider;
        this.context = context;
        this.disposables = new CompositeDisposable();

        this.shiftIndex = -1;

        this.syncIndex = -1;

        this.jobsIndex = -1;

        this.spareIndex = -1;
        this.myShiftCompanyIds = CollectionsKt.listOf(1130);
        this.menuLiveData = new MutableLiveData();
        this.menuItemsLiveData = new MutableLiveData();
    }

    private final void addAssets(List menuItems, SettingsStore employeeConfiguration) {
        if (employeeConfiguration.canViewAssetManagement()) {
            MainItemType itemType = MainItemType.ASSET_LIST;
            String string = context.getString(R.string.Assets);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.Assets)");
            menuItems.add(new MainItem(itemType, R.drawable.ic_barcode_black_48dp, string, 0));
        }
    }

    private final void addCrm(List menuItems, SettingsStore employeeConfiguration) {
        if (employeeConfiguration.canViewCrm()) {
            MainItemType itemType = MainItemType.CRM;
            String string = context.getString(R.string.CRM);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.CRM)");
            menuItems.add(new MainItem(itemType, R.drawable.ic_address_book_black_48dp, string, 0));
        }
    }

    private final void addCreateJob(List menuItems, SettingsStore employeeConfiguration) {
        if (employeeConfiguration.canCreateJobs()) {
            MainItemType itemType = MainItemType.JOB_CREATE;
            String string = context.getString(R.string.create_job);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.create_job)");
            menuItems.add(new MainItem(itemType, R.drawable.ic_plus_circle_black_48dp, string, 0));
        }
    }

    private final void addJobs(List menuItems, Employee employee, SettingsStore employeeConfiguration) {
        // addJobs runs first in buildMenuItems, so the list is empty here and a shown Jobs item
        // records 0.
        this.jobsIndex = -1;
        // The query is built before the permission check, so it is created even when the Jobs item
        // is left out.
        JobListQuery jobListQuery = this.createJobSummary(employee);
        if (employeeConfiguration.canViewJobs()) {
            this.jobsIndex = menuItems.size();
            MainItemType itemType = MainItemType.JOB_LIST;
            String string = context.getString(R.string.Jobs);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.Jobs)");
            // countRows fills the count field of the Jobs item; every other item passes 0.
            int countValue = jobListQuery.countRows();
            menuItems.add(new MainItem(itemType, R.drawable.ic_tasks_black_48dp, string, countValue));
        }
    }

    private final void addPortal(List menuItems, SettingsStore employeeConfiguration) {
        if (employeeConfiguration.canViewPortal()) {
            MainItemType itemType = MainItemType.PORTAL;
            String string = context.getString(R.string.portal);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.portal)");
            menuItems.add(new MainItem(itemType, R.drawable.ic_browser_black_48dp, string, 0));
        }
    }

    private final void addProjects(List menuItems, SettingsStore employeeConfiguration) {
        if (employeeConfiguration.canViewProjects()) {
            MainItemType itemType = MainItemType.PROJECT_LIST;
            String string = context.getString(R.string.projects_label);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.projects_label)");
            menuItems.add(new MainItem(itemType, R.drawable.ic_folders, string, 0));
        }
    }

    private final void addShifts(List menuItems, Employee employee, SettingsStore employeeConfiguration) {
        // Reset first, so a build without the Shift permission doesn't keep the position from an
        // earlier build.
        this.shiftIndex = -1;
        if (employeeConfiguration.canViewShifts()) {
            this.shiftIndex = menuItems.size();
            String string = context.getString(R.string.Shift);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.Shift)");
            menuItems.add(
                    new MainItem(
                            MainItemType.SHIFT,
                            R.drawable.ic_clock_black_48dp,
                            employee != null && employee.getCompany() != null && this.myShiftCompanyIds.contains(employee.getCompany().getID()) ? "My Shifts" : string,
                            0
                    )
            );
        }
    }

    /**
     * Adds at most one item, and only if the shortcut button is allowed. A template with an id
     * above 0 that refreshes gives a SHORTCUT_CREATE_JOB item named after it. A null template, or
     * an id of 0 or less, gives a SHORTCUT_SETTINGS item whose label depends on whether GPS is on.
     * A refresh that throws adds nothing.
     */
    private final void addShortcut(Employee employee, List menuItems, SettingsStore employeeConfiguration) {
        int resId;
        if (employeeConfiguration.canViewGpsShortcutButton()) {
            block4:
            {
                JobTemplate template = employee.getShortcutTemplate();
                this.shortcutTemplate = template;
                // Once the template branch is entered, break block4 skips the GPS settings item
                // whether the refresh succeeded or threw.
                if (shortcutTemplate != null && shortcutTemplate.getID().intValue() > 0)
                    try {
                        shortcutTemplate.refresh();
                        MainItemType itemType = MainItemType.SHORTCUT_CREATE_JOB;
                        String name = shortcutTemplate.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "template.name");
                        resId = R.drawable.ic_arrow_alt_circle_right;
                        menuItems.add(new MainItem(itemType, resId, name, 0));
                        break block4;
                    } catch (Exception ignored) {
                        break block4;
                    }

                // resId holds a string resource here, whereas in the template branch it holds a
                // drawable.
                resId = R.string.gps_enabled;
                if (!SystemUtils.isGpsEnabled(context))
                    resId = R.string.gps_not_enabled;

                MainItemType itemType = MainItemType.SHORTCUT_SETTINGS;
                String string = context.getString(resId);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(resId)");
                menuItems.add(new MainItem(itemType, R.drawable.ic_location_black_48dp, string, 0));
            }
        }
    }

    private final void addSync(List menuItems) {
        // The index is recorded before the add, so it equals the new item's position.
        this.syncIndex = menuItems.size();
        MainItemType itemType = MainItemType.SYNC;
        String string = context.getString(R.string.Sync);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.Sync)");
        menuItems.add(new MainItem(itemType, R.drawable.ic_sync_black_48dp, string, 0));
    }

    /**
     * Example with every permission and a valid template: Jobs 0, Create job 1, Projects 2, Assets
     * 3, Shortcut 4, Shift 5, Sync 6, CRM 7, Portal 8, so shiftIndex is 5 and syncIndex is 6. With
     * only jobs and shifts allowed and no shortcut button: Jobs 0, Shift 1, Sync 2.
     */
    private static final List buildMenuItems(MainViewModel viewModel, Employee employee, SettingsStore employeeConfiguration) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(employee, "$employee");
        Intrinsics.checkNotNullParameter(employeeConfiguration, "$employeeConfiguration");
        List menuItems = (new ArrayList());
        // The order matters, because each recorded index depends on how many items come before it.
        viewModel.addJobs(menuItems, employee, employeeConfiguration);
        viewModel.addCreateJob(menuItems, employeeConfiguration);
        viewModel.addProjects(menuItems, employeeConfiguration);
        viewModel.addAssets(menuItems, employeeConfiguration);
        viewModel.addShortcut(employee, menuItems, employeeConfiguration);
        viewModel.addShifts(menuItems, employee, employeeConfiguration);
        viewModel.addSync(menuItems);
        viewModel.addCrm(menuItems, employeeConfiguration);
        viewModel.addPortal(menuItems, employeeConfiguration);
        return menuItems;
    }

    private static final void logMenuError(Throwable it) {
        Timber.e(it);
    }

    public final List getMyShiftCompanyIds() {
        return this.myShiftCompanyIds;
    }

    public final int getJobsIndex() {
        return this.jobsIndex;
    }

    public final MutableLiveData getMenuItemsLiveData() {
        return this.menuItemsLiveData;
    }

    public final void loadMenu(Employee employee, SettingsStore employeeConfiguration) {
        Intrinsics.checkNotNullParameter(employee, "employee");
        Intrinsics.checkNotNullParameter(employeeConfiguration, "employeeConfiguration");
        CompositeDisposable disposables = this.disposables;
        MainViewModel viewModel = this;
        // The menu is built inside fromCallable, so the string lookups, the job count query and
        // the template refresh all run on the background scheduler.
        Single source = Single.fromCallable(
                () -> buildMenuItems(viewModel, employee, employeeConfiguration)
        ).subscribeOn(schedulerProvider.backgroundScheduler());
        MutableLiveData menuItemsLiveData = this.menuItemsLiveData;
        // On failure only a log entry is written, and menuItemsLiveData keeps its previous list.
        Disposable disposable = source
                .subscribe(
                        items -> menuItemsLiveData.postValue(items),
                        throwable -> logMenuError((Throwable) throwable)
                );
        Intrinsics.checkNotNullExpressionValue(disposable, "fromCallable {\n         \u2026imber.e(it)\n            }");
        // Each call adds a new subscription without cancelling earlier builds.
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes any menu build that is still pending.
        disposables.clear();
    }

    public final MutableLiveData getMenuLiveData() {
        return menuLiveData;
    }

    public final int getShiftIndex() {
        return shiftIndex;
    }

    public final int getSyncIndex() {
        return syncIndex;
    }

    public final JobTemplate getShortcutTemplate() {
        return this.shortcutTemplate;
    }

    public final JobListQuery createJobSummary(Employee employee) {
        Intrinsics.checkNotNullParameter(employee, "employee");
        // The status and sort order are fixed here, so the Jobs count always uses the same filter
        // for a given employee.
        return new JobListQuery(context, employee, JobStatus.fromID(1), new JobSortOrder(0));
    }
}
