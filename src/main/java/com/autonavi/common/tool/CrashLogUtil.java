/*
 * Records crashes. initCrashLog must run first: it stores the application context, tracks the last
 * created or resumed activity weakly, and installs a default uncaught-exception handler that wraps
 * the earlier one. On a crash the handler writes the stack trace under files/crash and logs it
 * when debug is set. It then either lets the install error listener show its report or passes the
 * crash to the earlier handler.
 */
package com.autonavi.common.tool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;

/**
 * Keeps a log file of each crash (in files/crash), and hands crashes of a broken install to the
 * install error listener.
 */
public class CrashLogUtil {
    private static Context appContext;
    private static String crashUploadUrl;
    private static OnInstallErrorListener installErrorListener;
    static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    /** debug: also print the crash to the log. url: where crash logs are sent. */
    public static void initCrashLog(Context context, final boolean debug, String url) {
        // getApplicationContext may return null for some contexts; the given context itself is
        // kept then.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (url != null) {
            crashUploadUrl = url;
        }
        // Only an Application can register lifecycle callbacks; with any other context
        // currentActivity stays empty.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { currentActivity = new WeakReference<Activity>(a); }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { currentActivity = new WeakReference<Activity>(a); }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) { }
            });
        }
        // Read before it is replaced so crashes still reach the earlier handler; each further
        // initCrashLog call wraps the last installed handler again.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                writeLog(e);
                if (debug) {
                    Log.e("CrashLogUtil", Log.getStackTraceString(e));
                }
                // Read once into a local so the check and the call below use the same listener.
                OnInstallErrorListener l = installErrorListener;
                if (l != null && l.needShowErrorReportDialog(e)) {
                    l.showErrorReportDialog(e);
                    // Returning here skips the earlier handler for this crash.
                    return;
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    static Context context() {
        return appContext;
    }

    public static void setCrashUploadUrl(String url) {
        crashUploadUrl = url;
    }

    public static void setOnInstallErrorListener(OnInstallErrorListener listener) {
        installErrorListener = listener;
    }

    /** The folder where the native libraries of a broken install are packed for upload. */
    public static String getErrorSoUploadDir() {
        // Needs initCrashLog to have run first, since appContext is used without a null check.
        return new File(appContext.getFilesDir(), "errorso").getAbsolutePath();
    }

    static void writeLog(Throwable e) {
        if (appContext == null) {
            return;
        }
        File dir = new File(appContext.getFilesDir(), "crash");
        dir.mkdirs();
        try {
            // Files are named by the crash time in milliseconds, so two crashes in the same
            // millisecond write to one file.
            FileWriter w = new FileWriter(new File(dir, System.currentTimeMillis() + ".txt"));
            w.write(Log.getStackTraceString(e));
            w.close();
        } catch (Exception ignored) {
            // nothing more can be done while crashing
        }
    }
}
