package com.autonavi.common.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates once, or in a pattern for a while.
 */
public class VibratorUtil {
    private final Vibrator vibrator;

    private VibratorUtil(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static VibratorUtil getInstance(Context context) {
        return new VibratorUtil(context);
    }

    public void startVibrator(long millis) {
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    /**
     * Vibrates on for on ms, off for off ms, over total ms; repeat keeps the pattern going until
     * cancelVibrator.
     */
    public void startVibrator(long total, long on, long off, boolean repeat) {
        if (vibrator == null) {
            return;
        }
        int n = (int) Math.max(1, total / Math.max(1, on + off));
        long[] pattern = new long[n * 2];
        for (int i = 0; i < n; i++) {
            pattern[2 * i] = i == 0 && !repeat ? 0 : off;
            pattern[2 * i + 1] = on;
        }
        vibrator.vibrate(pattern, repeat ? 0 : -1);
    }

    public void cancelVibrator() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
