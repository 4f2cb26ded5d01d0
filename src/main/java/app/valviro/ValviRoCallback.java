/*
 * Listener for the comms queue that adds a timeout notice, which ValviRoController sends when the
 * queue reports all complete while it is active.
 */
package app.valviro;

import app.telephony.CommsListener;

public interface ValviRoCallback extends CommsListener {


    public void onTimeout();

}
