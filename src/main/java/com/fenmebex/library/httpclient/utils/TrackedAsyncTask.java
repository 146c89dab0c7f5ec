/*
 * Runs doInBackground on a shared pool of daemon threads and posts every result callback to the
 * main thread through a Handler. If the task has a Tracker, it is registered before being
 * submitted and removed on the main thread when it finishes or is cancelled, so Tracker.cancelAll
 * can stop whatever is still in flight. Two volatile flags decide the ending: cancellation
 * suppresses onSuccess and any pending onError, and a published error suppresses onSuccess.
 */
package com.fenmebex.library.httpclient.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类似AsyncTask的异步任务：doInBackground在后台线程执行，onPreExecute、onError、onSuccess、onCancelled
 * 在主线程回调。任务执行期间登记在Tracker中，页面销毁时由Tracker统一取消。
 * 后台执行中可以通过publishError报告错误，此时不再回调onSuccess。
 */
public abstract class TrackedAsyncTask<Params, Progress, Error, Result> {

    /**
     * Cached pool: threads are created on demand and reused when idle, with no upper bound; daemon
     * threads do not keep the JVM alive.
     */
    private static final ExecutorService PARALLEL_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TrackedAsyncTask #" + mCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Tracker mTracker;
    /**
     * Bound to the main looper, so callbacks run on the main thread whichever thread created the
     * task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCancelled;
    private volatile boolean mErrorPublished;
    private Future<?> mFuture;

    public TrackedAsyncTask(Tracker tracker) {
        mTracker = tracker;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onError(Error error) {
    }

    protected void onSuccess(Result result) {
    }

    protected void onCancelled() {
    }

    /**
     * 在后台线程中报告错误，onError将在主线程回调
     */
    protected void publishError(final Error error) {
        // Set on the background thread before doInBackground returns, so the later finish callback
        // already sees it and skips onSuccess.
        mErrorPublished = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    onError(error);
                }
            }
        });
    }

    public final void executeParallel(Params... params) {
        executeParallel(false, params);
    }

    /**
     * @param single 为true时先取消同一Tracker中同类的未完成任务，保证同时只有一个在执行
     */
    public final void executeParallel(boolean single, final Params... params) {
        if (mTracker != null) {
            if (single) {
                mTracker.cancelSameClass(this);
            }
            mTracker.add(this);
        }
        // onPreExecute runs on the calling thread, before the background work is submitted.
        onPreExecute();
        mFuture = PARALLEL_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    // A task cancelled before its thread starts skips doInBackground but still
                    // posts the finish, which then only unregisters it.
                    if (!mCancelled) {
                        result = doInBackground(params);
                    }
                } finally {
                    // finally makes sure the task is unregistered from its tracker even when
                    // doInBackground throws.
                    postFinish(result);
                }
            }
        });
    }

    public void cancel(boolean mayInterruptIfRunning) {
        // Repeated calls return here, so onCancelled is posted only once.
        if (mCancelled) {
            return;
        }
        mCancelled = true;
        if (mFuture != null) {
            mFuture.cancel(mayInterruptIfRunning);
        }
        if (mTracker != null) {
            mTracker.remove(this);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onCancelled();
            }
        });
    }

    private void postFinish(final Result result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTracker != null) {
                    mTracker.remove(TrackedAsyncTask.this);
                }
                if (!mCancelled && !mErrorPublished) {
                    onSuccess(result);
                }
            }
        });
    }

    /**
     * 记录页面发起的任务，以便统一取消
     */
    public static class Tracker {

        private final List<TrackedAsyncTask<?, ?, ?, ?>> mTasks = new ArrayList<TrackedAsyncTask<?, ?, ?, ?>>();

        synchronized void add(TrackedAsyncTask<?, ?, ?, ?> task) {
            mTasks.add(task);
        }

        synchronized void remove(TrackedAsyncTask<?, ?, ?, ?> task) {
            mTasks.remove(task);
        }

        /**
         * Matches exact runtime classes: two tasks from the same anonymous class match, while a
         * subclass and its parent do not. The copy lets each cancel remove its entry from mTasks
         * while this loop runs.
         */
        void cancelSameClass(TrackedAsyncTask<?, ?, ?, ?> task) {
            List<TrackedAsyncTask<?, ?, ?, ?>> tasks;
            synchronized (this) {
                tasks = new ArrayList<TrackedAsyncTask<?, ?, ?, ?>>(mTasks);
            }
            for (TrackedAsyncTask<?, ?, ?, ?> running : tasks) {
                if (running != task && running.getClass() == task.getClass()) {
                    running.cancel(true);
                }
            }
        }

        public void cancelAll() {
            List<TrackedAsyncTask<?, ?, ?, ?>> tasks;
            synchronized (this) {
                tasks = new ArrayList<TrackedAsyncTask<?, ?, ?, ?>>(mTasks);
                // Cleared under the lock first, so the remove inside each cancel finds nothing
                // left to do.
                mTasks.clear();
            }
            for (TrackedAsyncTask<?, ?, ?, ?> task : tasks) {
                task.cancel(true);
            }
        }
    }

    /**
     * 提供Tracker的对象（Activity、Fragment等）
     */
    public interface TrackSupport {
        Tracker getTracker();
    }
}
