/*
 * Supplies one latitude and longitude pair on request.
 */
package app.location.track;

import com.garreno.teltalio.location.Latlng;

public interface LatlngProvider {

    Latlng getLatlng();
}
