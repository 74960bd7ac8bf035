// Stand-in for the renderer's scenic-guide callbacks (com.sydedex.minimap.map.gmap.scenic.ScenicListener).
package com.sydedex.minimap.map.gmap.scenic;

public interface ScenicListener {

    void onScenicGuideActive(String activeAOIId);

    void onScenicWidgetActive(ScenicWidget scenicWidget);

    void onScenicVoiceGuideActive(String poiName);
}
