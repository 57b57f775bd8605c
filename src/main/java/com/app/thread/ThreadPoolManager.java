package com.app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's threads: a pool for background work (execute, submit, getBackgroundExecutor) and the main
 * thread for view work (getExecutor and its other names, getMainHandler).
 */
public class ThreadPoolManager {

    /** Runs tasks on the main thread, now or after a delay in milliseconds. */
    public static class MainExecutor implements java.util.concurrent.Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable task) {
            handler.post(task);
        }

        public void postDelayed(Runnable task, long delayMillis) {
            handler.postDelayed(task, delayMillis);
        }

        public void schedule(Runnable task, long delayMillis) {
            handler.postDelayed(task, delayMillis);
        }

        Handler getHandler() {
            return handler;
        }
    }

    private static ThreadPoolManager instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    private final MainExecutor mainExecutor = new MainExecutor();

    protected ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return pool.submit(task);
    }

    /** One background thread, so its tasks (e.g. paging the local chat list) run in order. */
    public ExecutorService getBackgroundExecutor() {
        return background;
    }

    public MainExecutor getExecutor() {
        return mainExecutor;
    }

    public MainExecutor getMainExecutor() {
        return mainExecutor;
    }

    public MainExecutor getMainThread() {
        return mainExecutor;
    }

    public MainExecutor mainThread() {
        return mainExecutor;
    }

    public MainExecutor getUiExecutor() {
        return mainExecutor;
    }

    public MainExecutor getScheduler() {
        return mainExecutor;
    }

    public Handler getMainHandler() {
        return mainExecutor.getHandler();
    }
}
