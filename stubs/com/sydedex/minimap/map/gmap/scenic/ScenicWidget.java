// Stand-in for the renderer's scenic-area widget (com.sydedex.minimap.map.gmap.scenic.ScenicWidget):
// the scenic area (AOI) the map reports as in view.
package com.sydedex.minimap.map.gmap.scenic;

public class ScenicWidget {

    public String mAoiId;

    public ScenicWidget(String aoiId) {
        mAoiId = aoiId;
    }
}
