/*
 * Fetches the subcontractor tied to an asset id as a Single of Optional, reading the repository
 * only when the Single is subscribed.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import java.util.Optional;

import app.repository.SubcontractorRepository;

public final class SubcontractorOptionalLookup {
    private final SubcontractorRepository subcontractorRepository;

    public SubcontractorOptionalLookup(SubcontractorRepository subcontractorRepository) {
        this.subcontractorRepository = subcontractorRepository;
    }

    private static final Optional findSubcontractor(SubcontractorOptionalLookup lookup, int assetId) {
        // ofNullable is needed since a Single cannot carry null; a missing subcontractor becomes
        // Optional.empty.
        return Optional.ofNullable(lookup.subcontractorRepository.getSubcontractorForAsset(assetId));
    }

    public final Single fetch(final int assetId) {
        Single result = Single.fromCallable(() -> SubcontractorOptionalLookup.findSubcontractor(SubcontractorOptionalLookup.this, assetId));

        return result;
    }
}
