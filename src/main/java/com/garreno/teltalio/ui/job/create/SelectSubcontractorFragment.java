/*
 * Lists the subcontractors of one contract and hands the chosen one back to job creation. The
 * contract id from the navigation arguments drives two loads in onViewCreated: the contract, whose
 * label fills the header, and its subcontractors, which fill the list. The adapter reports a
 * choice through SelectionUpdateFunction into SelectSubcontractorViewModel, whose selected
 * LiveData runs handleSubcontractorSelected. That handler writes the contract and subcontractor
 * ids into the activity-scoped JobCreateSharedViewModel and pops back to JobCreateRootFragment.
 */
package com.garreno.teltalio.ui.job.create;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garreno.teltalio.R;
import app.databinding.ContractDetailBinding;
import app.model2.TripleKey;
import com.garreno.teltalio.utils.ViewExtensionsKt;
import com.garreno.teltalio.utils.binding.FragmentViewBindingDelegate;
import com.garreno.teltalio.viewmodels.ContractViewModel;
import com.garreno.teltalio.viewmodels.SubcontractorViewModel;

import job.create.SubcontractorSelectAdapter;
import job.create.SelectSubcontractorFragmentArgs;
import model2.ContractUIModel;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import viewbinding.FragmentViewBindingKt;

public final class SelectSubcontractorFragment extends SelectSubcontractorBaseFragment {
    /**
     * Property metadata passed to the binding delegate on each read. Index 0 is the binding
     * property that getBinding uses.
     */
    static final KProperty[] propertyDelegates = {Reflection.property1(new PropertyReference1Impl(SelectSubcontractorFragment.class, "binding", "getBinding()Lcom/garreno/teltalio/databinding/ContractDetailBinding;", 0))};

    private final FragmentViewBindingDelegate binding = FragmentViewBindingKt.viewBinding(this, BindingFunction.INSTANCE);

    /**
     * Parses the navigation arguments into SelectSubcontractorFragmentArgs on first read.
     * ArgumentsProvider throws if the fragment has no arguments.
     */
    private final NavArgsLazy args = new NavArgsLazy<>(Reflection.getOrCreateKotlinClass(SelectSubcontractorFragmentArgs.class), new ArgumentsProvider(this));

    private final Lazy contractViewModel;

    private final Lazy subcontractorViewModel;

    private final Lazy selectSubcontractorViewModel;

    /**
     * Held in the activity's store rather than the fragment's, so the ids written to it outlive
     * this fragment once it is popped.
     */
    private final Lazy jobCreateSharedViewModel;

