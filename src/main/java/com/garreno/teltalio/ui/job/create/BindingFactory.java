/*
 * Singleton function object that turns an inflated root view into a ContractListBinding by calling
 * the binding's static bind method. The fragment passes it to its view binding helper.
 */
package com.garreno.teltalio.ui.job.create;

import android.view.View;

import app.databinding.ContractListBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class BindingFactory extends FunctionReferenceImpl implements Function1 {

  public static final BindingFactory INSTANCE = new BindingFactory();

  public final ContractListBinding bindView(View p0) {
    Intrinsics.checkNotNullParameter(p0, "p0");
    return ContractListBinding.bind(p0);
  }

  BindingFactory() {
    super(1, ContractListBinding.class, "bind",
        "bind(Landroid/view/View;)Lcom/garreno/teltalio/databinding/FragSelectContractListBinding;", 0);
  }

  @Override
  public Object invoke(Object p1) {
    // The argument must be a View, or the cast throws before bind is reached.
    return this.bindView((View) p1);
  }
}
