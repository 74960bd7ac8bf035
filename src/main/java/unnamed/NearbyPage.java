/*
 * One page of feed cards with its index, size and title; addItem appends cards in the order they
 * arrive.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边 - 1页
 */
public final class NearbyPage {

    public int pageIndex, pageSize;
    public String title;
    public List<BaseFeedItem> items = new ArrayList<BaseFeedItem>();

    public final void addItem(BaseFeedItem item) {
        items.add(item);
    }
}
