package app.track;

import employee.CurrentEmployeeRepository;
import kotlin.jvm.internal.Intrinsics;
import app.location.track.LatlngProvider;
import reactive.DeferredValue;
import reactive.OptionalValue;
import reactive.OptionalValueSource;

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
    private static OptionalValueSource trackForEmployee(EmployeeTrackSource source, Integer employeeId) {
        OptionalValue track;
        if (employeeId.intValue() <= 0) {
            track = OptionalValue.empty();
        } else {
            LatlngProvider trackRepository = source.trackRepository;
            track = OptionalValue.fromCallable(() -> trackRepository.getTrack());
        }
        return track;
    }

    public final OptionalValue trackStream() {
        CurrentEmployeeRepository currentEmployeeRepository = this.currentEmployeeRepository;
        OptionalValue stream = DeferredValue.fromCallable(() -> currentEmployeeRepository.getEmployeeId())
            .flatMapOptional(employeeId -> trackForEmployee(this, (Integer) employeeId));
        Intrinsics.checkNotNullExpressionValue(stream, "fromCallable(currentEmpl\u2026)\n            }\n        }");
        return stream;
    }
}
