/*
 * Plain data holder for one nearby content entry, with fields assigned directly and no validation.
 */
package unnamed;

import com.autonavi.minimap.life.nearby.NearbyUtils;

/**
 * For nearby model
 *
 */
public final class NearbyContentItem {
    public String id;
    public String title;
    public String subtitle;
    public String description;
    public int status;
    public NearbyUtils.ContentType contentType;
}
