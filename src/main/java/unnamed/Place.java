/*
 * One place from the zone items array. parsePlace copies name, score, image and distance as
 * strings and does nothing for a null object.
 */
package unnamed;

import org.json.JSONObject;

public final class Place {
    public String name;
    public String score;
    public String image;
    String distance;

    protected void parsePlace(JSONObject temp) {
        if (temp != null) {
            name = temp.optString("name");
            score = temp.optString("score");
            image = temp.optString("image");
            distance = temp.optString("distance");
        }
    }
}
