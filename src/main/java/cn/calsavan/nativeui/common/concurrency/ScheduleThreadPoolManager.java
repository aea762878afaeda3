package cn.calsavan.nativeui.common.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * App-wide pool for delayed and periodic background tasks. Tasks run on pool threads, so any
 * view work must be posted to the main looper by the task itself.
 */
public class ScheduleThreadPoolManager {

    private static final int CORE_POOL_SIZE = 3;

    private static volatile ScheduleThreadPoolManager sInstance;

    private final ScheduledExecutorService mExecutor;

    private ScheduleThreadPoolManager() {
        mExecutor = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
    }

    public static ScheduleThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ScheduleThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ScheduleThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return mExecutor.schedule(task, delay, unit);
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return mExecutor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        return mExecutor.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }

    /**
     * Cancels a task returned by one of the schedule methods. A null future (a task that was never
     * started) is ignored.
     */
    public void cancelTask(ScheduledFuture<?> future) {
        if (future == null) return;
        future.cancel(false);
    }
}
