/*
 * Plain data for one nearby-page banner: its text, content type, link, position and layout,
 * visible by default with layout type 4.
 */
package unnamed;

import com.autonavi.minimap.life.nearby.NearbyUtils;

/**
 * 周边页Banner
 */
public final class NearbyBanner {

    public String title;
    public NearbyUtils.ContentType contentType;
    public String subtitle;
    public String linkUrl;
    public int position;
    /**
     * 0 可见，8 隐藏
     */
    public int visibility = 0;
    public int layoutType = 4;
}
