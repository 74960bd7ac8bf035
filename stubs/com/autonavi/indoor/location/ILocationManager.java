/*
 * Stand-in for the indoor positioning SDK's manager interface (com.autonavi.indoor.location):
 * fixes go to the registered handler as message 208 with a LocationResult.
 */
package com.autonavi.indoor.location;

import android.os.Handler;

import com.autonavi.indoor.constant.Configuration;

public interface ILocationManager {

    void init(String buildingId, Configuration config, Handler handler);

    void requestLocationUpdates(Handler handler);

    void removeUpdates(Handler handler);

    void destroy();
}
