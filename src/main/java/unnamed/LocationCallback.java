/*
 * Receives the position from the fix started by ScopeMsgHelper.locateThenRequest. In a task run
 * through TaskManager, it requests a new message list if the city code changed and registers
 * nearby fences. A failed fix is dropped, and the next alarm tick tries again.
 */
package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.Logs;
import com.autonavi.plugin.task.TaskManager;

/**
 * 定位返回经纬度
 */
public class LocationCallback implements Callback<GeoPoint> {
    final ScopeMsgHelper helper;

    public LocationCallback(ScopeMsgHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callback(final GeoPoint point) {
        TaskManager.run(new Runnable() {
            @Override
            public final void run() {
                Logs.toFileLog("ScopeMsgHelper", "getPosition,callback,geoPoint:" + point.x + "," + point.y);
                ScopeMsgHelper.requestIfAdcodeChanged(helper, point);
                ScopeMsgHelper.addNearbyFences(helper, point);
            }
        });
    }

    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        // 定位出错就放弃这次请求
    }
}
