/*
 * Fetches the last known location once per loadLastKnownLocation call on the background scheduler
 * and posts it to locationLiveData. The source is a Maybe: a value is posted, an error is only
 * logged, and an empty result completes without posting, which leaves any earlier value in place.
 * Subscriptions collect in a CompositeDisposable that onCleared clears.
 */
package com.garreno.teltalio.ui.drawer;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import providers3.SchedulerProvider;

import app.track.EmployeeTrackSource;

public final class MenuDrawerViewModel extends ViewModel {
    private final EmployeeTrackSource lastKnownLocationUseCase;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable disposables;
    /**
     * Receives location values through postValue, since the Maybe may signal on the background
     * thread.
     */
    private final MutableLiveData locationLiveData;

    public MenuDrawerViewModel(EmployeeTrackSource getLastKnownLocationUseCase, SchedulerProvider schedulerProvider) {
        Intrinsics.checkNotNullParameter(getLastKnownLocationUseCase, "getLastKnownLocationUseCase");
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        this.lastKnownLocationUseCase = getLastKnownLocationUseCase;
        this.schedulerProvider = schedulerProvider;
        this.disposables = new CompositeDisposable();
        this.locationLiveData = new MutableLiveData();
    }

    private static final void logLocationError(Throwable it) {
        Timber.Forest.e(it);
    }

    private static final void onLocationComplete() {
        // Completion needs no handling.
    }

    public final MutableLiveData getLocationLiveData() {
        return locationLiveData;
    }

    public final void loadLastKnownLocation() {
        CompositeDisposable disposables = this.disposables;
        Maybe source = lastKnownLocationUseCase.trackStream()
                .subscribeOn(schedulerProvider.backgroundScheduler());
        MutableLiveData locationLiveData = this.locationLiveData;
        // The three callbacks handle the Maybe's success, error and empty-completion signals in
        // that order.
        Disposable disposable = source.subscribe(
                location -> locationLiveData.postValue(location),
                throwable -> logLocationError((Throwable) throwable),
                () -> onLocationComplete());
        Intrinsics.checkNotNullExpressionValue(disposable, "getLastKnownLocationUseC\u2026do nothing\n            })");
        // Each call adds a new subscription; an earlier request still pending is not cancelled.
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes any location request that is still pending.
        disposables.clear();
    }
}
