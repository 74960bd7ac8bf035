/*
 * Holds one nearby feed: POIs, banners and tags in lists, plus a footer. Every collection starts
 * empty and both flags start false, so none is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边页Feed
 */
public final class NearbyFeed {

    public boolean hasMore = false;
    public boolean loaded = false;
    public List<NearbyPoi> pois = new ArrayList<NearbyPoi>();
    public List<NearbyBanner> banners = new ArrayList<NearbyBanner>();
    public List<NearbyTag> tags = new ArrayList<NearbyTag>();
    public NearbyFooter footer = new NearbyFooter();
}
