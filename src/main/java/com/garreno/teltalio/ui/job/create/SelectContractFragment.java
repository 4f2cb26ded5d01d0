/*
 * Lists contracts, lets the user pick one, and then does one of three things: goes on to choose a
 * subcontractor, closes the flow with the only subcontractor, or shows a toast when the contract
 * has none. A row pick goes to the select view model. Its selected contract observer marks the row
 * and asks that view model to resolve subcontractors. The resulting state event returns through a
 * second observer into handleState. The chosen ids are written to a shared view model kept in the
 * activity's store, not this fragment's.
 */
package com.garreno.teltalio.ui.job.create;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.ContractListBinding;

import com.garreno.teltalio.R;
import com.garreno.teltalio.ui.job.create.SelectContractViewModel.State.CloseWithDefaultSubcontractor;
import com.garreno.teltalio.ui.job.create.SelectContractViewModel.State.Subcontractors;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.ViewExtensionsKt;
import com.garreno.teltalio.utils.binding.FragmentViewBindingDelegate;
import com.garreno.teltalio.viewmodels.ContractViewModel;

import job.create.SelectContractFragmentDirections;
import job.create.SelectContractFragmentDirections.ActionSelectContractToSubcontractor;
import job.create.ContractSelectAdapter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import model2.ContractUIModel;

import viewbinding.FragmentViewBindingKt;

public final class SelectContractFragment extends SelectContractBaseFragment {

  /**
   * Delegate that yields the list binding for the current view. It is looked up with the property
   * at bindingProperties[0].
   */
  private final FragmentViewBindingDelegate binding;

  /**
   * Contract list view model, kept in this fragment's store and created on first access.
   */
  private final Lazy contractViewModel;

  /**
   * Shared view model kept in the activity's store. It receives the chosen contract and
   * subcontractor ids.
   */
  private final Lazy sharedViewModel;

  /**
   * Property metadata passed to the binding delegate's getValue. The array holds a single entry.
   */
  static final KProperty[] bindingProperties = {
      Reflection.property1(
          new PropertyReference1Impl(
              SelectContractFragment.class,
              "mBinding",
              "getMBinding()Lcom/garreno/teltalio/databinding/FragSelectContractListBinding;"
              , 0))
  };

  /**
   * View model that turns a picked contract into a state event. It is kept in this fragment's
   * store.
   */
  private final Lazy selectViewModel;

  private final ContractViewModel getContractViewModel() {
    return (ContractViewModel) contractViewModel
        .getValue();
  }

  private final JobCreateSharedViewModel getSharedViewModel() {
    return (JobCreateSharedViewModel) sharedViewModel.getValue();
  }

  private final ContractListBinding getBinding() {
    return (ContractListBinding) binding.getValue(this, bindingProperties[0]);
  }

  private final SelectContractViewModel getSelectViewModel() {
    return (SelectContractViewModel) selectViewModel.getValue();
  }

