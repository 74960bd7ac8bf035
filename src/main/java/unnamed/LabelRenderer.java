/*
 * Builds map labels from POIs that expose a SearchPOI view and puts them on the map view in two
 * label groups: group 3 holds a batch built by buildLabels, and group 5 holds the single selected
 * label. showLabel clears group 5 and then adds the label for the given POI. clearAllLabels
 * empties both groups. selectedLabels keeps the selected label at slot 0, and currentPoi keeps its
 * POI.
 */
package unnamed;

import com.autonavi.common.model.POI;
import com.autonavi.server.data.SearchPOI;
import com.sydedex.minimap.map.gmap.GLMapView;
import com.sydedex.minimap.map.gmap.scenic.Label3rd;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 地图POI标签的绘制与移除
 */
public final class LabelRenderer {
    public GLMapView mapView = null;
    public Label3rd[] labels = null;
    public Label3rd[] selectedLabels = new Label3rd[1];
    private POI currentPoi = null;

    public LabelRenderer(GLMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * With a null mapView, a POI whose SearchPOI has the background-draw flag set returns here.
     * Any other POI still updates currentPoi and selectedLabels[0], but nothing is cleared or
     * added on the map.
     */
    public final void showLabel(POI poi, int renderNameFlag) {
        if (this.mapView == null) {
            boolean isBkPoi;
            SearchPOI searchPOI;
            if (poi != null && (searchPOI = poi.as(SearchPOI.class)) != null && searchPOI.getBDrawBKPOI()) {
                isBkPoi = true;
            } else {
                isBkPoi = false;
            }
            if (isBkPoi) {
                return;
            }
        }
        clearSelectedLabel();
        this.currentPoi = poi;
        // buildLabel returns null for a null POI or one with no SearchPOI view. In that case slot
        // 0 becomes null and no label is added, so the call only clears the selection.
        Label3rd buildLabel = buildLabel(this.currentPoi, renderNameFlag);
        this.selectedLabels[0] = buildLabel;
        if (buildLabel != null && this.mapView != null) {
            this.mapView.addLabels3rd(5, new Label3rd[]{buildLabel});
        }
    }

    public final void clearSelectedLabel() {
        if (this.mapView != null) {
            this.currentPoi = null;
            this.selectedLabels[0] = null;
            this.mapView.clearLabels3rd(5);
        }
    }

    public final void clearAllLabels() {
        if (this.mapView != null) {
            this.currentPoi = null;
            this.selectedLabels[0] = null;
            this.mapView.clearLabels3rd(3);
            this.mapView.clearLabels3rd(5);
        }
    }

    /**
     * The name is copied only when renderNameFlag is 1; any other value leaves mLabelName unset.
     * Every other field comes from the SearchPOI.
     */
    private static Label3rd buildLabel(POI poi, int renderNameFlag) {
        if (poi == null) {
            return null;
        }
        SearchPOI searchPOI = poi.as(SearchPOI.class);
        if (searchPOI == null) {
            return null;
        }
        Label3rd label3rd = new Label3rd();
        if (renderNameFlag == 1) {
            label3rd.mLabelName = searchPOI.getName();
        }
        label3rd.mP20X = searchPOI.getPoint().x;
        label3rd.mP20Y = searchPOI.getPoint().y;
        label3rd.mPoiId = searchPOI.getId();
        label3rd.mAnchor = searchPOI.getAnchor();
        label3rd.mMainkey = searchPOI.getRenderStyleMain();
        label3rd.mSubkey = searchPOI.getRenderStyleSubKey();
        label3rd.mMinzoom = searchPOI.getMinizoom();
        label3rd.mRank = searchPOI.getRenderRank();
        return label3rd;
    }

    /**
     * An empty list gives null, not an empty array. A POI that buildLabel rejects stays in the
     * array as a null entry, so the array's length always equals the list's size. pois must not be
     * null.
     */
    static Label3rd[] buildLabels(ArrayList<POI> pois, int renderNameFlag) {
        if (pois.size() <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = pois.iterator();
        while (it.hasNext()) {
            arrayList.add(buildLabel((POI)it.next(), renderNameFlag));
        }
        return (Label3rd[])arrayList.toArray(new Label3rd[arrayList.size()]);
    }
}
