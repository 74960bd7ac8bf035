/*
 * Configures the map point overlays that show search results by setting display flags, a tap
 * listener and an OnShowFocusedItemListener. That listener's three callbacks supply the focus
 * marker, the bubble marker and the focus background marker for a selected item. A focus
 * background that shows a name is built by laying out a text view and drawing it into an ARGB_8888
 * bitmap. That bitmap is then wrapped in a view marker whose ID is offset by the item's index. The
 * two interface methods handle child station and child POI overlays. The static helpers configure
 * default, atlas, animated and plain POI overlays, and can turn off clicks or remove the tap
 * listener.
 */
package com.autonavi.minimap.search.inter.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.map.widget.StrokeTextView;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.AMarker;
import com.autonavi.minimap.map.BasePointOverlay;
import com.autonavi.minimap.map.BasePointOverlayItem;
import com.autonavi.minimap.map.ChildPoiOverlay;
import com.autonavi.minimap.map.ChildStationOverlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.map.POIOverlay;
import com.autonavi.minimap.map.PoiAtlasOverlay;
import com.autonavi.minimap.search.inter.ISearchOverlayBinder;
import com.autonavi.server.data.SearchPOI;
import com.sydedex.minimap.map.gmap.GLMapView;

/**
 * Holds no fields, so every method works only on its arguments and one instance can serve any
 * number of overlays.
 */
public class SearchOverlayBinderImpl implements ISearchOverlayBinder {
    /**
     * Child station overlay: items are drawn in reverse with the focused one on top. Focus and
     * bubble markers are new icon markers from the map view, and no focus background marker is
     * supplied.
     */
    @Override
    public final void bindOverlay(final GLMapView gLMapView, ChildStationOverlay childStationOverlay, BasePointOverlay.OnTabItemListener onTabItemListener) {
        childStationOverlay.showReversed(true);
        childStationOverlay.setShowFocusTop(true);
        childStationOverlay.setOnTabItemListener(onTabItemListener);
        childStationOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public final AMarker onGetFocusMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                // A new icon marker is requested on every focus event rather than kept between
                // calls.
                return OverlayMarker.createIconMarker(gLMapView, 12622, 4);
            }

