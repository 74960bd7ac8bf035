/*
 * Draws one page of search results onto a POI overlay. It numbers each result, marks the focused
 * one, and hands POIs with the background-draw flag to LabelRenderer as a group-3 batch plus the
 * selected label. renderPois first stores the floor settings, then picks the result list, clears
 * the overlay, works out a numbering offset, adds the items, and finally places the labels.
 * setFocusIndexes writes focus indexes back into the result data, and the next renderPois reads
 * them through getFocusedPoiIndex.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.model.POI;
import com.autonavi.minimap.map.BasePoiOverlay;
import com.autonavi.minimap.map.POIOverlayItem;
import com.autonavi.minimap.search.model.IPoiSearchResultData;
import com.autonavi.server.data.SearchPOI;
import com.sydedex.minimap.map.gmap.scenic.Label3rd;

import java.util.ArrayList;

/**
 * POI在地图上显示。
 */
public final class PoiOverlayRenderer {
    public IPoiSearchResultData resultData = null;
    public int focusFloor = 1;
    public boolean showFloorFocus = false;
    private LabelRenderer labelRenderer = null;

    public PoiOverlayRenderer(IPoiSearchResultData resultData, LabelRenderer labelRenderer) {
        this.resultData = resultData;
        this.labelRenderer = labelRenderer;
    }

    public final void renderPois(BasePoiOverlay basePoiOverlay, boolean showFloorFocus, int focusFloor, String parentPoiId) {
        this.focusFloor = focusFloor;
        this.showFloorFocus = showFloorFocus;
        if (this.resultData != null && basePoiOverlay != null) {
            // Page 1 uses the list that includes geo results; other pages use the plain results.
            // Both are read with argument 1.
            ArrayList<POI> poiResultWithGeo = this.resultData.getRequest().pagenum == 1 ?
                    this.resultData.getPoiResultWithGeo(1) : this.resultData.getPoiResults(1);
            if (poiResultWithGeo != null && poiResultWithGeo.size() != 0) {
                // The overlay is cleared only once a non-empty list is in hand. A null or empty
                // list leaves the previous markers on the map.
                basePoiOverlay.clear();
                int isNativePoi;
                // 首个结果无ID时不参与编号，后续序号前移一位
                int indexOffset;
                POI firstPoi = poiResultWithGeo.get(0);
                if (firstPoi.getPoiExtra().containsKey("SrcType")) {
                    String srcType = (String)firstPoi.getPoiExtra().get("SrcType");
                    // The offset becomes 1 only when the source type is not "nativepoi" and the
                    // first POI has an empty id. isNativePoi becomes 1 only for "nativepoi".
                    if ("nativepoi".equals(srcType) || poiResultWithGeo.size() <= 0 || !TextUtils.isEmpty(firstPoi.getId())) {
                        if ("nativepoi".equals(srcType)) {
                            isNativePoi = 1;
                        } else {
                            isNativePoi = 0;
                        }
                        indexOffset = 0;
                    } else {
                        isNativePoi = 0;
                        indexOffset = 1;
                    }
                } else {
                    isNativePoi = 0;
                    indexOffset = TextUtils.isEmpty(firstPoi.getId()) ? 1 : 0;
                }
                POI focusedPoi = null;
                int focusedPoiIndex = this.resultData.getFocusedPoiIndex();
                int size = poiResultWithGeo.size();
                // Any flag value other than 1 draws items without the car icon.
                boolean withoutCarIcon = this.resultData.carIconFlag() != 1;
                ArrayList<POI> bkPois = new ArrayList<>(10);
                for (int index = 0; index < size; index++) {
                    int displayIndex;
                    POI currentPoi = poiResultWithGeo.get(index);
                    if (currentPoi != null) {
                        // Each non-null entry must yield a SearchPOI here, because getParentId is
                        // called on the result directly.
                        String parentId = currentPoi.as(SearchPOI.class).getParentId();
                        // isChild is true only when both ids are non-null and equal.
                        boolean isChild = (parentId == null || parentPoiId == null) ? false : parentId.equals(parentPoiId);
                        if (index > 0) {
                            // Index 0 keeps 0, and later items move down by indexOffset. With ids
                            // "", "a", "b" and offset 1, the display indexes are 0, 0, 1.
                            displayIndex = index - indexOffset;
                        } else {
                            displayIndex = index;
                        }
                        SearchPOI searchPOI = currentPoi.as(SearchPOI.class);
                        int floorNo = searchPOI.getFloorNo();
                        POIOverlayItem item = basePoiOverlay.addPoi(currentPoi, displayIndex, withoutCarIcon,
                                this.focusFloor != floorNo && isChild && isNativePoi == 0 && this.showFloorFocus);
                        if (searchPOI != null && searchPOI.getBDrawBKPOI() && this.labelRenderer != null) {
                            bkPois.add(currentPoi);
                        }
                        // If the focused index matches no added item (for example -1, or an index
                        // past the list), focusedPoi stays null and showLabel later only clears
                        // the selected label.
                        if (item != null && index == focusedPoiIndex) {
                            if (showFloorFocus && focusFloor != floorNo && isChild && isNativePoi == 0) {
                                basePoiOverlay.setFocus(item, false, true, true);
                            } else {
                                basePoiOverlay.setFocus(item, false, true);
                            }
                            focusedPoi = item.getPOI();
                        }
                    }
                }

                if (this.labelRenderer != null && bkPois.size() > 0) {
                    LabelRenderer labelRenderer = this.labelRenderer;
                    int renderNameFlag = this.resultData.getRenderNameFlag();
                    if (labelRenderer.mapView != null && bkPois.size() > 0) {
                        labelRenderer.labels = LabelRenderer.buildLabels(bkPois, renderNameFlag);
                        Label3rd[] labels = labelRenderer.labels;
                        if (labels != null && labels.length > 0) {
                            labelRenderer.mapView.addLabels3rd(3, labels);
                        }
                    }
                    // This runs after the group-3 batch is added, and it clears and rewrites only
                    // group 5.
                    this.labelRenderer.showLabel(focusedPoi, this.resultData.getRenderNameFlag());
                }
            }
        }
    }

    /**
     * Does nothing when there is no result data.
     */
    public final void setFocusIndexes(int poiIndex, int childIndex) {
        if (this.resultData != null) {
            this.resultData.setFocusedPoiIndex(poiIndex);
            this.resultData.setFocusChildIndex(childIndex);
        }
    }
}
