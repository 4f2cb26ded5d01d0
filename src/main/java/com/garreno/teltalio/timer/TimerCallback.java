/*
 * Callback reporting that a notification timer stopped, with its id and reason.
 */
package com.garreno.teltalio.timer;

interface TimerCallback
{
    void onTimerStopped(int timerId, String summary);
}