            @Override
            public final AMarker onGetBubbleMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                AMarker createIconMarker = OverlayMarker.createIconMarker(gLMapView, 10110, 5);
                // createIconMarker may return null, so the animation type is set only when a
                // marker exists, and a null is passed on unchanged.
                if (createIconMarker != null) {
                    createIconMarker.setAnimationType(2);
                }
                return createIconMarker;
            }

            @Override
            public final AMarker onGetFocusBgMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                return null;
            }
        });
    }

    /**
     * Child POI overlay: a default icon marker, reversed drawing, focus on top and at most 10
     * items shown. The focused child reuses its own marker, and its background is a drawing of its
     * short name.
     */
    @Override
    public final void bindOverlay(final GLMapView gLMapView, ChildPoiOverlay childPoiOverlay, BasePointOverlay.OnTabItemListener onTabItemListener) {
        childPoiOverlay.setDefaultMarker(OverlayMarker.createIconMarker(gLMapView, 12204, 4));
        childPoiOverlay.showReversed(true);
        childPoiOverlay.setShowFocusTop(true);
        childPoiOverlay.setMaxCountShown(10);
        childPoiOverlay.setOnTabItemListener(onTabItemListener);
        childPoiOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public final AMarker onGetFocusMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                return basePointOverlayItem.getMarker();
            }

            @Override
            public final AMarker onGetBubbleMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                AMarker createIconMarker = OverlayMarker.createIconMarker(gLMapView, 10110, 5);
                if (createIconMarker != null) {
                    createIconMarker.setAnimationType(2);
                }
                return createIconMarker;
            }

            @Override
            public final AMarker onGetFocusBgMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                AMarker aMarker = null;
                // The item's POI is viewed as a SearchPOI. A child whose child type is 41 gets no
                // background (null); every other child gets its short name drawn into a bitmap.
                SearchPOI searchPOI = basePointOverlayItem.getPOI().as(SearchPOI.class);
                if (searchPOI.getChildType() != 41) {
                    TextView createPoiNameView = ChildPoiOverlay.createPoiNameView(gLMapView.getContext(), searchPOI.getShortName(), true, true);
                    // The bitmap takes its size from the name view's measured width and height, so
                    // the view from createPoiNameView must already be measured.
                    // Bitmap.createBitmap throws if either size is zero.
                    Bitmap createBitmap = Bitmap.createBitmap(createPoiNameView.getMeasuredWidth(), createPoiNameView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    createPoiNameView.draw(new Canvas(createBitmap));
                    // The marker ID is the item's index plus 12301, so each child gets its own ID:
                    // index 0 gives 12301 and index 4 gives 12305.
                    aMarker = OverlayMarker.createViewMarker(gLMapView, basePointOverlayItem.getIndex() + 12301, 7, createBitmap);
                    // The bitmap is recycled as soon as the marker has been built and is not used
                    // again here.
                    createBitmap.recycle();
                }
                return aMarker;
            }
        });
    }

    /**
     * General search-result overlay: a default icon marker, reversed drawing, and icons that stay
     * visible when covered. The bubble is chosen from the marker ID of the item itself.
     */
    public static void bindDefaultPointOverlay(BasePointOverlay basePointOverlay, final GLMapView gLMapView, BasePointOverlay.OnTabItemListener onTabItemListener) {
        basePointOverlay.setDefaultMarker(OverlayMarker.createIconMarker(gLMapView, 10101, 5));
        basePointOverlay.showReversed(true);
        basePointOverlay.setHideIconWhenCovered(false);
        basePointOverlay.setOnTabItemListener(onTabItemListener);
        basePointOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public final AMarker onGetFocusMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                // Focus uses the icon marker with ID -999, the same ID returned by two of the
                // background cases below.
                return OverlayMarker.createIconMarker(gLMapView, -999, 4);
            }

            @Override
            public final AMarker onGetBubbleMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                // The item must have a marker, because its ID picks the bubble. IDs 10130–10140
                // shift up by 20 (10135 → 10155), and IDs 10170–10179 shift down by 20 (10175 →
                // 10155). Any other ID falls back to 10110, so both shifted ranges end up between
                // 10150 and 10160.
                int markerID = basePointOverlayItem.getMarker().getMarkerID();
                if (markerID < 10130 || markerID > 10140) {
                    if (markerID < 10170 || markerID > 10179) {
                        markerID = 10110;
                    } else {
                        markerID -= 20;
                    }
                    AMarker createIconMarker = OverlayMarker.createIconMarker(gLMapView, markerID, 5);
                    if (createIconMarker != null) {
                        createIconMarker.setAnimationType(2);
                    }
                    return createIconMarker;
                }
                // This line is reached only for IDs 10130–10140; the early return above handles
                // every other ID.
                markerID += 20;
                AMarker createIconMarker2 = OverlayMarker.createIconMarker(gLMapView, markerID, 5);
                if (createIconMarker2 != null) {
                    createIconMarker2.setAnimationType(2);
                }
                return createIconMarker2;
            }

            @Override
            public final AMarker onGetFocusBgMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                AMarker createIconMarker;
                // There are three outcomes. A POI flagged by getBDrawBKPOI gets the -999 icon. A
                // POI of type 150500 or 150600, or one whose id is empty or does not start with
                // "BV", may get a highlighted name bitmap. A POI with a "BV" id and any other type
                // also gets the -999 icon.
                SearchPOI searchPOI = basePointOverlayItem.getPOI().as(SearchPOI.class);
                String id = searchPOI.getId();
                String name = searchPOI.getName();
                if (searchPOI.getBDrawBKPOI()) {
                    createIconMarker = OverlayMarker.createIconMarker(gLMapView, -999, 4);
                } else if (TextUtils.equals("150500", searchPOI.getType()) || TextUtils.equals("150600", searchPOI.getType()) || TextUtils.isEmpty(id) || !id.startsWith("BV")) {
                    // The name is drawn only when showing the name is on, the icon-name state is
                    // 2, no background resource is set (value ≤ 0) and the name has at most 8
                    // characters. A 9-character name, for example, gets null.
                    if (searchPOI.getIsShowName() && searchPOI.getDisplayIconNameState() == 2 && searchPOI.getMarkerBGRes() <= 0 && name.length() <= 8) {
                        // The poi_bg_hl layout is inflated with no parent through the context's
                        // layout inflater service. The LayoutParams (MATCH_PARENT width,
                        // WRAP_CONTENT height) are set by hand because no parent supplies them.
                        View inflate = ((LayoutInflater) gLMapView.getContext().getSystemService("layout_inflater")).inflate(R.layout.poi_bg_hl, null);
                        inflate.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        StrokeTextView strokeTextView = (StrokeTextView) inflate.findViewById(R.id.tv_name);
                        strokeTextView.setText(name);
                        strokeTextView.setTextColor(gLMapView.getContext().getResources().getColor(R.color.map_poi_name_hl));
                        // tv_space gets the same name as tv_name, so the layout reserves the same
                        // amount of room for it.
                        TextView textView = (TextView) inflate.findViewById(R.id.tv_space);
                        textView.setText(name);
                        // measure(0, 0) passes unspecified specs, so the view takes its content
                        // size. layout then places it at the origin so that draw renders at that
                        // size.
                        inflate.measure(0, 0);
                        inflate.layout(0, 0, inflate.getMeasuredWidth(), inflate.getMeasuredHeight());
                        Bitmap createBitmap = Bitmap.createBitmap(inflate.getMeasuredWidth(), inflate.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(createBitmap);
                        // setWillNotDraw is set before draw, so the tv_space copy only takes up
                        // space and the stroked, highlighted tv_name is what appears in the
                        // bitmap.
                        textView.setWillNotDraw(true);
                        inflate.draw(canvas);
                        // The ID is the item's index plus 12522, so the item at index 2 gets
                        // 12524. The bitmap is recycled right after the marker is made.
                        createIconMarker = OverlayMarker.createViewMarker(gLMapView, basePointOverlayItem.getIndex() + 12522, 4, createBitmap);
                        createBitmap.recycle();
                    } else {
                        // A POI that is eligible but fails any of the name conditions gets no
                        // background marker.
                        createIconMarker = null;
                    }
                } else {
                    createIconMarker = OverlayMarker.createIconMarker(gLMapView, -999, 4);
                }
                return createIconMarker;
            }
        });
    }

    /**
     * Atlas overlay: a default icon marker, reversed drawing and focus on top. The focused item
     * keeps its own marker and its own background marker, and only the bubble is created anew.
     */
    public static void bindPoiAtlasOverlay(final GLMapView gLMapView, PoiAtlasOverlay poiAtlasOverlay, BasePointOverlay.OnTabItemListener onTabItemListener) {
        poiAtlasOverlay.setDefaultMarker(OverlayMarker.createIconMarker(gLMapView, 12204, 4));
        poiAtlasOverlay.showReversed(true);
        poiAtlasOverlay.setShowFocusTop(true);
        poiAtlasOverlay.setOnTabItemListener(onTabItemListener);
        poiAtlasOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public final AMarker onGetFocusMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                return basePointOverlayItem.getMarker();
            }

            @Override
            public final AMarker onGetBubbleMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                AMarker createIconMarker = OverlayMarker.createIconMarker(gLMapView, 10110, 5);
                if (createIconMarker != null) {
                    createIconMarker.setAnimationType(2);
                }
                return createIconMarker;
            }

            @Override
            public final AMarker onGetFocusBgMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                return basePointOverlayItem.getBgMarker();
            }
        });
    }

    /**
     * Animated overlay: only the animator type and the tap listener are set; the default marker
     * and draw-order flags are not. Focus uses the -999 icon, and the background follows the same
     * rules as bindDefaultPointOverlay, so a change to one belongs in both.
     */
    public static void bindAnimatedOverlay(final GLMapView gLMapView, BasePointOverlay basePointOverlay, BasePointOverlay.OnTabItemListener onTabItemListener) {
        basePointOverlay.setAnimatorType(2);
        basePointOverlay.setOnTabItemListener(onTabItemListener);
        basePointOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public final AMarker onGetFocusMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                return OverlayMarker.createIconMarker(gLMapView, -999, 4);
            }

            @Override
            public final AMarker onGetBubbleMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                // Unlike the other binders, this bubble marker gets no animation type, and a null
                // from createIconMarker is returned as is.
                return OverlayMarker.createIconMarker(gLMapView, 10110, 5);
            }

            @Override
            public final AMarker onGetFocusBgMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                AMarker createIconMarker;
                // This uses the same three-way choice as the default overlay's background: the
                // -999 icon for BKPOI-flagged or "BV"-id POIs, otherwise a highlighted name bitmap
                // with ID index plus 12522, or null.
                SearchPOI searchPOI = basePointOverlayItem.getPOI().as(SearchPOI.class);
                String id = searchPOI.getId();
                String name = searchPOI.getName();
                if (searchPOI.getBDrawBKPOI()) {
                    createIconMarker = OverlayMarker.createIconMarker(gLMapView, -999, 4);
                } else if (TextUtils.equals("150500", searchPOI.getType()) || TextUtils.equals("150600", searchPOI.getType()) || TextUtils.isEmpty(id) || !id.startsWith("BV")) {
                    if (searchPOI.getIsShowName() && searchPOI.getDisplayIconNameState() == 2 && searchPOI.getMarkerBGRes() <= 0 && name.length() <= 8) {
                        View inflate = ((LayoutInflater) gLMapView.getContext().getSystemService("layout_inflater")).inflate(R.layout.poi_bg_hl, null);
                        inflate.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                        StrokeTextView strokeTextView = (StrokeTextView) inflate.findViewById(R.id.tv_name);
                        strokeTextView.setText(name);
                        strokeTextView.setTextColor(gLMapView.getContext().getResources().getColor(R.color.map_poi_name_hl));
                        TextView textView = (TextView) inflate.findViewById(R.id.tv_space);
                        textView.setText(name);
                        inflate.measure(0, 0);
                        inflate.layout(0, 0, inflate.getMeasuredWidth(), inflate.getMeasuredHeight());
                        Bitmap createBitmap = Bitmap.createBitmap(inflate.getMeasuredWidth(), inflate.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(createBitmap);
                        textView.setWillNotDraw(true);
                        inflate.draw(canvas);
                        createIconMarker = OverlayMarker.createViewMarker(gLMapView, basePointOverlayItem.getIndex() + 12522, 4, createBitmap);
                        createBitmap.recycle();
                    } else {
                        createIconMarker = null;
                    }
                } else {
                    createIconMarker = OverlayMarker.createIconMarker(gLMapView, -999, 4);
                }
                return createIconMarker;
            }
        });
    }

    public static void disableClick(BasePointOverlay basePointOverlay) {
        basePointOverlay.setClickable(false);
    }

    /**
     * Installs only a focus listener: the focused item shows its own marker, with no bubble and no
     * background. Display flags and the tap listener are left unchanged.
     */
    public static void bindPoiOverlay(POIOverlay pOIOverlay) {
        pOIOverlay.setOnShowFocusItemListener(new BasePointOverlay.OnShowFocusedItemListener() {
            @Override
            public final AMarker onGetFocusMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                return basePointOverlayItem.getMarker();
            }

            @Override
            public final AMarker onGetBubbleMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                return null;
            }

            @Override
            public final AMarker onGetFocusBgMarker(BasePointOverlay basePointOverlay, BasePointOverlayItem basePointOverlayItem) {
                return null;
            }
        });
    }

    /**
     * Passing null removes whichever tap listener a bind method installed.
     */
    public static void clearTabItemListener(BasePointOverlay basePointOverlay) {
        basePointOverlay.setOnTabItemListener(null);
    }
}
