package app.subcontractor;

import io.reactivex.rxjava3.core.Single;
import java.sql.SQLException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.repository.SubcontractorRepository;

public final class SubcontractorLoader {
    private final SubcontractorRepository repository;

    public SubcontractorLoader(SubcontractorRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "subcontractorRepository");

        this.repository = repository;
    }

    /**
     * Fetch subcontractors assigned to the specified contract.
     *
     * @param contractId Contract id.
     * @return Deferred query with subcontractor data.
     */
    public final Single fetchSubcontractors(int contractId) {
        // The repository call sits inside the lambda, so it is not made here; the contract id and
        // this loader are captured for later.
        Single future = Single.fromCallable(() -> {
            return querySubcontractors(contractId, this);
        });

        Intrinsics.checkNotNullExpressionValue(future, "fromCallable {\n         …)\n            }\n        }");
        return future;
    }

    /**
     * Query subcontractor data from the repository.
     *
     * @param contractId Contract id. Uses getActiveSubcontractors if contract id is less than 1.
     * @param receiver SubcontractorLoader instance.
     * @return Subcontractor data.
     * @throws SQLException If a database error occurs.
     */
    private static final List querySubcontractors(int contractId, SubcontractorLoader receiver) throws SQLException {
        Intrinsics.checkNotNullParameter(receiver, "this$0");

        // Any id of 0 or below, including the -1 default, gets all active subcontractors instead
        // of a contract lookup.
        return contractId > 0 ? receiver.repository.getSubcontractorsForContract(contractId) : receiver.repository.getActiveSubcontractors();
    }

    /**
     * Fetch subcontractors for the specified contract id, with a default id.
     *
     * @param loader SubcontractorLoader instance.
     * @param contractId Contract id.
     * @param mask Bitmask; if bit 1 is set, -1 is used as the contract id.
     * @param unused Not used.
     * @return Deferred query with subcontractor data.
     */
    public static Single fetchSubcontractorsWithDefaults(SubcontractorLoader loader, int contractId, int mask, Object unused) {
        // With bit 1 set the given id is ignored and -1 takes the active-subcontractors path;
        // other mask bits have no effect.
        int i = (mask & 1) != 0 ? -1 : contractId;
        return loader.fetchSubcontractors(i);
    }
}
