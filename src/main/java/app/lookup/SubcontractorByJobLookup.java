package app.lookup;

import cg.k_2;

import java.util.Optional;

import app.repository.SubcontractorRepository;

public final class SubcontractorByJobLookup {
    private final SubcontractorRepository subcontractorRepository;

    public SubcontractorByJobLookup(SubcontractorRepository subcontractorRepository) {
        this.subcontractorRepository = subcontractorRepository;
    }

    /**
     * Receives the job id from fetch. A job with no subcontractor yields an empty Optional instead
     * of null.
     */
    private static final Optional findSubcontractor(SubcontractorByJobLookup lookup, int assetId) {
        return Optional.ofNullable(lookup.subcontractorRepository.getSubcontractorForJob(assetId));
    }

    public final k_2 fetch(final int jobId) {
        k_2 result = k_2.j(() -> SubcontractorByJobLookup.findSubcontractor(SubcontractorByJobLookup.this, jobId));

        return result;
    }
}
