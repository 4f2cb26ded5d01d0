package app.metering;

import cg.d_2;
import cg.k_2;

import com.garreno.teltalio.utils.Event;

import java.util.Optional;

import employee.CurrentEmployeeRepository;

public final class MeteringFeatureSource {
    private final CurrentEmployeeRepository repository;

    public MeteringFeatureSource(CurrentEmployeeRepository repository){
        this.repository=repository;
    }

    public final d_2 loadFeature(){
        // Only a positive employee id produces an Event carrying the metering.diagnostics
        // permission; zero or negative ids give Optional.empty().
        d_2 feature=k_2.j(()->this.repository.getCurrentEmployeeId()).m(id->{
            return ((Integer) id).intValue()>0 ?Optional.ofNullable(new Event(this.repository.hasPermission("metering.diagnostics"))):Optional.empty();
        });
        return feature;
    }
}
