/*
 * Looks up one subcontractor by id and emits it as a Single of Optional; absence gives an empty
 * Optional instead of an error.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import java.util.Optional;

import app.repository.SubcontractorRepository;

public final class SubcontractorByIdLookup {
    private final SubcontractorRepository subcontractorRepository;

    public SubcontractorByIdLookup(SubcontractorRepository subcontractorRepository) {
        this.subcontractorRepository = subcontractorRepository;
    }

    private static final Optional findSubcontractor(SubcontractorByIdLookup lookup, int id) {
        return Optional.ofNullable(lookup.subcontractorRepository.getSubcontractorById(id));
    }

    public final Single fetch(final int id) {
        // Nothing is read until subscription, and each subscription queries the repository again.
        Single result = Single.fromCallable(() -> SubcontractorByIdLookup.findSubcontractor(SubcontractorByIdLookup.this, id));

        return result;
    }

}
