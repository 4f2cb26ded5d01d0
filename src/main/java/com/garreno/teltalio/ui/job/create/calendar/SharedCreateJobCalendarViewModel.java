/*
 * Keeps one untyped MutableLiveData, created with the ViewModel, and hands out that same instance
 * from every getter call.
 */
package com.garreno.teltalio.ui.job.create.calendar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class SharedCreateJobCalendarViewModel extends ViewModel {
    public final MutableLiveData getCalendarData() {
        return this.calendarData;
    }

    private final MutableLiveData calendarData = new MutableLiveData();
}
