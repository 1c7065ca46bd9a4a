/*
 * Thread helpers for font loading: a factory for small background pools whose threads run at a set
 * priority, an async runner that posts results back through a Handler, and a sync runner that
 * waits with a timeout. Async results reach the caller only through the handler, not on the pool
 * thread that computed them.
 */
package app.fonts;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ThreadUtils {
    static ThreadPoolExecutor createBackgroundExecutor(String name, int priority, int keepAliveTime) {
        PriorityThreadFactory factory = new PriorityThreadFactory(name, priority);
        // With 0 core threads, a maximum of 1 and an unbounded queue, at most one thread runs, so
        // tasks execute one at a time in submission order. An idle thread ends after keepAliveTime
        // milliseconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0, 1,
                keepAliveTime, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), factory
        );
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static <T> void executeAsync(Executor executor, Callable<T> callable, Consumer<T> listener) {
        Handler handler = MainThreadHandler.get();
        executor.execute(new CallbackRunnable<T>(handler, callable, listener));
    }

    static <T> T executeSync(ExecutorService executor, Callable<T> callable, int timeout) throws InterruptedException {
        Future<T> future = executor.submit(callable);
        try {
            // timeout is in milliseconds. The future is not cancelled when the timeout expires, so
            // the task keeps running.
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (TimeoutException e) {
            // A timeout is rethrown as InterruptedException("timeout"), so callers handle one
            // checked type for both kinds of cut-short wait.
            throw new InterruptedException("timeout");
        }
    }


    private static class PriorityThreadFactory implements ThreadFactory {
        private String threadName;
        private int priority;

        PriorityThreadFactory(String name, int priority) {
            threadName = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new PriorityThread(runnable, threadName, this.priority);
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable target, String name, int priority) {
                super(target, name);
                this.priority = priority;
            }

            public void run() {
                // Set inside run because Process.setThreadPriority applies to the calling thread,
                // so it has to run on the pool thread itself.
                android.os.Process.setThreadPriority(this.priority);
                super.run();
            }
        }
    }


    private static class CallbackRunnable<T> implements Runnable {
        private Consumer<T> callback;
        private Handler handler;
        private Callable<T> task;

        CallbackRunnable(Handler handler, Callable<T> task, Consumer<T> callback) {
            this.task = task;
            this.callback = callback;
            this.handler = handler;
        }

        public void run() {
            T result;
            try {
                result = this.task.call();
            } catch (Exception e) {
                result = null;
            }

            final Consumer<T> callback = this.callback;
            final T finalResult = result;
            // The consumer runs on the handler's thread, not on the pool thread that did the work.
            this.handler.post(new Runnable() {
                public void run() {
                    callback.accept(finalResult);
                }
            });
        }
    }
}
