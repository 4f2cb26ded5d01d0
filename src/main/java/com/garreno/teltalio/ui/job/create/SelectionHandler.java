package com.garreno.teltalio.ui.job.create;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import model2.ContractUIModel;

/**
 * Adapter callback; receiver is the view model given to the constructor, and every pick is
 * forwarded to it.
 */
final class SelectionHandler extends FunctionReferenceImpl implements Function1 {

  public final void onContractPicked(ContractUIModel p0) {
    Intrinsics.checkNotNullParameter(p0, "p0");
    ((SelectContractViewModel) this.receiver).setSelectedContract(p0);
  }

  SelectionHandler(Object viewModel) {
    super(1, viewModel, SelectContractViewModel.class, "updateSelectedContract",
        "updateSelectedContract(Lcom/garreno/teltalio/ui/contract/ContractUIModel;)V", 0);
  }

  @Override
  public Object invoke(Object p1) {
    // A non-ContractUIModel argument fails the cast here; Unit is returned because the callback has no
    // result.
    this.onContractPicked((ContractUIModel) p1);
    return Unit.INSTANCE;
  }
}
