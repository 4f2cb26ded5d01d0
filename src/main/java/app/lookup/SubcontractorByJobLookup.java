/*
 * Emits, as a Single of Optional, the subcontractor the repository gives for a job id, with null
 * turned into an empty Optional.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import java.util.Optional;

import app.repository.SubcontractorRepository;

public final class SubcontractorByJobLookup {
    private final SubcontractorRepository subcontractorRepository;

    public SubcontractorByJobLookup(SubcontractorRepository subcontractorRepository) {
        this.subcontractorRepository = subcontractorRepository;
    }

    private static final Optional findSubcontractor(SubcontractorByJobLookup lookup, int assetId) {
        return Optional.ofNullable(lookup.subcontractorRepository.getSubcontractorForJob(assetId));
    }

    public final Single fetch(final int jobId) {
        // The job id is passed as findSubcontractor's second argument; the repository call happens
        // on the subscribing thread at subscription time.
        Single result = Single.fromCallable(() -> SubcontractorByJobLookup.findSubcontractor(SubcontractorByJobLookup.this, jobId));

        return result;
    }
}
