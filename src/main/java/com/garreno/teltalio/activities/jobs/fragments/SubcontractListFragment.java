/*
 * Lists the subcontractors of one contract and lets the user pick one and confirm it. The list
 * view model, scoped to a lazily resolved owner, holds the loaded list and the current selection.
 * onCreateView builds the RecyclerView and adapter, onViewCreated observes the list and selection
 * and starts loading, and onStart wires the confirm button. Confirming copies the selection into
 * the activity-scoped SelectionViewModel as an Event and pops the back stack. Instances come from
 * Factory.create, which stores the "contract_id" argument that onViewCreated requires.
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

import app.databinding.SubContractListBinding;
import app.model2.TripleKey;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.viewmodels.SubcontractorViewModel;

import job.create.SubcontractorSelectAdapter;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import com.jakewharton.rxbinding4.view.RxView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


import viewmodels2.SelectionViewModel;

import providers3.SchedulerProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
@AndroidEntryPoint
public final class SubcontractListFragment extends Hilt_SubcontractListFragment {

    /**
     * Single entry point for creating the fragment with its arguments.
     */
    @NotNull
    public static final Factory factory = new Factory(null);


    /**
     * Resolved on the first getSubcontractViewModel call, from the store, extras and factory of
     * the owner Lazy built in the constructor.
     */
    @NotNull
    private final Lazy subcontractViewModel$delegate;

    /**
     * Built from the activity's store, extras and factory, so the selection written here is
     * visible to other fragments of the same activity that read SelectionViewModel.
     */
    @NotNull
    private final Lazy filterViewModel$delegate;

    @Inject
    public SchedulerProvider schedulerProvider;
    private SubContractListBinding mBinding;

    /**
     * Holds the confirm-button subscription from onStart until onStop clears it.
     */
    @NotNull
    private final CompositeDisposable disposables;
    private SubcontractorSelectAdapter mSubContractListAdapter;

    public SubcontractListFragment() {
        Function0 fragmentSupplier = new FragmentSupplier(this);
        // The owner is resolved once, on first use, without locking (NONE mode), so it should only
        // be read from one thread; the same Lazy feeds the store, extras and factory suppliers so
        // they agree.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerSupplier(fragmentSupplier));
        this.subcontractViewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SubcontractorViewModel.class), new ViewModelStoreSupplier(owner), new CreationExtrasFallbackSupplier(null, owner), new ViewModelFactoryFallbackSupplier(this, owner));
        // Passing null producers makes the extras suppliers fall back to the owner's or the
        // activity's defaults.
        this.filterViewModel$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SelectionViewModel.class), new OwnerViewModelStoreSupplier(this), new CreationExtrasSupplier(null, this), new ViewModelFactorySupplier(this));
        this.disposables = new CompositeDisposable();
    }

    
    private final SubcontractorViewModel getSubcontractViewModel() {
        return (SubcontractorViewModel) this.subcontractViewModel$delegate.getValue();
    }





    private final SelectionViewModel getFilterViewModel() {
        return (SelectionViewModel) this.filterViewModel$delegate.getValue();
    }

    /**
     * Throws UninitializedPropertyAccessException while the injected field is still null; the
     * return after it is never reached.
     */
    public final SchedulerProvider getSchedulerProvider() {
        SchedulerProvider schedulerProvider = this.schedulerProvider;
        if (schedulerProvider != null) {
            return schedulerProvider;
        }
        Intrinsics.throwUninitializedPropertyAccessException("schedulerProvider");
        return null;
    }

    @Nullable
    @Override
     public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        SubContractListBinding inflate = SubContractListBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        this.mBinding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            inflate = null;
        }
        RecyclerView recyclerView = inflate.subContractList;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "mBinding.subContractList");
        SubContractListBinding subContractListBinding = this.mBinding;
        if (subContractListBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            subContractListBinding = null;
        }
        Context context = subContractListBinding.subContractList.getContext();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // A zero add duration makes newly set rows appear at once instead of animating in.
        if (itemAnimator != null) itemAnimator.setAddDuration(0L);
        // Selecting a row stores it as the chosen subcontractor
        Function1 sc = it -> {
            getSubcontractViewModel().getSubcontractorLiveData().setValue((TripleKey) it);
            return Unit.INSTANCE;
        };
        // The adapter is kept in a field because onViewCreated, which runs after this method,
        // observes into it.
        SubcontractorSelectAdapter subcontractorSelectAdapter = new SubcontractorSelectAdapter(sc);
        this.mSubContractListAdapter = subcontractorSelectAdapter;
        recyclerView.setAdapter(subcontractorSelectAdapter);
        SubContractListBinding binding = this.mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");

            binding = null;
        }
        ConstraintLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "mBinding.root");

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        CompositeDisposable disposableBag = this.disposables;
        SubContractListBinding binding = this.mBinding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            binding = null;
        }
        Button button = binding.confirmButton;
        Intrinsics.checkNotNullExpressionValue(button, "mBinding.confirmSubContractForFilter");

        // Taps are forwarded only after 200 ms without another tap, so a quick double tap confirms
        // once.
        Disposable disposable = RxView.clicks(button)
                .debounce(200L, TimeUnit.MILLISECONDS, getSchedulerProvider().backgroundScheduler())
                .subscribe(it -> {
            Intrinsics.checkNotNullParameter((Object) this, "this$0");
            TripleKey selectedSubContract = (TripleKey) this.getSubcontractViewModel().getSubcontractorLiveData().getValue();
            // With nothing selected a tap does nothing; the selection observer also keeps the
            // button disabled in that case.
            if (selectedSubContract == null) {
                return;
            }
            // The filter gets a copy of the selection: id, name and contract.
            Event event = new Event(new TripleKey(selectedSubContract.getValue(), selectedSubContract.getLabel(), selectedSubContract.getTag()));
            this.getFilterViewModel().setSubcontractorModel(event);
            // Pops this fragment's back-stack entry after the selection is handed over.
            this.getParentFragmentManager().popBackStack();

        });
        Intrinsics.checkNotNullExpressionValue(disposable, "mBinding.confirmSubContr\u2026          }\n            }");
        disposableBag.add(disposable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes the subscription but keeps the bag usable, so the next onStart can add a
        // new one.
        this.disposables.clear();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Requires onCreateView to have set mSubContractListAdapter; both observers are tied to
        // the view lifecycle, so they stop when the view is destroyed.
        LiveData subcontractorsLiveData = getSubcontractViewModel().getSubcontractorsLiveData();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        SubcontractorSelectAdapter adapter = this.mSubContractListAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSubContractListAdapter");
            adapter = null;
        }
        SubcontractorSelectAdapter listAdapter = adapter;

        // Each emitted list replaces the adapter's items.
        subcontractorsLiveData.observe(viewLifecycleOwner, (Observer<List>) contractLiveData -> listAdapter.setItems(contractLiveData));
            
        getSubcontractViewModel().getSubcontractorLiveData().observe(getViewLifecycleOwner(), selection -> {
            Intrinsics.checkNotNullParameter((Object) this, "this$0");
            SubcontractorSelectAdapter mSubContractListAdapter = this.mSubContractListAdapter;
            SubContractListBinding subContractListBinding = null;
            if (mSubContractListAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSubContractListAdapter");
                mSubContractListAdapter = null;
            }
            mSubContractListAdapter.setSelectedItem((TripleKey) selection);
            SubContractListBinding fragmentBinding = this.mBinding;
            if (fragmentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");

            } else subContractListBinding = fragmentBinding;
            // The confirm button is enabled only while a subcontractor is selected, e.g. a null
            // selection disables it.
            subContractListBinding.confirmButton.setEnabled(selection != null);
        });

        // requireArguments throws when the fragment was built without arguments, so create it
        // through Factory.create; a missing key reads as 0.
        int contractId = requireArguments().getInt("contract_id");
        getSubcontractViewModel().loadSubcontractors(contractId);
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
        @NotNull
        public final SubcontractListFragment create(int contractId) {
            SubcontractListFragment subContractListFragment = new SubcontractListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("contract_id", contractId);
            subContractListFragment.setArguments(bundle);
            return subContractListFragment;
        }

        private Factory() {
        }
    }

}
