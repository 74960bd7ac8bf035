/*
 * Plain data holder for one piece of nearby content; status starts at 0 and the other fields keep
 * Java defaults until filled.
 */
package unnamed;

import com.autonavi.minimap.life.nearby.NearbyUtils;

/**
 * 附近内容的Model
 */
public final class NearbyContent {
    public String title;
    public String summary;
    public String id;
    public int count;
    public int status = 0;
    public NearbyUtils.ContentType contentType;
    public int start;
    public int end;
}
