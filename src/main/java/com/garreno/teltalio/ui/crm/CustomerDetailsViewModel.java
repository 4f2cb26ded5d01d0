/*
 * Loads one customer and its details HTML off the main thread and publishes the outcome through
 * four LiveData holders. loadCustomer looks the customer up, and when one is found
 * onCustomerLoaded posts a CustomerUIModel and chains into loadHtml with the customer's server id.
 * loadHtml's results pass through the State types into handleState. Every subscription goes into
 * one CompositeDisposable that onCleared empties, and values are posted with postValue since the
 * callbacks may arrive on the background scheduler.
 */
package com.garreno.teltalio.ui.crm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.utils.Event;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Optional;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import providers3.SchedulerProvider;

import app.customer.CustomerRepository;

import timber.log.Timber;

public final class CustomerDetailsViewModel extends ViewModel {
    private final CustomerRepository repository;
    private final SchedulerProvider schedulerProvider;

    /**
     * Holds the latest CustomerUIModel.
     */
    private final MutableLiveData customerLiveData = new MutableLiveData();
    /**
     * True while the HTML request is pending, false once it yields content or an error.
     */
    private final MutableLiveData loadingLiveData = new MutableLiveData();
    /**
     * Receives the HTML string carried by a Content state.
     */
    private final MutableLiveData htmlLiveData = new MutableLiveData();
    /**
     * Receives an Event with a message, either for an empty lookup or for a failed HTML request.
     */
    private final MutableLiveData errorLiveData = new MutableLiveData();

