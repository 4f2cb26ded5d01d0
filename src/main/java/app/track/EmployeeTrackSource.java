/*
 * Produces the current employee's track location as a Maybe. The employee id is read only when the
 * stream is subscribed; an id above zero leads to one getLatlng call, while zero or a negative id
 * completes empty.
 */
package app.track;

import employee.CurrentEmployeeRepository;
import kotlin.jvm.internal.Intrinsics;
import app.location.track.LatlngProvider;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;

public final class EmployeeTrackSource {
    private final CurrentEmployeeRepository currentEmployeeRepository;
    private final LatlngProvider trackRepository;

    public EmployeeTrackSource(
        CurrentEmployeeRepository currentEmployeeRepository,
        LatlngProvider trackRepository
    ) {
        Intrinsics.checkNotNullParameter(currentEmployeeRepository, "currentEmployeeRepository");
        Intrinsics.checkNotNullParameter(trackRepository, "trackRepository");
        this.currentEmployeeRepository = currentEmployeeRepository;
        this.trackRepository = trackRepository;
    }

    // No track is loaded unless a current employee id is set
    private static MaybeSource trackForEmployee(EmployeeTrackSource source, Integer employeeId) {
        Maybe track;
        if (employeeId.intValue() <= 0) {
            track = Maybe.empty();
        } else {
            LatlngProvider trackRepository = source.trackRepository;
            // getLatlng runs only when the inner Maybe is subscribed, and a null result completes
            // it empty rather than failing.
            track = Maybe.fromCallable(() -> trackRepository.getLatlng());
        }
        return track;
    }

    public final Maybe trackStream() {
        CurrentEmployeeRepository currentEmployeeRepository = this.currentEmployeeRepository;
        // A null id makes Single.fromCallable signal an error, so the stream fails instead of
        // completing.
        Maybe stream = Single.fromCallable(() -> currentEmployeeRepository.getCurrentEmployeeId())
            .flatMapMaybe(employeeId -> trackForEmployee(this, (Integer) employeeId));
        Intrinsics.checkNotNullExpressionValue(stream, "fromCallable(currentEmpl\u2026)\n            }\n        }");
        return stream;
    }
}
