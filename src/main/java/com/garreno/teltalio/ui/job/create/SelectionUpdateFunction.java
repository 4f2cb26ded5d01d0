/*
 * Adapts SelectSubcontractorViewModel into a one-argument function for the adapter. Each item
 * passed to invoke is cast to TripleKey and handed to the view model's select, and Unit is
 * returned.
 */
package com.garreno.teltalio.ui.job.create;

import app.model2.TripleKey;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

final class SelectionUpdateFunction extends FunctionReferenceImpl implements Function1 {
    SelectionUpdateFunction(Object obj) {
        super(1, obj, SelectSubcontractorViewModel.class, "updateSelectedSubcontractor", "updateSelectedSubcontractor(Lcom/garreno/teltalio/ui/subcontractor/TripleKey;)V", 0);
    }

    @Override
    public Object invoke(Object obj) {
        updateSelection((TripleKey) obj);
        return Unit.INSTANCE;
    }

    public final void updateSelection(TripleKey subcontractor) {
        // A null item is rejected here before it reaches the view model.
        Intrinsics.checkNotNullParameter(subcontractor, "p0");
        ((SelectSubcontractorViewModel) this.receiver).select(subcontractor);
    }
}