    /**
     * Collects the loadCustomer and loadHtml subscriptions so onCleared can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CustomerDetailsViewModel(CustomerRepository repository, SchedulerProvider schedulerProvider) {
        Intrinsics.checkNotNullParameter(repository, "CRMCustomerRepository");
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        this.repository = repository;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * Example: a customer with id 5, serverId 42 and name "X" posts CustomerUIModel(5, 42, "X")
     * and then requests the HTML for server id 42. Number ids are narrowed with intValue, and a
     * null id, server id or name makes the null checks throw before anything is posted.
     */
    private static final void onCustomerLoaded(CustomerDetailsViewModel viewModel, Optional optional) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        if (optional.isPresent()) {
            Object value = optional.get();
            Intrinsics.checkNotNullExpressionValue(value, "it.get()");
            Customer customer = (Customer) value;
            MutableLiveData customerLiveData = viewModel.customerLiveData;
            Number id = customer.getID();
            Intrinsics.checkNotNullExpressionValue(id, "customer.getID()");
            int idValue = id.intValue();
            Number serverId = customer.getServerID();
            Intrinsics.checkNotNullExpressionValue(serverId, "customer.serverID");
            int serverIdValue = serverId.intValue();
            String name = customer.getName();
            Intrinsics.checkNotNullExpressionValue(name, "customer.name");
            customerLiveData.postValue(new CustomerUIModel(idValue, serverIdValue, name));
            Number htmlServerId = customer.getServerID();
            Intrinsics.checkNotNullExpressionValue(htmlServerId, "customer.serverID");
            // The HTML fetch starts only after the model has been posted, and only for a present
            // customer.
            viewModel.loadHtml(htmlServerId.intValue());
        } else {
            viewModel.errorLiveData.postValue(new Event("No customer selected, going to home screen"));
        }
    }

    private static final void logCustomerError(Throwable e) {
        Timber.e(e);
    }

    /**
     * For the usual sequence of Loading then Content, loading goes true then false and the HTML is
     * posted; for Loading then Error, loading goes back to false.
     */
    private final void handleState(State state) {
        loadingLiveData.postValue(state instanceof State.Loading);
        // An error state posts its message, which the screen shows before it leaves.
        if (state instanceof State.Error)
            errorLiveData.postValue(new Event(((State.Error) state).throwable.getMessage()));
        else if (state instanceof State.Content)
            htmlLiveData.postValue(((State.Content) state).getHtml());
    }

    private final void loadHtml(int serverId) {
        // startWithItem emits Loading before any fetch result. onErrorReturn turns a failed fetch
        // into an Error state, so fetch failures reach handleState rather than the logging
        // callback.
        Disposable disposable = repository.fetchDetailsHtml(serverId)
            .map(html -> new State.Content((String) html))
            .onErrorReturn(throwable -> new State.Error((Throwable) throwable))
            .subscribeOn(schedulerProvider.backgroundScheduler())
            .startWithItem(State.Loading.INSTANCE)
            .subscribe(state -> handleState((State) state), throwable -> Timber.e((Throwable) throwable));
        Intrinsics.checkNotNullExpressionValue(disposable, "CRMCustomerRepository.lo\u2026imber.e(it)\n            }");
        disposables.add(disposable);
    }

    /**
     * The result arrives only through the LiveData getters. A lookup that throws is only logged;
     * errorLiveData is posted when the Optional is empty or the HTML request fails.
     */
    public final void loadCustomer(int customerId) {
        Disposable disposable = repository.findCustomer(customerId)
            .subscribeOn(schedulerProvider.backgroundScheduler())
            .subscribe(optional -> onCustomerLoaded(this, (Optional) optional),
                throwable -> logCustomerError((Throwable) throwable));
        Intrinsics.checkNotNullExpressionValue(disposable, "CRMCustomerRepository.ge\u2026mber.e(it)\n            })");
        // Each call adds another subscription without cancelling earlier ones, so two quick calls
        // can both post results.
        disposables.add(disposable);
    }

    /**
     * The getters return the same holder instances each time, so observers attached at different
     * times see the same stream.
     */
    public final MutableLiveData getCustomerLiveData() {
        return customerLiveData;
    }

    public final MutableLiveData getHtmlLiveData() {
        return htmlLiveData;
    }

    public final MutableLiveData getLoadingLiveData() {
        return loadingLiveData;
    }

    public final MutableLiveData getErrorLiveData() {
        return errorLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every pending lookup and HTML request; the composite itself stays usable.
        disposables.clear();
    }

    /**
     * The states that loadHtml emits and handleState consumes: Loading, Content carrying the HTML,
     * or Error carrying the failure.
     */
    public abstract static class State {

        public static final class Loading extends State {
            /**
             * One shared instance; it carries no data, so equality is by identity.
             */
            public static final CustomerDetailsViewModel.State.Loading INSTANCE = new CustomerDetailsViewModel.State.Loading();

            private Loading() {
                // Passes null for the marker to reach the private no-argument constructor.
                super(null);
            }
        }

        public static final class Content extends State {
            private final String html;

            public Content(String html) {
                Intrinsics.checkNotNullParameter(html, "html");
                this.html = html;
            }

            public final String getHtml() {
                return html;
            }

            /**
             * Two Content states are equal when their HTML strings are equal.
             */
            @Override
            public boolean equals(Object other) {
                if (this == other)
                    return true;
                if (!(other instanceof CustomerDetailsViewModel.State.Content))
                    return false;
                CustomerDetailsViewModel.State.Content otherState = (CustomerDetailsViewModel.State.Content)other;
                if (!Intrinsics.areEqual(html, otherState.html))
                    return false;
                else
                    return true;
            }

            @Override
            public int hashCode() {
                return html.hashCode();
            }

            @Override
            public String toString() {
                // Printed with the label Result, not Content.
                return (new StringBuilder()).append("Result(html=").append(html).append(')').toString();
            }
        }

        public static final class Error extends State {
            private final Throwable throwable;

            public Error(Throwable throwable) {
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                this.throwable = throwable;
            }

            /**
             * Compares throwables with equals, which for Throwable classes that don't override it
             * means the same instance.
             */
            @Override
            public boolean equals(Object other) {
                if (this == other)
                    return true;
                if (!(other instanceof CustomerDetailsViewModel.State.Error))
                    return false;
                CustomerDetailsViewModel.State.Error otherState = (CustomerDetailsViewModel.State.Error)other;
                if (!Intrinsics.areEqual(throwable, otherState.throwable))
                    return false;
                else
                    return true;
            }

            @Override
            public int hashCode() {
                return throwable.hashCode();
            }

            @Override
            public String toString() {
                return (new StringBuilder()).append("Error(throwable=").append(throwable).append(')').toString();
            }
        }

        private State() {
        }

        public State(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static final class CustomerUIModel {
        private final int id;
        private final int serverId;
        private final String name;

        /**
         * Built in onCustomerLoaded from a Customer; the name must be non-null or the check
         * throws.
         */
        public CustomerUIModel(int id, int serverId, String name) {
            super();
            Intrinsics.checkNotNullParameter(name, "name");
            this.id = id;
            this.serverId = serverId;
            this.name = name;
        }

        /**
         * Only the name has a getter; id and serverId take part only in equals, hashCode and
         * toString.
         */
        public final String getName() {
            return name;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;
            if (!(other instanceof CustomerDetailsViewModel.CustomerUIModel))
                return false;
            CustomerDetailsViewModel.CustomerUIModel otherCustomerUIModel = (CustomerDetailsViewModel.CustomerUIModel)other;
            if (id != otherCustomerUIModel.id)
                return false;
            if (serverId != otherCustomerUIModel.serverId)
                return false;
            if (!Intrinsics.areEqual(name, otherCustomerUIModel.name))
                return false;
            else
                return true;
        }

        @Override
        public int hashCode() {
            // Example: id 1 and serverId 2 give (1*31+2)*31 = 1023, plus name.hashCode(); the int
            // arithmetic wraps on overflow.
            return (((id * 31) + serverId) * 31) + name.hashCode();
        }

        @Override
        public String toString() {
            return (new StringBuilder())
                    .append("CustomerUIModel(id=")
                    .append(id)
                    .append(", serverId=")
                    .append(serverId)
                    .append(", name=")
                    .append(name)
                    .append(')')
                    .toString();
        }
    }
}
