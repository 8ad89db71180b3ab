// Stand-in for Google Play Core (not served on Maven Central): already-completed tasks for the review stand-in.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {

    private Tasks() {
    }

    public static <ResultT> Task<ResultT> forResult(final ResultT result) {
        return new Task<ResultT>() {
            /** The listener runs on the main looper. */
            @Override
            public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
                final Task<ResultT> task = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(task);
                    }
                });
                return this;
            }

            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public ResultT getResult() {
                return result;
            }
        };
    }
}
