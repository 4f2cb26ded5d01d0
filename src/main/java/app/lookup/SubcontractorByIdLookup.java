package app.lookup;

import cg.k_2;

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

    public final k_2 fetch(final int id) {
        k_2 result = k_2.j(() -> SubcontractorByIdLookup.findSubcontractor(SubcontractorByIdLookup.this, id));

        return result;
    }

}
