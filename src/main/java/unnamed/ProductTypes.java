/*
 * Pairs a NodeFragment with a JavaScriptMethods bridge and keeps fixed product type strings:
 * hotel, travel, group, airticket, card and an empty string.
 */
package unnamed;

import com.autonavi.common.js.JavaScriptMethods;
import com.autonavi.map.fragmentcontainer.NodeFragment;

public final class ProductTypes {
    public NodeFragment fragment;
    private JavaScriptMethods jsMethods;
    private final String hotelType = "hotel";
    private final String travelType = "travel";
    private final String groupType = "group";
    private final String airticketType = "airticket";
    private final String cardType = "card";
    private final String noneType = "";

    public ProductTypes(NodeFragment fragment, JavaScriptMethods jsMethods) {
        this.jsMethods = jsMethods;
        this.fragment = fragment;
    }
}
