/*
 * Supplies the key returned by KeyProvider.getPublicKey, wrapped in an Optional, for the current
 * employee. observeSecondaryKey reads the employee id on each subscription, and findSecondaryKey
 * maps that id to the result.
 */
package app.employee.keys;

import io.reactivex.rxjava3.core.Single;

import java.util.Optional;

import kotlin.jvm.internal.Intrinsics;

import employee.CurrentEmployeeRepository;

import app.security2.KeyProvider;

public final class SecondaryKeyProvider {

    private final CurrentEmployeeRepository employeeRepository;

    private final KeyProvider keyRepository;

    public SecondaryKeyProvider(CurrentEmployeeRepository currentEmployeeRepository, KeyProvider keyRepository) {
        Intrinsics.checkNotNullParameter(currentEmployeeRepository, "currentEmployeeRepository");
        Intrinsics.checkNotNullParameter(keyRepository, "keyRepository");
        this.employeeRepository = currentEmployeeRepository;
        this.keyRepository = keyRepository;
    }

    private static final Optional findSecondaryKey(SecondaryKeyProvider secondaryKeyProvider, Integer id) {
        Intrinsics.checkNotNullParameter(secondaryKeyProvider, "this$0");
        // A null id from the repository fails this check, and the exception reaches the subscriber
        // as an error rather than as an empty result.
        Intrinsics.checkNotNullExpressionValue(id, "id");
        // An id of zero or less gives Optional.empty without calling getPublicKey. A positive id
        // such as 4 returns the key, or an empty Optional if getPublicKey returns null.
        return id.intValue() <= 0 ? Optional.empty() : Optional.ofNullable(secondaryKeyProvider.keyRepository.getPublicKey());
    }

    public final Single observeSecondaryKey() {
        CurrentEmployeeRepository currentEmployeeRepository = this.employeeRepository;

        Single secondaryKey = Single.fromCallable(() -> currentEmployeeRepository.getCurrentEmployeeId())
                .map(employeeId -> findSecondaryKey(this, (Integer) employeeId));

        Intrinsics.checkNotNullExpressionValue(secondaryKey, "fromCallable(currentEmpl\u2026)\n            }\n        }");
        return secondaryKey;
    }
}
