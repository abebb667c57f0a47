/*
 * Base for background jobs. execute runs onPrepare on the calling thread, queues workInBackground
 * on a single shared worker thread, then posts onSuccess or onFailure, each followed by
 * onFinished, to the main looper. Because every subclass shares the one executor, one slow task
 * delays all later tasks in the app.
 */
package org.veldetix.android.network.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：onPrepare在调用线程同步执行，workInBackground在串行的工作线程执行，
 * onSuccess/onFailure及onFinished回到主线程执行
 */
public abstract class WorkTask<Params, Progress, Result> {

    /** 所有任务按提交顺序串行执行 */
    public static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "WorkTask");
        // A daemon thread does not keep the JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    public abstract Result workInBackground(Params... params) throws TaskException;

    protected void onPrepare() {
    }

    protected void onSuccess(Result result) {
    }

    protected void onFailure(TaskException exception) {
    }

    protected void onFinished() {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        onPrepare();
        // A new handler is created on each call and bound to the main looper, so callbacks run on
        // the UI thread whichever thread called execute.
        final Handler handler = new Handler(Looper.getMainLooper());
        SERIAL_EXECUTOR.execute(() -> {
            try {
                final Result result = workInBackground(params);
                handler.post(() -> {
                    onSuccess(result);
                    onFinished();
                });
            } catch (final TaskException e) {
                handler.post(() -> {
                    onFailure(e);
                    onFinished();
                });
            } catch (final RuntimeException e) {
                // 程序错误交给主线程抛出
                handler.post(() -> {
                    // Rethrowing inside the posted runnable raises the error on the main thread;
                    // neither onFailure nor onFinished is called in this case.
                    throw e;
                });
            }
        });
    }
}
