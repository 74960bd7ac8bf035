package com.autonavi.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread, with the app's context (given at start by MapApplication).
 */
public class ToastHelper {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        ResUtil.sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /** A toast of the given length in ms; 2000 or less is short, longer is long. */
    public static void showToast(String msg, int duration) {
        show(msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        final Context context = ResUtil.context();
        if (context == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
