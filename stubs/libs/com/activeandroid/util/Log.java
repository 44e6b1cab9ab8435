// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.util;

public final class Log {
    private static boolean sEnabled = false;

    private Log() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static int d(String tag, String msg) {
        return sEnabled ? android.util.Log.d(tag, msg) : 0;
    }

    public static int e(String tag, String msg) {
        return sEnabled ? android.util.Log.e(tag, msg) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return sEnabled ? android.util.Log.e(tag, msg, tr) : 0;
    }
}
