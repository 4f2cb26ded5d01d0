/*
 * Shares the chosen contract and subcontractor, both as Event-wrapped models and as plain ids.
 * They are held in four LiveData fields that exist from construction, so the getters never return
 * null.
 */
package viewmodels2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.utils.Event;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the selected contract and subcontractor.
 *
 */
public final class SelectionViewModel extends ViewModel {
    private final MutableLiveData contractModel = new MutableLiveData();
    private final MutableLiveData subcontractorModel = new MutableLiveData();
    private final MutableLiveData contractIdData = new MutableLiveData();
    private final MutableLiveData subcontractorIdData = new MutableLiveData();


    public final MutableLiveData getContractModel() {
        return this.contractModel;
    }

    public final MutableLiveData getContractIdData() {
        return this.contractIdData;
    }

    public final MutableLiveData getSubcontractorIdData() {
        return this.subcontractorIdData;
    }

    public final MutableLiveData getSubcontractorModel() {
        return this.subcontractorModel;
    }

    /**
     * Null is rejected with an exception. setValue must run on the main thread and notifies active
     * observers.
     */
    public final void setContractModel(Event contract) {
        Intrinsics.checkNotNullParameter(contract, "contractModel");
        this.contractModel.setValue(contract);
    }

    public final void setContractId(int contractId) {
        // The id is stored boxed as an Integer. Like the other setters, this uses setValue, which
        // is only allowed on the main thread.
        this.contractIdData.setValue(contractId);
    }

    public final void setSubcontractorId(int subcontractorId) {
        this.subcontractorIdData.setValue(subcontractorId);
    }

    /**
     * Same null rule as setContractModel.
     */
    public final void setSubcontractorModel(Event subcontractor) {
        Intrinsics.checkNotNullParameter(subcontractor, "subcontractorModel");
        this.subcontractorModel.setValue(subcontractor);
    }
}
