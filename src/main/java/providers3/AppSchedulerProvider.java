package providers3;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Uses the IO scheduler for background work and the main thread for UI work.
 */
public class AppSchedulerProvider implements SchedulerProvider {

    @Override
    public Scheduler backgroundScheduler() {
        return Schedulers.io();
    }

    @Override
    public Scheduler uiScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
