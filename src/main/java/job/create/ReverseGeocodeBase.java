/*
 * Lets a subclass fill in its Address: reverseGeocode runs AddressResolver on getAddress() and
 * passes the result to onAddressResolved. A null address, one that needs no geocoding, or any
 * exception, which is only printed, ends without the callback.
 */
package job.create;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.utils.AddressResolver;

import viewmodels2.StatefulViewModel;

public abstract class ReverseGeocodeBase extends StatefulViewModel {

    public abstract void onAddressResolved(Address data);
    public abstract Address getAddress();


    public final void reverseGeocode() {
        Address current = this.getAddress();
        if(current==null || !current.shouldReversGeocode()) return;
        try {
            Address data = new AddressResolver(getApplication()).fillAddress(current);
            onAddressResolved(data);
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

}
