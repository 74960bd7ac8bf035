/*
 * Collects NearbyContentItem entries in a list that starts empty; count is a separate field that
 * addItem does not update.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组NearbyContentItem
 *
 */
public final class NearbyContentList {

	public int count;
    public List<NearbyContentItem> items = new ArrayList<NearbyContentItem>();
	
    public final void addItem(NearbyContentItem item) {
    	items.add(item);
    }
}
