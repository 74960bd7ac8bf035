/*
 * Plain data holder for a recommendation summary, with fields assigned directly and no validation.
 */
package unnamed;

import com.autonavi.minimap.life.nearby.NearbyUtils;

/**
 * 推荐摘要model
 *
 */
public final class NearbyContentSummary {
    public String title;
    public String id;
    public String subtitle;
    public String description;
    public int status;
    public NearbyUtils.ContentType contentType;
}
