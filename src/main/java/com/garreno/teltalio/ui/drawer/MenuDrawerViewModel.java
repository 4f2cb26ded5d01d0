package com.garreno.teltalio.ui.drawer;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cg.d_2;

import dg.a_2;

import kh.l_2;

import providers3.SchedulerProvider;

import app.track.EmployeeTrackSource;

/**
 * Streams the employee's last known location into locationLiveData.
 */
public final class MenuDrawerViewModel extends ViewModel {
    private final EmployeeTrackSource lastKnownLocationUseCase;
    private final SchedulerProvider schedulerProvider;
    private final a_2 disposables;
    private final MutableLiveData locationLiveData;

    public MenuDrawerViewModel(EmployeeTrackSource getLastKnownLocationUseCase, SchedulerProvider schedulerProvider) {
        l_2.f(getLastKnownLocationUseCase, "getLastKnownLocationUseCase");
        l_2.f(schedulerProvider, "schedulerProvider");
        this.lastKnownLocationUseCase = getLastKnownLocationUseCase;
        this.schedulerProvider = schedulerProvider;
        this.disposables = new a_2();
        this.locationLiveData = new MutableLiveData();
    }

    private static final void logLocationError(Throwable it) {
        oj.a_2.a.b(it);
    }

    private static final void onLocationComplete() {
        // Completion needs no handling.
    }

    public final MutableLiveData getLocationLiveData() {
        return locationLiveData;
    }

    /**
     * Each call adds another subscription, and all of them are kept until onCleared. Errors are
     * only logged and completion does nothing, so the last posted location stays in place.
     */
    public final void loadLastKnownLocation() {
        a_2 disposables = this.disposables;
        d_2 source = lastKnownLocationUseCase.trackStream()
                .i(schedulerProvider.io());
        MutableLiveData locationLiveData = this.locationLiveData;
        dg.c_2 disposable = source.g(
                location -> locationLiveData.postValue(location),
                throwable -> logLocationError((Throwable) throwable),
                () -> onLocationComplete());
        l_2.e(disposable, "getLastKnownLocationUseC\u2026do nothing\n            })");
        q8.c_2.a(disposables, disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.d();
    }
}
