/*
 * Serializable nearby-feed snapshot holding a format version, a status byte and a SensorInfo list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 周边页 Feed 存储结构
 */
final class FeedState implements Serializable {

    private byte version = 3;
    protected byte status = 0;
    protected ArrayList<SensorInfo> items = new ArrayList<SensorInfo>();
}
