package com.mellania.calorieCal.core.handler;

import android.content.Context;
import android.util.Log;

/**
 * Crash handler of the older version. Creating it installs it as the default handler for uncaught
 * exceptions; it logs the crash and then hands it to the handler that was installed before, so the
 * usual crash behaviour stays.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler;
    private final Context context;

    public ExceptionHandler(Context context) {
        this.context = context;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("ExceptionHandler", "uncaught exception in " + thread.getName() + " of "
                + context.getPackageName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
