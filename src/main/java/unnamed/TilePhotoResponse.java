/*
 * Groups photo markers by map tile. Each img_list entry with a non-empty tileid and a non-empty
 * tile_img_list becomes a list of POI objects carrying the photo url, adcode, poi id, area id and
 * a point projected from its coordinates. tilePois stays null when img_list is missing or empty,
 * and otherwise holds only tiles that passed both checks.
 */
package unnamed;

import android.graphics.Point;
import android.text.TextUtils;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.common.model.POIFactory;
import com.autonavi.minimap.map.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TilePhotoResponse extends ApiResult {
    public Map<String, List<POI>> tilePois;

    @Override
    public final void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONArray tiles = json.optJSONArray("img_list");
        if (tiles != null && tiles.length() > 0) {
            this.tilePois = new HashMap();
            // A JSONException from getJSONObject ends parsing at that element, keeping tiles
            // already stored, and is only printed.
            try {
                int length = tiles.length();
                for (int tileIndex = 0; tileIndex < length; tileIndex++) {
                    JSONObject tile = tiles.getJSONObject(tileIndex);
                    // Tiles without an id are skipped, as are tiles whose photo list is missing or
                    // empty.
                    String tileId = tile.optString("tileid", "");
                    if (!TextUtils.isEmpty(tileId)) {
                        JSONArray photos = tile.optJSONArray("tile_img_list");
                        if (photos != null && photos.length() > 0) {
                            int photoCount = photos.length();
                            ArrayList tilePhotos = new ArrayList();
                            int i = 0;
                            while (i < photoCount) {
                                JSONObject photo = photos.getJSONObject(i);
                                POI poi = POIFactory.createPOI();
                                poi.setIconURL(photo.optString("url", ""));
                                poi.setAdCode(photo.optString("adcode", ""));
                                String xText = photo.optString("x", "");
                                String yText = photo.optString("y", "");
                                // x and y are parsed as doubles; an empty or non-numeric
                                // coordinate throws NumberFormatException, which the JSONException
                                // handler does not catch.
                                double x = Double.valueOf(xText).doubleValue();
                                // y goes first and x second into LatLongToPixels with 20 as the
                                // third argument, and the resulting pixel point becomes the POI's
                                // GeoPoint.
                                Point point = VirtualEarthProjection.LatLongToPixels(Double.valueOf(yText).doubleValue(), x, 20);
                                poi.setPoint(new GeoPoint(point.x, point.y));
                                poi.setId(photo.optString("poi_id", ""));
                                // The photo's area_id is stored through setCityCode.
                                poi.setCityCode(photo.optString("area_id", ""));
                                tilePhotos.add(poi);
                                i++;
                            }
                            // A repeated tileid replaces the earlier tile's list.
                            this.tilePois.put(tileId, tilePhotos);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
