/*
 * Uncaught-exception handler that logs the crash, relaunches a chosen activity in a fresh task and
 * then ends the current process.
 */
package com.elrelor.android.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class eMusicExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;
    private final Class<?> activityToRestart;

    public eMusicExceptionHandler(Activity activity, Class<?> activityToRestart) {
        this.activity = activity;
        this.activityToRestart = activityToRestart;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), throwable);
        Intent intent = new Intent(activity, activityToRestart);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
        // The relaunch intent has already been handed to the system, so the process is killed and
        // then System.exit(2) is called, leaving the new task to start in a new process.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(2);
    }
}
