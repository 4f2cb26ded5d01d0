/*
 * Holds the screen's selection logic. A picked contract is published as an event. The fragment
 * observes that event and calls resolveSubcontractors, which posts one state event chosen by how
 * many items the contract has. State is a closed set of three outcomes with value equality. The
 * fragment consumes both streams through Event wrappers.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.utils.Event;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import model2.ContractUIModel;

final public class SelectContractViewModel extends ViewModel {

  /**
   * Holds Event-wrapped ContractUIModel values, set on the calling thread by setSelectedContract.
   */
  private final MutableLiveData selectedContract = new MutableLiveData<>();
  /**
   * Holds Event-wrapped State values, posted by resolveSubcontractors.
   */
  private final MutableLiveData events = new MutableLiveData<>();

  /**
   * Disposed when the view model is cleared.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  public final MutableLiveData getEvents() {
    return this.events;
  }

  public final MutableLiveData getSelectedContract() {
    return this.selectedContract;
  }

  /**
   * Chooses the outcome from the contract's items. Null or empty items give NoContract. Exactly
   * one item gives CloseWithDefaultSubcontractor with the contract code and that item as the
   * subcontractor id. More than one gives Subcontractors with the code. Example: code 42 with
   * items [7] posts (42, 7), while items [7, 9] posts Subcontractors(42).
   */
  public final void resolveSubcontractors(ContractUIModel contract) {
    ContractUIModel it = contract;
    Intrinsics.checkNotNullParameter(contract, "contract");

    if ((it.getItems() != null) && !it.getItems().isEmpty()) {
      if (it.getItems().size() > 1) {
        // postValue hands the value to the main thread later. If several posts land before
        // delivery, observers see only the last one.
        events.postValue(new Event(new State.Subcontractors(it.getCode())));
      } else if (contract.getItems().size() == 1) {
        // A single subcontractor is picked automatically
        events.postValue(new Event(new State.CloseWithDefaultSubcontractor(it.getCode(),
            ((Number) it.getItems().get(0)).intValue())));
      }
    } else {
      // Reached for a null or empty item list.
      events.postValue(new Event(State.NoContract.INSTANCE));
    }
  }

  /**
   * Must run on the main thread, because setValue delivers to active observers at once. Each call
   * wraps the contract in a new Event.
   */
  public final void setSelectedContract(ContractUIModel selected) {
    Intrinsics.checkNotNullParameter(selected, "selected");
    this.selectedContract.setValue(new Event(selected));
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // Releases anything added to the composite when the view model is cleared.
    this.disposables.dispose();
  }

  /**
   * Closed set of outcomes. The private constructor plus the marker overload let only the nested
   * classes extend it.
   */
  public abstract static class State {

    public State(DefaultConstructorMarker marker) {
      this();
    }

    private State() {
    }

    public static final class Subcontractors extends State {

      private final int contractId;

      public Subcontractors(int contractId) {
        super((DefaultConstructorMarker) null);
        this.contractId = contractId;
      }

      public final int getContractId() {
        return this.contractId;
      }

      @Override
      public boolean equals(Object other) {
        if (this == other) {
          return true;
        } else if (!(other instanceof Subcontractors)) {
          return false;
        } else {
          Subcontractors otherState = (Subcontractors) other;
          // Two instances are equal when their contract ids are equal.
          return this.contractId == otherState.contractId;
        }
      }

      @Override
      public int hashCode() {
        // The hash is the contract id itself, so Subcontractors(42) hashes to 42.
        return this.contractId;
      }

      @Override
      public String toString() {
        return "Subcontractors(contractId=" + this.contractId + ")";
      }
    }

    public static final class CloseWithDefaultSubcontractor extends State {

      private final int contractId;
      private final int subcontractorId;

      public CloseWithDefaultSubcontractor(int contractId, int subcontractorId) {
        super((DefaultConstructorMarker) null);
        this.contractId = contractId;
        this.subcontractorId = subcontractorId;
      }

      public final int getContractId() {
        return this.contractId;
      }

      public final int getSubcontractorId() {
        return this.subcontractorId;
      }

      @Override
      public boolean equals(Object other) {
        if (this == other) {
          return true;
        } else if (!(other instanceof CloseWithDefaultSubcontractor)) {
          return false;
        }

        // Equality needs both ids to match.
        CloseWithDefaultSubcontractor otherState = (CloseWithDefaultSubcontractor) other;
        if (this.contractId != otherState.contractId) {
          return false;
        }

        return this.subcontractorId == otherState.subcontractorId;
      }

      @Override
      public int hashCode() {
        // Combines the two ids. Example: (42, 7) gives 42 * 31 + 7 = 1309.
        return this.contractId * 31 + this.subcontractorId;
      }

      @Override
      public String toString() {
        return
            "CloseWithDefaultSubcontractor(contractId=" + this.contractId + ", subcontractorId=" + this.subcontractorId
                + ")";
      }
    }

    public static final class NoContract extends State {

      /**
       * The single shared instance, compared by equality in the fragment.
       */
      public static final SelectContractViewModel.State.NoContract INSTANCE;

      static {
        SelectContractViewModel.State.NoContract instance = new SelectContractViewModel.State.NoContract();
        INSTANCE = instance;
      }

      private NoContract() {
        super((DefaultConstructorMarker) null);
      }
    }
  }
}
