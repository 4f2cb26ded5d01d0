package com.garreno.teltalio.ui.job.create;

import android.view.View;

import app.databinding.ContractDetailBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function reference to ContractDetailBinding.bind. The binding delegate uses it to
 * create the binding from the fragment's root view.
 */
final class BindingFunction extends FunctionReferenceImpl implements Function1 {
    public static final BindingFunction INSTANCE = new BindingFunction();

    @Override
    public Object invoke(Object obj) {
        return bindView((View) obj);
    }

    public final ContractDetailBinding bindView(View view) {
        // A null view throws here before bind runs.
        Intrinsics.checkNotNullParameter(view, "p0");
        return ContractDetailBinding.bind(view);
    }

    BindingFunction() {
        super(1, ContractDetailBinding.class, "bind", "bind(Landroid/view/View;)Lcom/garreno/teltalio/databinding/ContractDetailBinding;", 0);
    }
}
