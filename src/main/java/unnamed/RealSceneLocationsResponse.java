package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of areas for an adcode, plus the adcode to continue with once that adcode's pages run
 * out.
 */
public final class RealSceneLocationsResponse extends ApiResult {
    public int pageNum;
    public int numPages;
    public String adcode;
    public String nextAdcode;
    public String originalAdcode;
    public String originalAreaId;
    public String originalImgId;
    public List<AreaItem> areaList = new ArrayList();
    private int total;

    @Override
    public final void parseJson(JSONObject jSONObject) {
        super.parseJson(jSONObject);
        this.total = jSONObject.optInt("total");
        this.adcode = jSONObject.optString("adcode");
        // Missing pagenum or num_pages parse as 0. loadNextPage switches to nextAdcode once
        // pageNum reaches numPages.
        this.pageNum = jSONObject.optInt("pagenum");
        this.numPages = jSONObject.optInt("num_pages");
        this.nextAdcode = jSONObject.optString("next_adcode");
        // The original_* values are copied into every follow-up request for more areas.
        this.originalAdcode = jSONObject.optString("original_adcode");
        this.originalAreaId = jSONObject.optString("original_area_id");
        this.originalImgId = jSONObject.optString("original_img_id");
        // Entries that are not JSON objects are skipped. areaList is appended to, not replaced.
        JSONArray optJSONArray = jSONObject.optJSONArray("area_list");
        if (optJSONArray != null) {
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    AreaItem areaItem = new AreaItem();
                    if (optJSONObject != null) {
                        areaItem.areaName = optJSONObject.optString("area_name");
                        areaItem.areaId = optJSONObject.optString("area_id");
                        areaItem.adcode = optJSONObject.optString("adcode");
                    }
                    this.areaList.add(areaItem);
                }
            }
        }
    }
}