    public SelectSubcontractorFragment() {
        super(R.layout.frag_select_subcontractor);
        FragmentProvider ownerProducer = new FragmentProvider(this);
        // NONE makes the owner lazies skip synchronization, so each must be read from a single
        // thread.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.NONE;
        // Each view model gets its own owner lazy, shared by its store, extras and factory
        // providers so that all three resolve the same owner.
        Lazy lazy = LazyKt.lazy(mode, new StoreOwnerProvider(ownerProducer));
        this.contractViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ContractViewModel.class), new ViewModelStoreProvider(lazy), new ViewModelCreationExtrasProvider(null, lazy), new ViewModelFactoryProvider(this, lazy));
        FragmentProvider2 ownerProducer2 = new FragmentProvider2(this);
        Lazy lazy2 = LazyKt.lazy(mode, new StoreOwnerProvider2(ownerProducer2));
        this.subcontractorViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SubcontractorViewModel.class), new ViewModelStoreProvider2(lazy2), new ViewModelCreationExtrasProvider2(null, lazy2), new ViewModelFactoryProvider2(this, lazy2));
        FragmentProvider3 ownerProducer3 = new FragmentProvider3(this);
        Lazy lazy3 = LazyKt.lazy(mode, new StoreOwnerProvider3(ownerProducer3));
        // FragmentProvider3 returns this fragment, so SelectSubcontractorViewModel's store, extras
        // and factory all come from the fragment itself.
        this.selectSubcontractorViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SelectSubcontractorViewModel.class), new ViewModelStoreProvider3(lazy3), new ViewModelCreationExtrasProvider3(null, lazy3), new FragmentViewModelFactoryProvider(this, lazy3));
        // The activity providers hold only the fragment. requireActivity runs when the lazy is
        // first read in onViewCreated, after attach, because the constructor runs before the
        // fragment has an activity.
        this.jobCreateSharedViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(JobCreateSharedViewModel.class), new ActivityViewModelStoreProvider(this), new ActivityCreationExtrasProvider(null, this), new ActivityViewModelFactoryProvider(this));
    }

    private final ContractDetailBinding getBinding() {
        return (ContractDetailBinding) this.binding.getValue(this, propertyDelegates[0]);
    }

    private final SubcontractorViewModel getSubcontractorViewModel() {
        return (SubcontractorViewModel) this.subcontractorViewModel.getValue();
    }

    private final SelectSubcontractorViewModel getSelectSubcontractorViewModel() {
        return (SelectSubcontractorViewModel) this.selectSubcontractorViewModel.getValue();
    }

    private final JobCreateSharedViewModel getJobCreateSharedViewModel() {
        return (JobCreateSharedViewModel) this.jobCreateSharedViewModel.getValue();
    }

    private final ContractViewModel getContractViewModel() {
        return (ContractViewModel) this.contractViewModel.getValue();
    }

    private final SelectSubcontractorFragmentArgs getArgs() {
        return (SelectSubcontractorFragmentArgs) this.args.getValue();
    }

    /**
     * Shows the contract label, or clears the text when the contract is null. The article icon and
     * full opacity (alpha 1.0) are applied in both cases.
     */
    private static final void updateContractName(SelectSubcontractorFragment selectSubcontractorFragment, ContractUIModel snapshot) {
        Intrinsics.checkNotNullParameter(selectSubcontractorFragment, "this$0");
        selectSubcontractorFragment.getBinding().contractName.setText(snapshot != null ? snapshot.getLabel() : null);
        TextView textView = selectSubcontractorFragment.getBinding().contractName;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.contractNameTV");
        Drawable drawable = ResourcesCompat.getDrawable(selectSubcontractorFragment.getResources(), R.drawable.ic_baseline_article_black_24dp, null);
        // Throws NullPointerException if the drawable cannot be loaded, instead of setting a null
        // icon.
        Intrinsics.checkNotNull(drawable);
        ViewExtensionsKt.setMarkerIcon(textView, drawable);
        selectSubcontractorFragment.getBinding().contractName.setAlpha(1.0f);
    }

    // Stores the chosen subcontractor for the job and returns to the job creation screen.
    private static final void handleSubcontractorSelected(SelectSubcontractorFragment selectSubcontractorFragment, int contractId, TripleKey subcontractor) {
        Intrinsics.checkNotNullParameter(selectSubcontractorFragment, "this$0");
        // A null selection stores nothing but still navigates back.
        if (subcontractor != null) {
            selectSubcontractorFragment.getJobCreateSharedViewModel().setContractId(contractId);
            // contractId is the navigation argument captured in onViewCreated, so it names the
            // contract whose subcontractors were listed.
            selectSubcontractorFragment.getJobCreateSharedViewModel().setSubcontractorId(subcontractor.getValue());
        }
        // With inclusive false, every destination above JobCreateRootFragment is popped and that
        // destination itself stays on the stack.
        NavHostFragment.Companion.findNavController(selectSubcontractorFragment).popBackStack(R.id.JobCreateRootFragment, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        SubcontractorSelectAdapter subcontractorSelectAdapter = new SubcontractorSelectAdapter(new SelectionUpdateFunction(getSelectSubcontractorViewModel()));
        getBinding().subcontractorList.setAdapter(subcontractorSelectAdapter);
        getBinding().subcontractorList.setLayoutManager(new LinearLayoutManager(requireContext()));
        MutableLiveData subcontractorsLiveData = getSubcontractorViewModel().getSubcontractorsLiveData();
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "viewLifecycleOwner");
        // The adapter's setItems receives the list through observeOnce, which is bound to the view
        // lifecycle rather than the fragment's.
        ViewExtensionsKt.observeOnce(subcontractorsLiveData, viewLifecycleOwner, (Observer<List>) subcontractorSelectAdapter::setItems);
        SelectSubcontractorFragment fragment = this;
        // Using the view lifecycle owner stops delivery once the view is destroyed, so
        // updateContractName is not called against a destroyed view's binding.
        getContractViewModel().getContract().observe(getViewLifecycleOwner(), contract -> updateContractName(fragment, contract));
        // The same id drives both loads and is captured by the selection handler below.
        int contractId = getArgs().getContractId();
        getSubcontractorViewModel().loadSubcontractors(contractId);
        getContractViewModel().loadContract(contractId);
        // Every emission, null included, runs handleSubcontractorSelected, which leaves this
        // screen.
        getSelectSubcontractorViewModel().getSelected().observe(getViewLifecycleOwner(), selected -> handleSubcontractorSelected(fragment, contractId, selected));
    }
}
