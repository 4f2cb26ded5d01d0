/*
 * Supplies a public key from KeyProvider.createPublicKey, wrapped in an Optional, for the current
 * employee. observePrimaryKey reads the employee id when subscribed, and findPrimaryKey maps it;
 * an id of zero or less yields Optional.empty without touching the key provider.
 */
package app.employee.keys;

import io.reactivex.rxjava3.core.Single;

import java.util.Optional;

import kotlin.jvm.internal.Intrinsics;

import employee.CurrentEmployeeRepository;

import app.security2.KeyProvider;

public final class PrimaryKeyProvider {

    private final CurrentEmployeeRepository employeeRepository;

    private final KeyProvider keyRepository;

    public PrimaryKeyProvider(CurrentEmployeeRepository currentEmployeeRepository, KeyProvider keyRepository) {
        Intrinsics.checkNotNullParameter(currentEmployeeRepository, "currentEmployeeRepository");
        Intrinsics.checkNotNullParameter(keyRepository, "keyRepository");
        this.employeeRepository = currentEmployeeRepository;
        this.keyRepository = keyRepository;
    }

    private static final Optional findPrimaryKey(PrimaryKeyProvider primaryKeyProvider, Integer id) {
        Intrinsics.checkNotNullParameter(primaryKeyProvider, "this$0");
        Intrinsics.checkNotNullExpressionValue(id, "id");
        // ofNullable turns a null key into an empty Optional, so the Single emits an Optional on
        // every success. For an id of 3, createPublicKey runs once per subscription.
        return id.intValue() <= 0 ? Optional.empty() : Optional.ofNullable(primaryKeyProvider.keyRepository.createPublicKey());
    }

    public final Single observePrimaryKey() {
        CurrentEmployeeRepository currentEmployeeRepository = this.employeeRepository;

        Single primaryKey = Single.fromCallable(() -> currentEmployeeRepository.getCurrentEmployeeId())
                .map(employeeId -> findPrimaryKey(this, (Integer) employeeId));

        Intrinsics.checkNotNullExpressionValue(primaryKey, "fromCallable(currentEmpl\u2026          }\n            }");
        return primaryKey;
    }
}
