/*
 * Adapts indoor search hits to a list of plain text rows. setCategoryResults and setKeywordResults
 * each replace resultList with a copy and refresh the list. The keyword path also keeps a copy in
 * cachedList and clears the icon. getView draws every row with the same left icon.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.indoor2d.sdk.model.IndoorSearchResult;

import java.util.ArrayList;
import java.util.List;

/** Rows of the indoor search list: the name and the floor of each hit. */
public class IndoorSearchAdapter extends BaseAdapter {

    private final Context context;
    /** The rows shown; cachedList keeps the last keyword hits. */
    public List<IndoorSearchResult> resultList = new ArrayList<IndoorSearchResult>();
    public List<IndoorSearchResult> cachedList = new ArrayList<IndoorSearchResult>();
    private int iconId;

    public IndoorSearchAdapter(Context context) {
        this.context = context;
    }

    public void setCategoryResults(int iconId, List<IndoorSearchResult> list) {
        this.iconId = iconId;
        // A copy, so later changes to the caller's list do not reach the rows.
        this.resultList = new ArrayList<IndoorSearchResult>(list);
        notifyDataSetChanged();
    }

    public void setKeywordResults(String keyword, List<IndoorSearchResult> list) {
        // Icon 0 means rows have no left drawable.
        this.iconId = 0;
        this.resultList = new ArrayList<IndoorSearchResult>(list);
        // A separate copy from resultList, so a later category result does not replace it.
        this.cachedList = new ArrayList<IndoorSearchResult>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public IndoorSearchResult getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        IndoorSearchResult r = resultList.get(position);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(24, 24, 24, 24);
        view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        // Example: name "Cafe" and floor "F2" show as "Cafe  F2".
        view.setText(r.mName + "  " + r.mFloorName);
        return view;
    }
}
