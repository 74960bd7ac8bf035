package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;

/**
 * One page of a POI pager on the map: the POI's name over its detail line (address or bus
 * lines). catalog is the source code of the list it belongs to.
 */
public final class PoiItemInfo extends LinearLayout {
    public int catalog;
    private final TextView nameView;
    private final TextView detailView;
    private POI poi;

    public PoiItemInfo(NodeFragment fragment) {
        super(fragment.getContext());
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        nameView = new TextView(getContext());
        nameView.setTextSize(16);
        detailView = new TextView(getContext());
        addView(nameView);
        addView(detailView);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    public void setPoi(POI poi) {
        this.poi = poi;
    }
}
