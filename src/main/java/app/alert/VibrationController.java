/*
 * Vibrates the device over and over while an escalating alarm is active. With useTimer true, which
 * is its initial value and is not changed here, vibrateOnAlert schedules a Timer and stopVibration
 * cancels it. The other branch gives the Vibrator a repeating pattern and cancels it directly. run
 * loops while stopped is false, then clears the flag on exit.
 */
package app.alert;

import android.content.Context;
import android.os.Vibrator;

import app.alarm.AlarmProfile;

import java.util.Timer;
import java.util.TimerTask;

public class VibrationController implements Runnable {

	private final long vibrationInterval = 1000;
	private final float intensity = 0.5F;
	private Timer timer;
    
	private boolean useTimer = true;
	private boolean stopped = false;
	private Context context;

    public VibrationController(Context context) {
        this.timer = null;
        this.context = context;
    }

    public void vibrateOnAlert(AlarmProfile profile) {
    	if(profile.isEscalating()) {
	    	if(useTimer) {
		    	// Each call cancels any earlier Timer before making a new one, so only one runs at
		    	// a time.
		    	if(timer != null) {
		    		timer.cancel();
		    	}
		    	timer = new Timer();
		    	// The first buzz comes one interval after the call, then one 500 ms buzz each
		    	// second; the Vibrator is looked up once, when the task is built.
		    	timer.scheduleAtFixedRate(new TimerTask() {
					
					Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					
		    		@Override
					public void run() {
						v.vibrate(500);
					}
				}, vibrationInterval, vibrationInterval);
	    	}
	    	else {
		    	Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		    	// Waits 0 ms, vibrates 500, pauses 500; repeat index 1 loops from the vibrate
		    	// step, the same one-second rhythm as the timer.
		    	long[] pattern = { 0, 500, 500 };
		    	v.vibrate(pattern, 1);		    		
	    	}    		
    	}
    }

    /**
     * The cancelled Timer stays in the field; the next vibrateOnAlert cancels it again and
     * replaces it.
     */
    public void stopVibration() {
    	if(useTimer) {
	    	if(timer != null) {
	    		timer.cancel();
	    	}    		
    	}
    	else {
	        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();    		
    	}

    }

	@Override
    public void run() {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        
        while(!stopped) {
            v.vibrate(500);
            try {
				Thread.sleep(vibrationInterval);
			} catch (InterruptedException e) {}
        }
        
    	stopped = false;
    }
	
}
