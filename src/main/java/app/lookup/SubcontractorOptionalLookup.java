package app.lookup;

import cg.k_2;

import java.util.Optional;

import app.repository.SubcontractorRepository;

public final class SubcontractorOptionalLookup {
    private final SubcontractorRepository subcontractorRepository;

    public SubcontractorOptionalLookup(SubcontractorRepository subcontractorRepository) {
        this.subcontractorRepository = subcontractorRepository;
    }

    /**
     * If the repository returns null because the asset has no subcontractor, Optional.ofNullable
     * turns it into an empty Optional.
     */
    private static final Optional findSubcontractor(SubcontractorOptionalLookup lookup, int assetId) {
        return Optional.ofNullable(lookup.subcontractorRepository.getSubcontractorForAsset(assetId));
    }

    public final k_2 fetch(final int assetId) {
        k_2 result = k_2.j(() -> SubcontractorOptionalLookup.findSubcontractor(SubcontractorOptionalLookup.this, assetId));

        return result;
    }
}
