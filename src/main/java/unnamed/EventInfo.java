/*
 * Plain data holder for one event: location, title, content, image URL, time and type.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;

/**
 * 事件实体类
 */
public final class EventInfo {
    public GeoPoint location;
    public String title;
    public String content;
    public String imageUrl;
    public String time;
    public int eventType;
}
