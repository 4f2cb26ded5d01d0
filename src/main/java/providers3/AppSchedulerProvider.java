package providers3;

import mainthread.UiSchedulers;
import schedulers.AppSchedulers;
import scheduling.TaskScheduler;

/**
 * Uses AppSchedulers.background() for background work and UiSchedulers.main() for UI work.
 */
public class AppSchedulerProvider implements SchedulerProvider {

    @Override
    public TaskScheduler backgroundScheduler() {
        return AppSchedulers.background();
    }

    @Override
    public TaskScheduler uiScheduler() {
        return UiSchedulers.main();
    }
}
