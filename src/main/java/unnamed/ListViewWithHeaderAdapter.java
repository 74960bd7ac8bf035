package unnamed;

import android.widget.BaseAdapter;

/**
 * Adapter of a ListViewWithHeader: each change of its data lets the list show or hide its footer.
 */
public abstract class ListViewWithHeaderAdapter extends BaseAdapter {

    /** The list, which hides its footer while the adapter is empty. */
    public interface FooterCallback {
        void updateFooterVisibility();
    }

    public FooterCallback footerCallback;

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (footerCallback != null) {
            footerCallback.updateFooterVisibility();
        }
    }
}
