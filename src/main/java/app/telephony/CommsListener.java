/*
 * Callbacks that CommsQueue raises as its SMS stage, call stage and whole run finish.
 */
package app.telephony;

import com.garreno.teltalio.valviro.comms.CommsEvent;

public interface CommsListener {


	void onSmsDone();

	void onCallsSent();

	void onCallsDone();

	void onAllComplete();

	void onCommsEvent(CommsEvent ce);

}
