/*
 * Function object that the adapter calls with a picked contract. It forwards the contract to
 * setSelectedContract on the view model held as its receiver, and returns Unit.
 */
package com.garreno.teltalio.ui.job.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import model2.ContractUIModel;

final class SelectionHandler extends FunctionReferenceImpl implements Function1 {

  /**
   * Throws on a null contract before forwarding it to the receiver view model.
   */
  public final void onContractPicked(ContractUIModel contract) {
    Intrinsics.checkNotNullParameter(contract, "p0");
    ((SelectContractViewModel) this.receiver).setSelectedContract(contract);
  }

  /**
   * The receiver passed here is the view model on which every pick is recorded.
   */
  SelectionHandler(Object viewModel) {
    super(1, viewModel, SelectContractViewModel.class, "updateSelectedContract",
        "updateSelectedContract(Lcom/garreno/teltalio/ui/contract/ContractUIModel;)V", 0);
  }

  @Override
  public Object invoke(Object item) {
    // A non-ContractUIModel argument fails the cast here; Unit is returned because the callback has no
    // result.
    this.onContractPicked((ContractUIModel) item);
    return Unit.INSTANCE;
  }
}
