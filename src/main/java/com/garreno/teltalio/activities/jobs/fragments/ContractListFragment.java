/*
 * Shows a selectable list of contracts and hands the confirmed choice back through an
 * activity-scoped SelectionViewModel. A ContractViewModel scoped to this fragment holds the
 * contract list and the current selection. Clicking an item only writes that selection. An
 * observer then highlights the item in the adapter and enables the confirm button. Confirm clicks,
 * subscribed in onStart, post the choice and pop the back stack. onCreateView must run before
 * onViewCreated and onStart, since both read the binding and the adapter it sets.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ContractListFragmentBinding;

import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.viewmodels.ContractViewModel;

import job.create.ContractSelectAdapter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.jvm.functions.Function1;
import com.jakewharton.rxbinding4.view.RxView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import model2.ContractUIModel;

import providers3.SchedulerProvider;

import viewmodels2.SelectionViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ContractListFragment extends HiltInjectableFragment {
    /**
     * Holds the confirm-click subscription. onStop calls clear, which disposes its contents but
     * keeps the container usable for the next onStart.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Resolved on first getValue from the activity's store, so it is the same SelectionViewModel
     * instance the activity and its other fragments see.
     */
    private final Lazy workflowViewModel;

    private ContractSelectAdapter contractListAdapter;
    private RecyclerView contractRecyclerView;

    private ContractListFragmentBinding binding;

    /**
     * Scoped to this fragment, because its store owner resolves to the fragment itself through
     * FragmentSupplier.
     */
    private final Lazy contractViewModel;

    /**
     * Set from outside by SchedulerProviderInjector. It must be set before onStart, since
     * getSchedulerProvider throws when it is still null.
     */
    public SchedulerProvider schedulerProvider;

    public ContractListFragment() {
        // The owner chain works as follows. FragmentSupplier returns this fragment, and
        // StoreOwnerSupplier casts it to ViewModelStoreOwner. The NONE-mode Lazy computes it once
        // without synchronization.
        FragmentSupplier functionProducer = new FragmentSupplier(this);
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StoreOwnerSupplier(functionProducer));
        // Store, extras and factory all come from that owner. There is no extras producer, so the
        // owner's default extras, or Empty, are used.
        this.contractViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ContractViewModel.class),
                new OwnerStoreSupplier(owner), new OwnerCreationExtrasFallback(null, owner), new OwnerProviderFactoryFallback(this, owner));
        // Uses the activity's store, extras and factory, so the selection survives this fragment
        // being popped.
        this.workflowViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SelectionViewModel.class),
                new ActivityStoreSupplier(this), new ActivityCreationExtrasSupplier(null, this),
                new ActivityProviderFactorySupplier(this));
    }

    /**
     * The first call creates or fetches the view model, so it needs the fragment attached to an
     * activity.
     */
    private final SelectionViewModel getWorkflowViewModel() {
        return (SelectionViewModel) this.workflowViewModel.getValue();
    }

    private final ContractViewModel getContractViewModel() {
        return (ContractViewModel) this.contractViewModel.getValue();
    }

    /**
     * Throws UninitializedPropertyAccessException when the injector never set the field, so the
     * null return is never reached.
     */
    public final SchedulerProvider getSchedulerProvider() {
        SchedulerProvider provider = this.schedulerProvider;
        if (provider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("schedulerProvider");
            return null;
        } else {
            return provider;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        ContractListFragmentBinding inflated = ContractListFragmentBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater, container, false)");
        this.binding = inflated;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            inflated = null;
        }

        RecyclerView recyclerView = inflated.contractList;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "mBinding.contractListRV");
        this.contractRecyclerView = recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContractRecyclerView");
            recyclerView = null;
        }

        ContractListFragmentBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            currentBinding = null;
        }

        Context context = currentBinding.contractList.getContext();
        // A vertical linear list built with the RecyclerView's own context.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView = this.contractRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContractRecyclerView");
            recyclerView = null;
        }

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // A zero change duration makes changed items redraw at once instead of cross-fading.
            itemAnimator.setChangeDuration(0L);
        }

        // The item click callback only stores the clicked model as the current contract. The
        // observer added in onViewCreated then updates the adapter and the button.
        class ContractItemClick extends Lambda implements Function1 {

            public final void selectSnapshot(ContractUIModel it) {
                Intrinsics.checkNotNullParameter(it, "it");
                getContractViewModel().getContract().setValue(it);
            }

            public Object invoke(Object item) {
                this.selectSnapshot((ContractUIModel)item);
                return Unit.INSTANCE;
            }

            ContractItemClick() {
                super(1);
            }
        }

        Function1 select = new ContractItemClick();
        // The adapter is created here, so it exists before onViewCreated observes the contract
        // list into it.
        this.contractListAdapter = new ContractSelectAdapter(select);
        recyclerView = this.contractRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContractRecyclerView");
            recyclerView = null;
        }

        ContractSelectAdapter listAdapter = this.contractListAdapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContractListAdapter");
            listAdapter = null;
        }

        recyclerView.setAdapter(listAdapter);
        currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            currentBinding = null;
        }

        ConstraintLayout root = currentBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "mBinding.root");
        return root;
    }

    /**
     * The click subscription is made on each start and added to disposables, and onStop calls clear on
     * that same bag, so clicks count only while the fragment is started.
     */
    public void onStart() {
        super.onStart();
        CompositeDisposable disposableBag = this.disposables;
        ContractListFragmentBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            currentBinding = null;
        }

        Button confirmButton = currentBinding.confirmButton;
        Intrinsics.checkNotNullExpressionValue(confirmButton, "mBinding.confirmContractForFilter");
        // throttleFirst passes the first click and drops any others within the next 200 ms, timed
        // on the UI scheduler, so a quick double tap confirms once.
        Disposable clickSubscription = RxView.clicks(confirmButton).throttleFirst(200L, TimeUnit.MILLISECONDS, this.getSchedulerProvider().uiScheduler())
                .subscribe(unit -> confirmContractSelection(this, (Unit) unit));

        Intrinsics.checkNotNullExpressionValue(clickSubscription, "mBinding.confirmContract\u2026          }\n            }");
        disposableBag.add(clickSubscription);
    }

    public void onStop() {
        super.onStop();
        this.disposables.clear();
    }

    /**
     * Does nothing while no contract is selected. Otherwise it sends a new ContractUIModel built from the
     * selection's code, label and name, wrapped in an Event.
     */
    private static void confirmContractSelection(ContractListFragment fragment, Unit it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ContractUIModel snapshot = (ContractUIModel)fragment.getContractViewModel().getContract().getValue();
        if (snapshot != null) {
            Event event = new Event(new ContractUIModel(snapshot.getCode(), snapshot.getLabel(), snapshot.getName(),
                    null, 8, null));
            fragment.getWorkflowViewModel().setContractModel(event);
            // Runs only after the choice is posted, so the screen below can read it from the
            // activity-scoped view model.
            fragment.getParentFragmentManager().popBackStack();
        }
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Both observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are added again with each new view.
        LiveData contracts = this.getContractViewModel().getContracts();
        LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();
        ContractSelectAdapter listAdapter = this.contractListAdapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContractListAdapter");
            listAdapter = null;
        }
        // The adapter is copied into a local for the lambda. It is non-null here because
        // onCreateView set it.
        ContractSelectAdapter adapter = listAdapter;
        contracts.observe(lifecycleOwner, (Observer<List>) list -> adapter.setItems(list));
        // When the view starts, LiveData delivers the current value if one is set. A selection
        // kept in the view model across view recreation is therefore re-highlighted and the button
        // state restored.
        this.getContractViewModel().getContract().observe(this.getViewLifecycleOwner(),
                contract -> {
                    onContractChanged(this, contract);
                });

    }

    /**
     * Keeps the adapter highlight and the confirm button in step with the selection. The button is
     * enabled only for a non-null contract, so a null snapshot leaves it disabled.
     */
    private static void onContractChanged(ContractListFragment fragment, ContractUIModel snapshot) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ContractSelectAdapter listAdapter = fragment.contractListAdapter;
        if (listAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContractListAdapter");
            listAdapter = null;
        }

        listAdapter.setSelectedItem(snapshot);
        ContractListFragmentBinding currentBinding = null;
        ContractListFragmentBinding fragmentBinding = fragment.binding;
        if (fragmentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        } else {
            currentBinding = fragmentBinding;
        }

        Button confirmButton = currentBinding.confirmButton;
        boolean isEnabled;
        isEnabled = snapshot != null ? true : false;
        confirmButton.setEnabled(isEnabled);
    }
}
