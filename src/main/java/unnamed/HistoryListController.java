package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.minimap.widget.SearchEdit;
import com.autonavi.minimap.widget.SearchSuggestAdapter;
import com.autonavi.plugin.task.Task;
import com.autonavi.plugin.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history under a search box: the saved entries of one history type, newest first,
 * those containing the typed keyword, pageSize at a time (more on each further load). Loading
 * runs in the background as task.
 */
public class HistoryListController {
    public int sourceType;
    public int pageSize = 20;
    public Task<List<TipItem>> task;
    /** Where and in which city the page searches, and the state its search box is in. */
    public GeoPoint center;
    public String cityCode;
    public long cityId;
    public int historyType;
    private final Context mContext;
    private final ListView mListView;
    private final int mHistoryType;
    private final ArrayList<TipItem> mItems = new ArrayList<TipItem>();
    private final SearchSuggestAdapter mAdapter;
    private String mKeyword = "";
    private int mShown;

    public HistoryListController(Context context, ListView listView, int sourceType, int historyType) {
        this.mContext = context;
        this.mListView = listView;
        this.sourceType = sourceType;
        this.mHistoryType = historyType;
        this.mAdapter = new SearchSuggestAdapter(context, mItems, sourceType, mKeyword, false);
        if (listView != null) {
            listView.setAdapter(mAdapter);
        }
    }

    public void setItemEventListener(SearchEdit.OnItemEventListener listener) {
        mAdapter.setOnItemEventListener(listener);
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword == null ? "" : keyword.trim();
        loadHistory(true);
    }

    public void loadHistory() {
        loadHistory(true);
    }

    /** From the first page when firstPage, else one page more than shown. */
    public void loadHistory(final boolean firstPage) {
        if (task != null) {
            task.cancel();
        }
        final int count = firstPage ? pageSize : mShown + pageSize;
        final String keyword = mKeyword;
        task = TaskManager.start(new Task<List<TipItem>>() {
            @Override
            protected List<TipItem> doBackground() {
                List<TipItem> out = new ArrayList<TipItem>();
                for (TipItem item : SearchHistoryHelper.getInstance(mContext).getTipItems(mHistoryType)) {
                    if (out.size() < count && (TextUtils.isEmpty(keyword) || (item.name != null && item.name.contains(keyword)))) {
                        out.add(item);
                    }
                }
                return out;
            }

            @Override
            protected void onFinished(List<TipItem> result) {
                mItems.clear();
                mItems.addAll(result);
                mShown = result.size();
                mAdapter.setKeyWord(keyword);
                refreshLayout();
            }
        });
    }

    public void refresh() {
        loadHistory(false);
    }

    /** Shows the list when it holds entries. */
    public void refreshLayout() {
        mAdapter.notifyDataSetChanged();
        if (mListView != null) {
            mListView.setVisibility(mItems.isEmpty() && mListView.getHeaderViewsCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void updateLayout() {
        refreshLayout();
    }
}
