// Stand-in for Google Play services Tasks (not served on Maven Central): already-completed tasks for the other stand-ins.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes already-finished tasks holding a result or an exception.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new CompletedTask<>(null, e);
    }

    private static final class CompletedTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;

        CompletedTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        /** The listener runs on the main looper, unless the activity is destroyed by then. */
        @Override
        public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (activity == null || !activity.isDestroyed()) {
                        listener.onComplete(CompletedTask.this);
                    }
                }
            });
            return this;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            if (exception != null) {
                // Here a failed task throws IllegalStateException; Play services throws
                // RuntimeExecutionException.
                throw new IllegalStateException(exception);
            }
            return result;
        }
    }
}
