package providers3;

import scheduling.TaskScheduler;

/**
 * Gives callers background and UI schedulers through one type, so another implementation can be
 * supplied.
 */
public interface SchedulerProvider {

    TaskScheduler backgroundScheduler();

    TaskScheduler uiScheduler();
}
