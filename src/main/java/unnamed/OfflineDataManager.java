package unnamed;

import com.autonavi.common.Callback;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Memory of the search pages for one run: pages kept by request key (CC.Ext mem cache), the keys
 * of pages already fetched, the running offline search and its paging state.
 */
public final class OfflineDataManager {
    private static OfflineDataManager sInstance;

    /** Loaded results by request key. */
    public final HashMap<String, Object> mLastPageLoad = new HashMap<String, Object>();
    /** MD5 keys of the request strings whose pages are already at hand. */
    public final HashSet<String> cache = new HashSet<String>();
    public final Task task = new Task();
    public final SearchState searchState = new SearchState();

    public static synchronized OfflineDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new OfflineDataManager();
        }
        return sInstance;
    }

    /** Drops the fetched pages and stops the running search. */
    public void release() {
        cache.clear();
        mLastPageLoad.clear();
        task.cancel();
        searchState.reset();
    }

    /** The offline search that is running, if any. */
    public static final class Task {
        private Callback.Cancelable mCancelable;

        public void set(Callback.Cancelable cancelable) {
            mCancelable = cancelable;
        }

        public void cancel() {
            if (mCancelable != null) {
                mCancelable.cancel();
                mCancelable = null;
            }
        }
    }

    /** Keyword and page of the offline search being paged through. */
    public static final class SearchState {
        public String keyword;
        public int page = 1;

        public void reset() {
            keyword = null;
            page = 1;
        }
    }
}
