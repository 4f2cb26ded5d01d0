/*
 * Runs three provider streams on the background scheduler and publishes their values through
 * LiveData: observeSecondaryKey and observePrimaryKey both post to keyResult, and
 * observeKeyValidity posts to deleteResult. Each public call makes a new subscription and adds it
 * to one CompositeDisposable, which onCleared clears when the ViewModel is discarded. Errors are
 * logged, and only a failure of getKey with UserNotAuthenticatedException also posts true to
 * authRequired.
 */
package com.garreno.teltalio.settings.fragments;

import android.security.keystore.UserNotAuthenticatedException;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.employee.keys.KeyValidityProvider;
import app.employee.keys.PrimaryKeyProvider;
import app.employee.keys.SecondaryKeyProvider;

import providers3.SchedulerProvider;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import timber.log.Timber;

public final class SettingsSecurityViewModel extends ViewModel {

    private final PrimaryKeyProvider generateKeyUseCase;
    private final SecondaryKeyProvider getKeyUseCase;
    private final KeyValidityProvider deleteKeyUseCase;
    /**
     * Holds every subscription started by getKey, generateKey and deleteKey, so onCleared can
     * dispose them together.
     */
    private final CompositeDisposable disposables;
    /**
     * Written by both getKey and generateKey, so an observer sees the latest value from either one
     * and cannot tell which produced it.
     */
    private final MutableLiveData keyResult;
    private final MutableLiveData authRequired;
    private final MutableLiveData deleteResult;
    private final SchedulerProvider schedulerProvider;

    public SettingsSecurityViewModel(PrimaryKeyProvider generateKeyUseCase, SecondaryKeyProvider getKeyUseCase, KeyValidityProvider deleteKeyUseCase, SchedulerProvider schedulerProvider) {
        super();
        this.generateKeyUseCase = generateKeyUseCase;
        this.getKeyUseCase = getKeyUseCase;
        this.deleteKeyUseCase = deleteKeyUseCase;
        this.schedulerProvider = schedulerProvider;
        this.disposables = new CompositeDisposable();
        this.keyResult = new MutableLiveData();
        this.authRequired = new MutableLiveData();
        this.deleteResult = new MutableLiveData();
    }

    public final MutableLiveData getDeleteResult() {
        return this.deleteResult;
    }

    public final MutableLiveData getKeyResult() {
        return this.keyResult;
    }

    /**
     * Each call adds a new subscription without disposing earlier ones, so two quick calls run the
     * stream twice.
     */
    public final void getKey() {
        CompositeDisposable bag = this.disposables;
        Disposable disposable = this.getKeyUseCase.observeSecondaryKey().subscribeOn(this.schedulerProvider.backgroundScheduler()).subscribe(key -> {
            // There is no observeOn, so this runs on a background thread. postValue is used
            // because LiveData's setValue must be called on the main thread.
            this.keyResult.postValue(key);
        }, it -> {
            Timber.Forest.e((Throwable) it);
            // This is the only error reported to observers. Every other error is only logged.
            if (it instanceof UserNotAuthenticatedException) {
                this.authRequired.postValue(Boolean.TRUE);
            }

        });
        bag.add(disposable);
    }

    public final MutableLiveData getAuthRequired() {
        return this.authRequired;
    }

    public final void generateKey() {
        CompositeDisposable bag = this.disposables;
        Disposable disposable = this.generateKeyUseCase.observePrimaryKey().subscribeOn(this.schedulerProvider.backgroundScheduler()).subscribe(key -> {
            this.keyResult.postValue(key);
        }, it -> {
            Timber.Forest.e((Throwable) it);
        });
        bag.add(disposable);
    }

    public final void deleteKey() {
        CompositeDisposable bag = this.disposables;
        // The three-argument subscribe gives a no-op completion handler, so deleteResult changes
        // only when a value is emitted, not when the stream completes.
        Disposable disposable = this.deleteKeyUseCase.observeKeyValidity().subscribeOn(this.schedulerProvider.backgroundScheduler()).subscribe(key -> {
            this.deleteResult.postValue(key);
        }, it -> {
            Timber.Forest.e((Throwable) it);
        }, () -> {
            //do nothing
        });
        bag.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear() disposes every pending subscription but leaves the container usable.
        this.disposables.clear();
    }
}
