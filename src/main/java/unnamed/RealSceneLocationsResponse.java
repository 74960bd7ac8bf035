/*
 * Parses one page of an area listing: the current adcode, page number and page count, the adcode
 * to continue with, the original adcode, area id and image id, and the area_list entries.
 * RealScenePhotoPresenter keeps the latest of these and reads pageNum, numPages, nextAdcode and
 * the original fields to build its next area request.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RealSceneLocationsResponse extends ApiResult {
    public int pageNum;
    public int numPages;
    public String adcode;
    public String nextAdcode;
    public String originalAdcode;
    public String originalAreaId;
    public String originalImgId;
    /**
     * Starts empty, so a response without area_list yields an empty list, never null.
     */
    public List<AreaItem> areaList = new ArrayList();
    private int total;

    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        // total is read but kept private with no accessor here.
        this.total = json.optInt("total");
        this.adcode = json.optString("adcode");
        this.pageNum = json.optInt("pagenum");
        this.numPages = json.optInt("num_pages");
        this.nextAdcode = json.optString("next_adcode");
        this.originalAdcode = json.optString("original_adcode");
        this.originalAreaId = json.optString("original_area_id");
        this.originalImgId = json.optString("original_img_id");
        JSONArray areas = json.optJSONArray("area_list");
        if (areas != null) {
            for (int i = 0; i < areas.length(); i++) {
                JSONObject areaJson = areas.optJSONObject(i);
                // Non-object elements are skipped; each object gives name, area id and adcode,
                // with flags left at the AreaItem default.
                if (areaJson != null) {
                    AreaItem areaItem = new AreaItem();
                    if (areaJson != null) {
                        areaItem.areaName = areaJson.optString("area_name");
                        areaItem.areaId = areaJson.optString("area_id");
                        areaItem.adcode = areaJson.optString("adcode");
                    }
                    this.areaList.add(areaItem);
                }
            }
        }
    }
}
