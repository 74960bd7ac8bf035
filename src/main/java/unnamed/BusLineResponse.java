/*
 * Parses the answer of a search for one bus line by id. On the success code 1 the line list is
 * read and its first line is kept in busLine; otherwise busLine stays null and errorMessage is
 * filled.
 */
package unnamed;

import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.minimap.route.bus.model.Bus;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * The answer of a bus line search by id: the line (busLine) when errorCode is 1.
 */
public class BusLineResponse extends AbstractAOSResponser {
    public Bus busLine;

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
        parseHeader(data);
        if (errorCode != 1) {
            errorMessage = getErrorDesc(errorCode);
            return;
        }
        BusLineSearchResultImpl lines = new BusLineSearchResultImpl();
        lines.parse(mDataObject);
        if (lines.getBusSize() > 0) {
            busLine = lines.getBusLine(0);
        } else {
            // An empty list is a failure too: errorCode goes from 1 to 0 and busLine stays null.
            errorCode = 0;
            errorMessage = "未找到该线路";
        }
    }

    @Override
    public String getErrorDesc(int code) {
        return code == 1 ? "" : UNKNOWN_ERROR;
    }
}
