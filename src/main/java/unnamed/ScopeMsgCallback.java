package unnamed;

import android.content.IntentFilter;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.Logs;

public class ScopeMsgCallback implements Callback<ScopeMsgResponser> {

    final ScopeMsgHelper helper;

    public ScopeMsgCallback(ScopeMsgHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callback(ScopeMsgResponser msgResponser) {
        Logs.i("ScopeMsgHelper", "ScopeMsg,Callback");
        // Runs only on errorCode 1 with a parsed list. Fences from the old list are removed and
        // the receivers are registered. New fences are added later by addNearbyFences, when the
        // hourly alarm started here reaches ScopeMsgAlarmReceiver.
        if (1 == msgResponser.errorCode && msgResponser.scopeMsgs != null) {
            //清空原有的电子栅栏
            ScopeMsgHelper.getLocationProxy(helper).removeFence(ScopeMsgHelper.getGeofenceIntent(helper));
            //注册电子栅栏广播
            ScopeMsgHelper.registerGeofenceReceiverFor(helper);
            if (helper.alarmReceiver == null) {
                helper.alarmReceiver = new ScopeMsgAlarmReceiver(helper);
                helper.context.registerReceiver(helper.alarmReceiver, new IntentFilter("com.autonavi.minimap.location.compare.action"));
            }
            ScopeMsgHelper.startAlarm(helper, System.currentTimeMillis());
        }
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        ex.printStackTrace();
    }
}
