package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.route.bus.realtimebus.model.RealTimeBusline;
import com.autonavi.minimap.route.bus.realtimebus.net.parser.RealTimeBusLineParser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The real-time buses of lines as the older line pages read them: the lines by id and the
 * answer's code (1 when the buses were found).
 */
@URLBuilder.ResultProperty(parser = RealTimeBusLineResult.Parser.class)
public final class RealTimeBusLineResult {
    public HashMap<String, RealTimeBusline> busLines;
    public int status;

    public static class Parser implements URLBuilder.ResultParser {
        @Override
        public Object parse(JSONObject json) {
            RealTimeBusLineResult result = new RealTimeBusLineResult();
            RealTimeBusResult lines = (RealTimeBusResult) new RealTimeBusLineParser().parse(json);
            result.busLines = lines == null ? null : lines.buslines;
            result.status = json.optInt("code");
            return result;
        }
    }
}
