// Stand-in for the renderer's third-party label (com.sydedex.minimap.map.gmap.scenic.Label3rd):
// a POI label the page asks the map to draw at a P20 point.
package com.sydedex.minimap.map.gmap.scenic;

public class Label3rd {

    public String mLabelName;
    public int mP20X;
    public int mP20Y;
    public String mPoiId;
    public int mAnchor;
    public int mMainkey;
    public int mSubkey;
    public int mMinzoom;
    public int mRank;
}
