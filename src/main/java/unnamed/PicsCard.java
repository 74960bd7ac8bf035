package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A nearby feed card of a POI with its pictures (template "pics"): the picture URLs of
 * pic_list, in order.
 */
public final class PicsCard extends PoiCard {
    public List<String> picList;

    @Override
    public void parseCard(JSONObject obj) {
        super.parseCard(obj);
        if (obj != null) {
            JSONArray pics = obj.optJSONArray("pic_list");
            if (pics != null) {
                picList = new ArrayList<String>();
                for (int i = 0; i < pics.length(); i++) {
                    JSONObject pic = pics.optJSONObject(i);
                    picList.add(pic != null ? pic.optString("pic_url") : pics.optString(i));
                }
            }
        }
    }
}
