/*
 * Looks up the subcontractor for a project id lazily and emits it as a Single of Optional, which
 * is empty when the repository returns null.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import java.util.Optional;

import app.repository.SubcontractorRepository;

public final class SubcontractorByProjectLookup {
    private final SubcontractorRepository subcontractorRepository;

    public SubcontractorByProjectLookup(SubcontractorRepository subcontractorRepository) {
        this.subcontractorRepository = subcontractorRepository;
    }

    private static final Optional findSubcontractor(SubcontractorByProjectLookup lookup, int projectId) {
        return Optional.ofNullable(lookup.subcontractorRepository.getSubcontractorForProject(projectId));
    }

    public final Single fetch(final int projectId) {
        // Exceptions thrown by the repository reach subscribers as onError, and the call is
        // repeated for every subscription.
        Single result = Single.fromCallable(() -> SubcontractorByProjectLookup.findSubcontractor(SubcontractorByProjectLookup.this, projectId));

        return result;
    }

}
