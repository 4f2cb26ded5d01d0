/*
 * Shares the subcontractor choice through LiveData: select stores the key with setValue, which
 * LiveData requires on the main thread, and getSelected observers receive the latest key.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import kotlin.jvm.internal.Intrinsics;
import app.model2.TripleKey;

public final class SelectSubcontractorViewModel extends ViewModel {
    private final MutableLiveData<TripleKey> selected = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public final MutableLiveData<TripleKey> getSelected() {
        return this.selected;
    }

    public final void select(TripleKey selected) {
        // A null key is rejected before it reaches the LiveData.
        Intrinsics.checkNotNullParameter(selected, "selected");
        this.selected.setValue(selected);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.dispose();
    }
}
