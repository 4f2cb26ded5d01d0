/*
 * Decides whether asset creation may go ahead for a given contract id and subcontractor id.
 * loadConfig fetches a ContractSubcontractorConfig on the background scheduler. resolveState turns
 * that config and the two ids into one of three CreateAssetState outcomes, and the outcome is
 * posted to createResult wrapped in an Event. Lookup failures are only logged and post nothing.
 * The subscription is held in a CompositeDisposable that is disposed in onCleared.
 */
package com.garreno.teltalio.ui.asset.create;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.lookup.EmployeeDetailsLookup;

import contract.ContractSubcontractorConfig;

import com.garreno.teltalio.utils.Event;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Objects;

import providers3.SchedulerProvider;

import timber.log.Timber;

public final class AssetCreateViewModel extends ViewModel {

    /**
     * The private constructor keeps subclasses inside this class, and sealed limits them to the
     * three nested ones. A check over CreateAsset, NoContract and NoSubcontractor therefore covers
     * every state.
     */
    public sealed static abstract class CreateAssetState {
        private CreateAssetState() {
            // only allow sub classes in this file
        }

        /**
         * Carries the ids the caller passed, unchanged. They may be null or non-positive when the
         * config has contracts disabled.
         */
        public final static class CreateAsset extends CreateAssetState {

            private final Integer contractId;
            private final Integer subcontractorId;

            public CreateAsset(final Integer contractId, final Integer subcontractorId) {
                this.contractId = contractId;
                this.subcontractorId = subcontractorId;
            }

            public Integer getContractId() {
                return contractId;
            }

            public Integer getSubcontractorId() {
                return subcontractorId;
            }

            /**
             * Value equality on both ids, null-safe through Objects.equals, so two CreateAsset
             * states with the same ids compare equal. hashCode uses the same two fields to stay
             * consistent with this.
             */
            @Override
            public boolean equals(final Object obj) {
                if (this == obj) return true;

                if (!(obj instanceof CreateAsset)) return false;

                final CreateAsset that = (CreateAsset) obj;

                if (!Objects.equals(contractId, that.contractId)) return false;
                if (!Objects.equals(subcontractorId, that.subcontractorId)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                // Combines the two ids with the usual 31 multiplier, using 0 for a null id. For
                // contractId 3 and subcontractorId 4 the result is 31*3+4 = 97.
                int result = contractId != null ? contractId.hashCode() : 0;
                result = 31 * result + (subcontractorId != null ? subcontractorId.hashCode() : 0);
                return result;
            }

            @Override
            public String toString() {
                return "CreateAsset(contractId=" + contractId + ", subcontractorId=" + subcontractorId + ")";
            }
        }

        /**
         * A stateless outcome exposed as one shared INSTANCE. The private constructor blocks other
         * instances, so comparing by reference with INSTANCE works.
         */
        public final static class NoContract extends CreateAssetState {
            public final static NoContract INSTANCE = new NoContract();

            private NoContract() {
            }
        }

        public final static class NoSubcontractor extends CreateAssetState {
            public final static NoSubcontractor INSTANCE = new NoSubcontractor();

            private NoSubcontractor() {
            }
        }
    }

    private final EmployeeDetailsLookup contractConfigUseCase;
    private final SchedulerProvider schedulerProvider;

    private final MutableLiveData<Event<CreateAssetState>> createResult = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public AssetCreateViewModel(final EmployeeDetailsLookup getContractConfigUseCase,
                                final SchedulerProvider schedulerProvider) {
        this.contractConfigUseCase = getContractConfigUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    private static CreateAssetState resolveState(
            final Integer contractId,
            final Integer subcontractorId,
            final ContractSubcontractorConfig contractSubcontractorConfig) {

        // CreateAsset is the default, and it is kept whatever the ids are whenever the config has
        // contracts disabled.
        var state = (CreateAssetState) new CreateAssetState.CreateAsset(contractId, subcontractorId);

        if (contractSubcontractorConfig.isContractEnabled()) {
            // The contract check runs first, so a missing contract wins over a missing
            // subcontractor. contractId 0 with subcontractorId 0 gives NoContract, contractId 5
            // with subcontractorId null gives NoSubcontractor, and contractId 5 with
            // subcontractorId 8 keeps CreateAsset(5, 8).
            if (contractId == null || contractId <= 0) {

                state = CreateAssetState.NoContract.INSTANCE;

            } else if (subcontractorId == null || subcontractorId <= 0) {

                state = CreateAssetState.NoSubcontractor.INSTANCE;
            }
        }

        return state;
    }

    public MutableLiveData<Event<CreateAssetState>> getCreateResult() {
        return createResult;
    }

    /**
     * A static helper that takes the ViewModel explicitly. It uses postValue because it is called
     * on the background scheduler's thread.
     */
    private static void postResult(final AssetCreateViewModel thiz, final CreateAssetState state) {
        thiz.createResult.postValue(new Event<>(state));
    }

    private static void logError(final Throwable throwable) {
        Timber.e(throwable);
    }

    public void loadConfig(final Integer contractId, final Integer subcontractorId) {
        // The config lookup result is cast to Single<ContractSubcontractorConfig>. The ids are
        // captured at call time, and each call adds a new subscription that posts its own Event.
        // Errors, including any thrown inside resolveState, go to logError and leave createResult
        // unchanged.
        disposables.add(((Single<ContractSubcontractorConfig>) contractConfigUseCase.fetch())
                .map(contractSubcontractorConfig -> AssetCreateViewModel.resolveState(contractId, subcontractorId, contractSubcontractorConfig))
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .subscribe(
                        state -> AssetCreateViewModel.postResult(AssetCreateViewModel.this, state),
                        AssetCreateViewModel::logError));
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels a config fetch still in flight so no Event is posted after clearing.
        disposables.dispose();
    }

}
