package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.drive.model.LocationCodeResult;
import com.autonavi.minimap.drive.model.NavigationPath;
import com.autonavi.minimap.drive.model.NavigationSection;
import com.autonavi.minimap.drive.model.SegLocationCodeStatus;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.overlayholder.OverlayHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The overlays of the car result map: a line overlay per path (at most three), the stations, and
 * an extra line overlay; with the helpers that draw a path, a section in its traffic colours, the
 * links from the end points to the route, and the speed tips of the jams.
 */
public class RouteCarOverlayManager {
    private static final int MAX_PATHS = 3;
    private static final int LINK_LINE_COLOR = 0xff8e8e8e;

    public final Context context;
    public final ICarRouteResult routeResult;
    public final StationOverlay stationOverlay;
    public final LinerOverlay[] lineOverlays = new LinerOverlay[MAX_PATHS];
    public final LinerOverlay extraOverlay;
    /** The overlay the focused path is drawn on. */
    public LinerOverlay focusLineOverlay;
    /** The path index of each line overlay, by the overlay's line code. */
    public final HashMap<Integer, Integer> lineIndexMap = new HashMap<Integer, Integer>();
    /** Sections of long paths farther than 100 km from this place are drawn as one plain line. */
    public POI referencePoi;
    public final PathDecorator pathDecorator = new PathDecorator();

    /** Finishes the look of the focused path's overlay. */
    public static class PathDecorator {
        /** The focused route stands out with an edge. */
        public void decorate(LinerOverlay overlay) {
            if (overlay != null) {
                overlay.setLineExtracted(true);
            }
        }
    }

    public RouteCarOverlayManager(Context context, ICarRouteResult result, OverlayHolder holder) {
        this.context = context;
        this.routeResult = result;
        for (int i = 0; i < MAX_PATHS; i++) {
            lineOverlays[i] = holder.getLineTool().create();
        }
        extraOverlay = holder.getLineTool().create();
        stationOverlay = holder.getPointTool().create(StationOverlay.class);
        referencePoi = result == null ? null : result.getFromPOI();
    }

    /** The overlay whose lines the map fits: the focused path's once drawn. */
    public LinerOverlay getRouteOverlay() {
        return focusLineOverlay != null ? focusLineOverlay : lineOverlays[0];
    }

    /** The label of a path on its line. */
    public String getPathTag(int index) {
        return routeResult == null ? "" : routeResult.genMethodStr(index);
    }

    /** Adds the via point's station, linked to the line at lineIndex. */
    public void addMidStation(StationOverlay overlay, int lineIndex) {
        POI mid = routeResult == null ? null : routeResult.getMidPOI();
        if (mid != null && mid.getPoint() != null) {
            addStation(overlay, mid.getPoint().x, mid.getPoint().y, R.drawable.bubble_point_yellow_big, lineIndex);
        }
    }

    /**
     * Adds section s of the focused path (level-20 xs, ys) in the traffic colours of its links, as
     * the location codes give them; a section without them is drawn in the plain route colour.
     * linkPoints carry the line on to the next section's start.
     */
    public void addSectionLine(LinerOverlay overlay, LocationCodeResult codes, int s, int[] xs, int[] ys,
            GeoPoint[] linkPoints) {
        SegLocationCodeStatus status = codes == null ? null : codes.res_hash.get(String.valueOf(s));
        int width = LineWidth.of(context);
        if (status == null || status.m_State.length == 0) {
            addLine(overlay, xs, ys, 0, xs.length - 1, linkPoints, 0, width);
            return;
        }
        for (int i = 0; i < status.m_State.length; i++) {
            int from = Math.max(0, status.m_startIndex[i]);
            int to = Math.min(xs.length - 1, status.m_endIndex[i]);
            if (to > from) {
                addLine(overlay, xs, ys, from, to, i == status.m_State.length - 1 ? linkPoints : null,
                        status.m_State[i], width);
            }
        }
    }

    private static void addLine(LinerOverlay overlay, int[] xs, int[] ys, int from, int to, GeoPoint[] extra,
            int state, int width) {
        int extraCount = extra == null ? 0 : extra.length;
        int n = to - from + 1;
        int[] lx = new int[n + extraCount];
        int[] ly = new int[n + extraCount];
        for (int k = 0; k < n; k++) {
            lx[k] = xs[from + k];
            ly[k] = ys[from + k];
        }
        for (int k = 0; k < extraCount; k++) {
            lx[n + k] = extra[k].x;
            ly[n + k] = extra[k].y;
        }
        overlay.addLine(lx, ly, width, ActionIconMapper.getColor(state), 0, ActionIconMapper.getStateTexture(state));
    }

    /** Adds the whole path as one line of the colour. */
    public static void addPathLine(LinerOverlay overlay, NavigationPath path, int color, int width) {
        if (overlay == null || path == null || path.mSections == null) {
            return;
        }
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        for (NavigationSection section : path.mSections) {
            if (section != null && section.mXs != null) {
                for (int k = 0; k < section.mXs.length; k++) {
                    points.add(new GeoPoint(section.mXs[k], section.mYs[k]));
                }
            }
        }
        if (points.size() >= 2) {
            overlay.addLine(points, width, color, 0, -1);
        }
    }

    /** Adds the straight link from an end point to the route; the index of its line. */
    public static int addLinkLine(LinerOverlay overlay, int fromX, int fromY, int toX, int toY, int width) {
        return overlay.addLine(new int[] {fromX, toX}, new int[] {fromY, toY}, width, LINK_LINE_COLOR, 0);
    }

    /** Adds a station of the icon at the level-20 point, belonging to the line at lineIndex. */
    public static void addStation(StationOverlay overlay, int x, int y, int iconId, int lineIndex) {
        if (overlay == null) {
            return;
        }
        POI poi = POIFactory.createPOI("", new GeoPoint(x, y));
        poi.setIconId(iconId);
        overlay.addStationPoiToCache(poi, lineIndex);
    }

    /**
     * The side a jam's speed tip opens to, by where the point lies in the jams' bounds: 0 upper
     * left, 1 upper right, 2 lower right, 3 lower left.
     */
    public static int getTipDirection(Rect bounds, GeoPoint point) {
        boolean left = point.x <= bounds.centerX();
        boolean upper = point.y <= bounds.centerY();
        if (upper) {
            return left ? 0 : 1;
        }
        return left ? 3 : 2;
    }

    /** The speed of a jam, "12km/h", with the number highlighted. */
    public static SpannableString getSpeedTip(int speed) {
        String number = String.valueOf(speed);
        SpannableString tip = new SpannableString(number + "km/h");
        tip.setSpan(new ForegroundColorSpan(0xffe83b34), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return tip;
    }

    /** The width of the route lines, 4 dp. */
    private static final class LineWidth {
        static int of(Context context) {
            return context == null ? 8 : (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
