/*
 * Narrow view contract that receives the converted quick-search groups from the presenter.
 */
package unnamed;

import java.util.List;

public interface NearbyQuickSearchView2 extends ViewCallback {
    void showGroups(List<NearbyContentList> list);
}
