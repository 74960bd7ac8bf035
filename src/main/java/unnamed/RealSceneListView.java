/*
 * Declares what a list screen receives: a presenter, item change, move, removal and selection by
 * index, a count and a page of items.
 */
package unnamed;

import java.util.List;

public interface RealSceneListView extends BaseView {
    void setPresenter(UserProfile2 fp);

    void onItemChanged(int mCurrentIndex);

    void onItemMoved(int dstIndex);

    void onItemRemoved(int mCurrentIndex);

    void onItemSelected(int i);

    void setCount(int count);

    void showPage(List<ListItem> mItems, int i, int pageSize);
}
