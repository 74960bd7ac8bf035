/*
 * Holds one favorited place, keeping its POI both as a live object and as a JSON string, so either
 * form can be stored and the other restored. setPoi fills poiId, poiJson and commonName from the
 * object, and getPoi rebuilds the object from poiJson on first use and caches it. getPoiId falls
 * back to the POI's own id when poiId is empty. JSON conversion goes through the IFavoriteFactory
 * service found with CC.getService; when that service is absent, poiJson is left as it was.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.minimap.basemap.favorites.FavoritePOI;
import com.autonavi.minimap.basemap.favorites.inter.IFavoriteFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏数据结构
 */
public class FavoriteRecord {
    /** 收藏类型 */
    public String category;
    /** 标签类型 */
    public String label;
    /** 名称别名 */
    public String commonName;
    /** 收藏时间戳 */
    public Long timestamp;
    /** POI对象Json化串 */
    public String poiJson;
    /** POI ID */
    public String poiId;
    /** 扩展属性 */
    public Object tag;
    /**
     * Cached POI object, null until setPoi is called or getPoi parses poiJson successfully.
     */
    private POI poi;

    public FavoriteRecord() {
    }

    public FavoriteRecord(String category, String label, String poiJson, String commonName, String poiId,
            Long timestamp) {
        super();
        this.category = category;
        this.label = label;
        this.poiJson = poiJson;
        this.commonName = commonName;
        this.poiId = poiId;
        this.timestamp = timestamp;
    }

    public final Long getTimestamp() {
        return timestamp != null ? timestamp : 0L;
    }

    public final void setPoi(POI poi) {
        this.poi = poi;
        if (this.poi != null) {
            this.poiId = poi.getId();
            IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
            if (favoriteFactory != null) {
                this.poiJson = favoriteFactory.getPoiSerializer().toJson(poi).toString();
            }
            FavoritePOI favPOI = poi.as(FavoritePOI.class);
            this.commonName = favPOI.getCommonName();
        }
    }

    public final POI getPoi() {
        // Parses only while nothing is cached and poiJson is non-empty; a JSONException is printed
        // and leaves poi null, so a later call tries again.
        if (poi == null && !TextUtils.isEmpty(poiJson)) {
            try {
                IFavoriteFactory favoriteFactory = CC.getService(IFavoriteFactory.class);
                if (favoriteFactory != null) {
                    poi = favoriteFactory.getPoiSerializer().fromJson(new JSONObject(poiJson));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return poi;
    }

    public final String getPoiId() {
        // The id read from the POI is written back, so later calls return the stored value without
        // going through getPoi.
        if (TextUtils.isEmpty(poiId)) {
            POI poi = this.getPoi();
            if (poi != null) {
                this.poiId = poi.getId();
            }
        }
        return poiId;
    }
}
