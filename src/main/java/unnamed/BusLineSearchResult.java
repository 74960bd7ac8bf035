package unnamed;

import com.autonavi.common.URLBuilder;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;

import org.json.JSONObject;

/** The answer of a bus line search made through BusLineSearchController: the lines found. */
@URLBuilder.ResultProperty(parser = BusLineSearchResult.Parser.class)
public class BusLineSearchResult {
    public IBusLineSearchResult busLineResult;

    /** Reads the answer as BusLineSearchResultImpl does. */
    public static class Parser implements URLBuilder.ResultParser {
        @Override
        public Object parse(JSONObject json) {
            BusLineSearchResult result = new BusLineSearchResult();
            result.busLineResult = new BusLineSearchResultImpl();
            result.busLineResult.parse(json);
            return result;
        }
    }
}
