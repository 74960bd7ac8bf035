/*
 * Shows each LifePOI as a single TextView row: the name, then the scenic level and the lowest
 * price when these are non-empty. Tapping a row logs the page and action pair given to the
 * constructor, then opens PoiDetailFragment with that POI under "POI".
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.search.fragment.PoiDetailFragment;
import com.autonavi.minimap.life.common.LifePOI;
import com.autonavi.sdk.log.LogManager;

import java.util.List;

/**
 * The recommended travel places: name, scenic level and lowest price a row; a tap logs the
 * action (page logPage, action logAction) and opens the place's detail.
 */
public class RecommendListAdapter extends BaseAdapter {
    private final List<LifePOI> list;
    private final int logPage;
    private final int logAction;

    public RecommendListAdapter(List<LifePOI> list, int logPage, int logAction) {
        this.list = list;
        this.logPage = logPage;
        this.logAction = logAction;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public LifePOI getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view is replaced with a
        // new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        final LifePOI poi = list.get(position);
        // The parts are joined by two spaces: "Lake", "4A" and "80" give "Lake  4A  ¥80". A null
        // or empty level or price is left out.
        StringBuilder text = new StringBuilder(poi.getName());
        if (poi.getSceneLevel() != null && poi.getSceneLevel().length() > 0) {
            text.append("  ").append(poi.getSceneLevel());
        }
        if (poi.getMinCost() != null && poi.getMinCost().length() > 0) {
            text.append("  ¥").append(poi.getMinCost());
        }
        row.setText(text);
        // The listener is set again on every bind, so a recycled row opens the POI now at this
        // position, not the one it held before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is logged before the detail page opens.
                LogManager.actionLog(logPage, logAction);
                NodeFragmentBundle bundle = new NodeFragmentBundle();
                bundle.putObject("POI", poi);
                CC.startFragment(PoiDetailFragment.class, bundle);
            }
        });
        return row;
    }
}
