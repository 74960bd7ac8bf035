/*
 * Callback interface through which navigation delivers car locations, tracked positions, and
 * passed or reset location events.
 */
package unnamed;

import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.TrackPosition;

/**
 * 处理导航中的位置事件
 * */
public interface NaviPositionListener {

    /**
     * 这里提供实际定位信息。
     */
    public void onCarLocation(CarLocation arg);

    public void onTrackPositions(TrackPosition[] tarray);

    public void onLocationPassed(CarLocation arg);
    
    public void onLocationReset(CarLocation arg);
}
