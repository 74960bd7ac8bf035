/*
 * Plain data for one nearby place: name, address, phone, content type, image with its size, and
 * link.
 */
package unnamed;

import com.autonavi.minimap.life.nearby.NearbyUtils;

/**
 * 周边页Poi
 */
public final class NearbyPoi {

    public String name;
    public String address;
    public String phone;
    public NearbyUtils.ContentType contentType;
    public String imageUrl;
    public String linkUrl;
    public int width;
    public int height;
}
