/*
 * Defines the job enqueued after FCM data messages. doWork only logs one line and returns success,
 * so WorkManager finishes it without retrying.
 */
package app.peltabex.shopping;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    public static final String TAG = "MyWorker";

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");
        return Result.success();
    }

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
}
