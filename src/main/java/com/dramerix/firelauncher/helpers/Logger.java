package com.dramerix.firelauncher.helpers;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Launcher";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        d(message);
    }
}
