package com.garreno.teltalio.settings.fragments;

import android.security.keystore.UserNotAuthenticatedException;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.employee.keys.KeyValidityProvider;
import app.employee.keys.PrimaryKeyProvider;
import app.employee.keys.SecondaryKeyProvider;

import providers3.SchedulerProvider;

import reactive.RxUtils;

/**
 * Holds the key and delete results for the security settings screen. Work runs on the io
 * scheduler, so results are sent with postValue; setValue would throw off the main thread.
 */
public final class SettingsSecurityViewModel extends ViewModel {

    private final PrimaryKeyProvider generateKeyUseCase;
    private final SecondaryKeyProvider getKeyUseCase;
    private final KeyValidityProvider deleteKeyUseCase;
    private final dg.a_2 disposables;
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
        this.disposables = new dg.a_2();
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

    public final void getKey() {
        dg.a_2 bag = this.disposables;
        // Each call adds a new subscription to the same bag, so repeated calls are not merged and
        // each one posts its own result.
        dg.c_2 disposable = this.getKeyUseCase.invoke().p(this.schedulerProvider.io()).n(key -> {
            MutableLiveData keyResult = this.keyResult;
            keyResult.postValue(key);
        }, it -> {
            oj.a_2.a.b(it);
            // Only this exception sets authRequired. Any other failure posts nothing, so keyResult
            // keeps its previous value.
            if (it instanceof UserNotAuthenticatedException) {
                this.authRequired.postValue(Boolean.TRUE);
            }

        });
        RxUtils.addTo(bag, disposable);
    }

    public final MutableLiveData getAuthRequired() {
        return this.authRequired;
    }

    public final void generateKey() {
        dg.a_2 bag = this.disposables;
        // Unlike getKey, a failure here never sets authRequired.
        dg.c_2 disposable = this.generateKeyUseCase.invoke().p(this.schedulerProvider.io()).n(key -> {
            MutableLiveData keyResult = this.keyResult;
            keyResult.postValue(key);
        }, it -> {
            oj.a_2.a.b(it);
        });
        RxUtils.addTo(bag, disposable);
    }

    public final void deleteKey() {
        dg.a_2 bag = this.disposables;
        // This source takes three callbacks. If it completes without a value, nothing is posted
        // and deleteResult keeps its previous value.
        dg.c_2 disposable = this.deleteKeyUseCase.invoke().i(this.schedulerProvider.io()).g(key -> {
            MutableLiveData deleteResult = this.deleteResult;
            deleteResult.postValue(key);
        }, it -> {
            oj.a_2.a.b(it);
        }, () -> {
            //do nothing
        });
        RxUtils.addTo(bag, disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.d();
    }
}
