/*
 * Keeps this service running by arming a repeating wake-up alarm every ten seconds. The alarm
 * broadcasts a private action back to a receiver that the service itself registers. onCreate
 * registers the receiver first, then builds the broadcast PendingIntent and arms the alarm.
 * onDestroy cancels the alarm and unregisters the receiver. On each broadcast, the receiver starts
 * the service if isServiceRunning does not find it among the running services, and shows a short
 * toast.
 */
package com.autonavi.minimap;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.util.ArrayList;

public class BackgroundService extends Service {
    /**
     * Created once in the constructor so that the same instance registered in onCreate is the one
     * unregistered in onDestroy.
     */
    private ServiceBroadcastReceiver receiver;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    public BackgroundService() {
        receiver = new ServiceBroadcastReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.autonavi.minimap.BackgroundService.Action");
        // The receiver is registered before the alarm is armed because the first trigger time is
        // the current elapsed time, so the first broadcast can arrive at once.
        registerReceiver(receiver, intentFilter);

        Intent intent = new Intent();
        intent.setAction("com.autonavi.minimap.BackgroundService.Action");
        // Request code 1 with FLAG_UPDATE_CURRENT yields a matching PendingIntent each time, which
        // is what lets the cancel in onDestroy remove this alarm.
        pendingIntent = PendingIntent.getBroadcast(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        long firstTime = SystemClock.elapsedRealtime();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP fires even while the device sleeps; the interval is 10 * 1000
        // ms, that is 10 seconds.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                firstTime, 10 * 1000, pendingIntent);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Both fields are set only in onCreate, so the null check covers a destroy that comes
        // before they were assigned.
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    class ServiceBroadcastReceiver extends BroadcastReceiver {
        private ServiceBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isServiceRunning(context)) {
                Intent startServiceInt = new Intent(context,
                        BackgroundService.class);
                context.startService(startServiceInt);
            }

            Toast.makeText(BackgroundService.this.getApplicationContext(),
                    "BackgroundService Running...", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks ActivityManager for at most 30 running services and matches each class name against
     * this class's fully qualified name. Any exception, including a failed list cast, is logged
     * and the method answers false.
     */
    public static boolean isServiceRunning(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(ACTIVITY_SERVICE);
            ArrayList<ActivityManager.RunningServiceInfo> sList = (ArrayList<ActivityManager.RunningServiceInfo>) manager
                    .getRunningServices(30);
            for (int i = 0; i < sList.size(); i++) {
                if (sList.get(i).service.getClassName().toString()
                        .equals(BackgroundService.class.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return false;
    }
}
