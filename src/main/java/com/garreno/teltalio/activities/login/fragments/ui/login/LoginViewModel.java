/*
 * Runs a login in two chained steps: the device use case's createDevice emits a device code, and
 * the repository then logs in with the username, password and that code. Both steps run on the
 * provider's background scheduler. Each result is posted into loginResult wrapped in an Event for
 * observers of getLoginResult, and failures are only logged. Every subscription is kept in a
 * CompositeDisposable that is cleared in onCleared.
 */
package com.garreno.teltalio.activities.login.fragments.ui.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.utils.Event;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import app.sync.tasks.LoginRepository;

import timber.log.Timber;

import auth.LoginResult;


import providers3.SchedulerProvider;

import app.device.DeviceCreator;

public final class LoginViewModel extends ViewModel {
    private final DeviceCreator checkDeviceCodeUseCase;
    private final SchedulerProvider schedulerProvider;
    private final LoginRepository loginCallable;
    /**
     * Holds every login subscription so that onCleared can drop any of them still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Written only through postValue from the background scheduler; each value is an Event
     * wrapping a LoginResult.
     */
    private final MutableLiveData loginResult = new MutableLiveData();

    public LoginViewModel(DeviceCreator checkDeviceCodeUseCase, SchedulerProvider schedulerProvider, LoginRepository loginCallable) {
        super();
        Intrinsics.checkNotNullParameter(checkDeviceCodeUseCase, "checkDeviceCodeUseCase");
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        Intrinsics.checkNotNullParameter(loginCallable, "loginCallable");

        this.checkDeviceCodeUseCase = checkDeviceCodeUseCase;
        this.schedulerProvider = schedulerProvider;
        this.loginCallable = loginCallable;
    }

    public final MutableLiveData getLoginResult() {
        return this.loginResult;
    }

    public final void login(String username, String password, final String newDeviceCode) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(newDeviceCode, "newDeviceCode");
        CompositeDisposable bag = this.disposables;
        // The device code sent to the repository is whatever createDevice emits, not necessarily
        // newDeviceCode itself. There is no observeOn, so the subscribe callbacks also run on the
        // background scheduler.
        Disposable subscription = this.checkDeviceCodeUseCase.createDevice(username, newDeviceCode).flatMap(
                deviceCode -> createLoginSingle(this, username, password, (String) deviceCode))
                .subscribeOn(this.schedulerProvider.backgroundScheduler())
                .subscribe(

                        (loginResult) -> postLoginResult(this, (LoginResult)loginResult) ,

                        throwable -> logError((Throwable)throwable)


                );

        Intrinsics.checkNotNullExpressionValue(subscription, "checkDeviceCodeUseCase.i\u2026imber.e(it)\n            }");
        bag.add(subscription);
    }

    /**
     * fromCallable defers the repository call until subscription, so it runs on the scheduler
     * chosen in login rather than while flatMap builds the chain.
     */
    private static final Single createLoginSingle(LoginViewModel viewModel, final String username,final String password, final String deviceCode) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(username, "$username");
        Intrinsics.checkNotNullParameter(password, "$password");
        return Single.fromCallable(() -> performLogin(viewModel, username, password, deviceCode));
    }

    private static final LoginResult performLogin(LoginViewModel viewModel, String username, String password, String deviceCode) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(username, "$username");
        Intrinsics.checkNotNullParameter(password, "$password");
        LoginRepository repository = viewModel.loginCallable;
        Intrinsics.checkNotNullExpressionValue(deviceCode, "deviceCode");


        return repository.login(username, password, deviceCode);
    }

    /**
     * Uses postValue because this runs off the main thread. If several results are posted before
     * the main thread runs, LiveData delivers only the last one.
     */
    private static final void postLoginResult(LoginViewModel viewModel, LoginResult result) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.loginResult.postValue(new Event(result));
    }

    /**
     * Errors from either step end here, and loginResult is left unchanged, so observers see
     * nothing for a failed attempt.
     */
    private static final void logError(Throwable it) {
        Timber.e(it);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes pending logins so that no late result is posted after the ViewModel is
        // cleared, and it leaves the bag usable.
        this.disposables.clear();
    }
}
