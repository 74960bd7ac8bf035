/*
 * Receives fence broadcasts and passes their extras, which may be null, to a GeofenceEventTask run
 * through TaskManager, so the queries happen in the task rather than in onReceive.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.autonavi.plugin.task.TaskManager;

/**
 * 电子栅栏事件广播接收
 */
public class GeofenceReceiver extends BroadcastReceiver {

    final ScopeMsgHelper helper;

    public GeofenceReceiver(ScopeMsgHelper helper) {
        this.helper = helper;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        TaskManager.run(new GeofenceEventTask(this, bundle));
    }
}
