package com.global.sdk.firebase;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.gm88.gmutils.SDKLog;

/**
 * Work enqueued by MyFirebaseMessagingService for a push data message (which carries no input).
 */
public class MyWorker extends Worker {

    private static final String TAG = "MyWorker";

    public MyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        SDKLog.d(TAG, "Performing long running task in scheduled job");
        return Result.success();
    }
}
