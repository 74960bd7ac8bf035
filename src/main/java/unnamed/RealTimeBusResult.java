/*
 * Holds real-time bus lines in a map. Its annotation names RealTimeBusLineParser as the parser for
 * results of this type.
 */
package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusline;
import com.autonavi.minimap.route.bus.realtimebus.net.parser.RealTimeBusLineParser;

import java.util.HashMap;

@URLBuilder.ResultProperty(parser = RealTimeBusLineParser.class)
public final class RealTimeBusResult {
    public HashMap<String, RealTimeBusline> buslines;
}