  /**
   * Reacts to a resolved state. For a default subcontractor, it stores both ids and waits for
   * completion. For several subcontractors, it navigates on. For no contract, it shows a toast.
   * Any other state does nothing.
   */
  private final void handleState(SelectContractViewModel.State state) {
    if (state instanceof CloseWithDefaultSubcontractor) {
      getSharedViewModel()
          .setContractId(((CloseWithDefaultSubcontractor) state).getContractId());
      getSharedViewModel().setSubcontractorId(
          ((CloseWithDefaultSubcontractor) state).getSubcontractorId());
      // Leaving the screen waits for the shared subcontractor id to be observed instead of
      // navigating right away.
      observeCompletion();
    } else {
      if (state instanceof Subcontractors) {
        navigateToSubcontractors((Subcontractors) state);
      } else {
        // NoContract is a singleton, so an equality test is enough to recognise it.
        if (Intrinsics.areEqual(state, SelectContractViewModel.State.NoContract.INSTANCE)) {
          Context ctx = this.getContext();
          // The toast needs a context. When the fragment has none, the message is skipped.
          if (ctx != null) {
            String toastMessage = this.getString(R.string.contract_not_configured);
            Intrinsics.checkNotNullExpressionValue(toastMessage,
                "getString(R.string.contract_not_configured)");
            Toast.makeText(ctx, toastMessage, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Observes the shared subcontractor id with the view's lifecycle through observeOnce. When the
   * observer fires, it pops the back stack to the job creation root and keeps the root itself,
   * because inclusive is false.
   */
  private final void observeCompletion() {
    MutableLiveData data = getSharedViewModel().getSubcontractorId();
    LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
    Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "viewLifecycleOwner");

    ViewExtensionsKt.observeOnce(data, lifecycleOwner, (Observer<Integer>) (it) ->
    {
      NavHostFragment.Companion.findNavController(this)
          .popBackStack(R.id.JobCreateRootFragment, false);
    });
  }

  /**
   * Navigates to subcontractor selection with the contract id carried by the state. Example:
   * Subcontractors(42) opens that screen for contract 42.
   */
  private final void navigateToSubcontractors(Subcontractors event) {
    ActionSelectContractToSubcontractor direction = SelectContractFragmentDirections.toSelectSubcontractorAction(
        event.getContractId());
    Intrinsics.checkNotNullExpressionValue(direction, "actionSelectContractFrag\u2026.contractId\n            )");
    NavHostFragment.Companion.findNavController(this).navigate(direction);
  }

  /**
   * Only lazies are built here, and no view model or owner is resolved until first access. The
   * shared view model's providers call requireActivity, so that first access must come after the
   * fragment is attached.
   */
  public SelectContractFragment() {
    super(R.layout.frag_select_contract_list);
    FragmentProvider fragmentProvider = new FragmentProvider(this);
    LazyThreadSafetyMode mode = LazyThreadSafetyMode.NONE;
    // The three providers of each view model share one lazily resolved owner
    Lazy selectOwner = LazyKt.lazy(mode, new OwnerProvider(fragmentProvider));
    selectViewModel = FragmentViewModelLazyKt.createViewModelLazy(
        this,
        Reflection.getOrCreateKotlinClass(SelectContractViewModel.class),
        new OwnerStoreProvider(selectOwner),
        new OwnerExtrasProvider(null, selectOwner),
        new OwnerFactoryFallbackProvider(this, selectOwner));
    // As with the select view model, the contract view model's owner is this fragment, reached
    // through its own lazy.
    HostFragmentProvider hostFragmentProvider = new HostFragmentProvider(this);
    Lazy contractOwner = LazyKt.lazy(mode, new HostOwnerProvider(hostFragmentProvider));
    contractViewModel = FragmentViewModelLazyKt.createViewModelLazy(
        this,
        Reflection.getOrCreateKotlinClass(ContractViewModel.class),
        new HostStoreProvider(contractOwner),
        new HostExtrasProvider(null, contractOwner),
        new OwnerFactoryProvider(this, contractOwner));
    // No owner lazy is used here: each provider asks the activity directly on every call.
    sharedViewModel = FragmentViewModelLazyKt.createViewModelLazy(
        this,
        Reflection.getOrCreateKotlinClass(JobCreateSharedViewModel.class),
        new ActivityStoreProvider(this),
        new ActivityExtrasProvider(null, this),
        new ActivityFactoryProvider(this));
    // The binding is created from the inflated layout root by BindingFactory.
    binding = FragmentViewBindingKt.viewBinding(this, BindingFactory.INSTANCE);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);

    // Row picks flow through SelectionHandler into setSelectedContract on the select view model.
    ContractSelectAdapter adapter = new ContractSelectAdapter(
        new SelectionHandler(this.getSelectViewModel()));
    this.getBinding().contractList.setLayoutManager((new LinearLayoutManager(this.requireContext())));
    this.getBinding().contractList.setAdapter(adapter);
    // Each new contract list replaces the adapter items while the view lifecycle is active.
    this.getContractViewModel().getContracts().observe(this.getViewLifecycleOwner(), adapter::setItems);

    // A selected contract both highlights its row and starts subcontractor resolution.
    this.getSelectViewModel().getSelectedContract().observe(this.getViewLifecycleOwner(),
        (Observer<Event>) event -> onSelectedContractChanged(adapter, this, event));

    this.getSelectViewModel().getEvents().observe(this.getViewLifecycleOwner(),
        (Observer<Event>) event -> onStateEvent(this, event));

    // Starts the contract load each time the view is created.
    this.getContractViewModel().loadContracts();
  }

  /**
   * Handles a selected contract event. Null content is skipped. Otherwise the row is marked and
   * resolution starts. Example: a contract with one subcontractor item leads to a
   * CloseWithDefaultSubcontractor event.
   */
  private static final void onSelectedContractChanged(ContractSelectAdapter adapter,
      SelectContractFragment fragment, Event it) {
    Intrinsics.checkNotNullParameter(adapter, "$adapter");
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    ContractUIModel value = (ContractUIModel) it.getContentIfNotHandled();
    if (value != null) {
      adapter.setSelectedItem(value);
      fragment.getSelectViewModel().resolveSubcontractors(value);
    }
  }

  /**
   * Unwraps a state event and passes it to handleState. Null content is skipped.
   */
  private static final void onStateEvent(SelectContractFragment fragment, Event it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    SelectContractViewModel.State value = (SelectContractViewModel.State) it.getContentIfNotHandled();
    if (value != null) {
      fragment.handleState(value);
    }
  }
}
