/*
 * Reports, on subscription, whether the current employee holds the metering diagnostics
 * permission, wrapped in an Event.
 */
package app.metering;

import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.utils.Event;

import java.util.Optional;

import employee.CurrentEmployeeRepository;

public final class MeteringFeatureSource {
    private final CurrentEmployeeRepository repository;

    public MeteringFeatureSource(CurrentEmployeeRepository repository){
        this.repository=repository;
    }

    public final Single<Optional<Event<Boolean>>> loadFeature(){
        Single<Optional<Event<Boolean>>> feature=Single.fromCallable(()->this.repository.getCurrentEmployeeId()).map(id->{
            // Unlike a Maybe, this always emits an Optional: empty for ids of zero or below,
            // otherwise holding an Event with the result of the permission check.
            return ((Integer) id).intValue()>0 ?Optional.ofNullable(new Event(this.repository.hasPermission("metering.diagnostics"))):Optional.empty();
        });
        return feature;
    }
}
