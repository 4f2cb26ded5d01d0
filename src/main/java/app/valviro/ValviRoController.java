/*
 * Builds a CommsQueue from the given calls and emergency messages, registers itself as a listener
 * and starts the queue at once. When the queue reports that everything has completed, the
 * controller marks itself finished and, while active, passes this to the callback as onTimeout.
 * The other queue events are ignored here, and stop halts the queue.
 */
package app.valviro;

import android.content.Context;

import com.garreno.teltalio.valviro.comms.CommsEvent;

import app.telephony.CallRequest;
import app.telephony.CommsListener;
import app.telephony.CommsQueue;
import app.telephony.EmergencySmsMessage;

import text.TextPayload;

public class ValviRoController implements CommsListener {

    private ValviRoCallback callback;
    private boolean finished = false;
    private boolean active = true;

    private CommsQueue monitorService = null;


    public ValviRoController(Context context, CallRequest[] primaryCalls, EmergencySmsMessage[] emergencyMessages, TextPayload[] textPayloads, ValviRoCallback callback) {
        //set up callback
        this.callback = callback;

        //create a monitoring service and listen to it
        monitorService = new CommsQueue(context, emergencyMessages, primaryCalls, true, callback);
        // Registered before start(), so it is in place when the queue begins.
        monitorService.addListener(this);

        //run service
        monitorService.start();
    }

    public void stop() {
        //stop the monitoring service
        if (monitorService != null) {
            monitorService.stop();
        }
    }

    @Override
    public void onCommsEvent(CommsEvent event) {

    }

    @Override
    public void onSmsDone() {

    }

    @Override
    public void onCallsDone() {

    }

    @Override
    public void onCallsSent() {

    }


    /**
     * onTimeout reaches the callback only while active is true.
     */
    @Override
    public void onAllComplete() {
        finished = true;

        if (active) {
            callback.onTimeout();
        }
    }

}
