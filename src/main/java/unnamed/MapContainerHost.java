/*
 * Lets a host expose its MapContainer and accept intents to launch.
 */
package unnamed;

import android.content.Intent;

import com.autonavi.map.core.MapContainer;

public interface MapContainerHost {

    /**
     * 获取宿主的MapContainer
     */
   public abstract MapContainer getMapContainer();

   public abstract void launchIntent(Intent intent);
}
