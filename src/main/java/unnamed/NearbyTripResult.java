/*
 * Result holder whose fields are filled by TravelTripNearbyParser, as named in the annotation: six
 * category lists plus a title and message. Every list and string starts empty rather than null.
 */
package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.map.travel.net.TravelTripNearbyParser;

import java.util.ArrayList;
import java.util.List;

@URLBuilder.ResultProperty(parser = TravelTripNearbyParser.class)
public final class NearbyTripResult {
    public List<EntranceItem> nearbyItems = new ArrayList<EntranceItem>();
    public List<EntranceItem> gasItems = new ArrayList<EntranceItem>();
    public List<EntranceItem> parkItems = new ArrayList<EntranceItem>();
    public List<EntranceItem> foodItems = new ArrayList<EntranceItem>();
    public List<EntranceItem> hotelItems = new ArrayList<EntranceItem>();
    public List<EntranceItem> scenicItems = new ArrayList<EntranceItem>();

    public String title = "";
    public String message = "";
}
