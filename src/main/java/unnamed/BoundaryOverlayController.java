/*
 * Draws a POI's boundary rings on the map as filled polygons and outlines, through the two
 * overlays given to the constructor; either overlay may be null, and every method then skips it.
 * setPoi pulls the rings from the POI's extra map under "poi_polygon_bounds" and hands them to
 * setPaths. setPaths clears both overlays, then adds one polygon and one line per ring. setVisible
 * and isVisible treat the two overlays as one layer.
 */
package unnamed;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.PolygonOverlay;

import java.util.ArrayList;

/**
 * 边界绘制辅助类
 */
public final class BoundaryOverlayController {
    /**
     * These four values are read only inside setPaths, so changing them affects the next draw, not
     * lines already on the map.
     */
    public  int lineType = 0;
    public  int lineWidth = 2;
    public  int lineOffset = 3000;
    public boolean lineExtracted = false;
    private LinerOverlay lineOverlay;

    private PolygonOverlay polygonOverlay;


    private POI poi = null;
    private ArrayList<ArrayList<GeoPoint>> paths = null;

    public BoundaryOverlayController(LinerOverlay lineOverlay,PolygonOverlay polygonOverlay){
        this.lineOverlay = lineOverlay;
        this.polygonOverlay = polygonOverlay;
        if(this.lineOverlay != null){
            this.lineOverlay.setClickable(false);
        }
        if(this.polygonOverlay != null){
            this.polygonOverlay.setClickable(false);
        }
    }

    public void setPoi(POI poi){
        // paths is reset even for a null poi, but nothing is then redrawn, and the previous poi
        // and its shapes stay.
        paths = null;
        if(poi != null){
            this.poi = poi;
            if(this.poi.getPoiExtra() != null &&
                    this.poi.getPoiExtra().get("poi_polygon_bounds") != null) {
                // The cast checks only that the value is an ArrayList; the element types are not
                // checked here.
                paths = (ArrayList<ArrayList<GeoPoint>>) this.poi.getPoiExtra().get("poi_polygon_bounds");
            }
            // A POI without bounds still reaches setPaths with null, which clears the map and
            // draws nothing.
            setPaths(paths);
        }
    }

    public void setPaths(ArrayList<ArrayList<GeoPoint>> paths){
        // Clearing first makes each call replace the drawing instead of adding to it.
        clear();
        this.paths = paths;
        if(polygonOverlay != null && this.paths != null){
            for(int i=0;i<this.paths.size();i++){
                int bgColor = 0x26C4EDFE;
                polygonOverlay.addPolygon(this.paths.get(i),bgColor);
            }
        }
        if(lineOverlay != null && this.paths != null){
            lineOverlay.setLineExtracted(lineExtracted);
            for(int i=0;i<this.paths.size();i++){
                int bgColor = 0xD140A7FF;
                lineOverlay.addLine(this.paths.get(i),lineWidth,bgColor,lineType,lineOffset);
            }
        }
    }

    public void clear(){
        if(polygonOverlay != null){
            polygonOverlay.clear();
        }
        if(lineOverlay != null){
            lineOverlay.clear();
        }
    }

    public void setVisible(boolean visible){
        if(polygonOverlay != null){
            polygonOverlay.setVisible(visible);
        }
        if(lineOverlay != null){
            lineOverlay.setVisible(visible);
        }
    }

    public boolean isVisible(){
        boolean bPolygonVisible = false;
        boolean bLineOverlay = false;
        if(polygonOverlay != null){
            bPolygonVisible = polygonOverlay.isVisible();
        }
        if(lineOverlay != null){
            bLineOverlay = lineOverlay.isVisible();
        }
        // Visible if either overlay is; false when both are null.
        return  bPolygonVisible || bLineOverlay;
    }
}
