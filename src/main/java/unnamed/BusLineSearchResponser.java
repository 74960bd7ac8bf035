/*
 * Parses a bus-line search response and maps server error codes to localized messages. parser
 * first calls the inherited parseHeader, which supplies errorCode and mDataObject. Code 1 builds a
 * result from the data, -1 returns with no result, and any other code throws
 * BusLineSearchException carrying the code.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.bus.busline.model.BusLineSearchException;
import com.autonavi.minimap.route.bus.inter.IBusLineSearchResult;
import com.autonavi.minimap.route.bus.inter.impl.BusLineSearchResultImpl;
import com.autonavi.plugin.PluginManager;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 公交搜索结果的解析与分发请求的Responser
 */
public final class BusLineSearchResponser extends AbstractAOSResponser {
    /**
     * 公交搜索结果
     */
    public IBusLineSearchResult searchResult = null;

    /**
     * searchResult stays null after this unless errorCode was 1, so callers must check it.
     */
    public final void parser(byte[] data) throws UnsupportedEncodingException,
            JSONException {
        parseHeader(data);
        
        switch (errorCode) {
        case -1:
            break;

        case 1:
            searchResult = new BusLineSearchResultImpl();
            searchResult.parse(mDataObject);
            break;

        default:
            // The message argument is null, so the code alone identifies the failure.
            throw new BusLineSearchException(errorCode, (String) null);
        }
    }

    @Override
    public final String getErrorDesc(int error) {
        String errorDesc = null;
        // Strings come from the plugin application's context, so no activity is needed.
        Context cont = PluginManager.getApplication().getApplicationContext();
        Resources res = cont.getResources();
        switch (error) {
        case 0:
            errorDesc = res.getString(R.string.error_server_busy);
            break;
        case 1:
            // Code 1 is the success case in parser, so it gets an empty description instead of an
            // error text.
            errorDesc = "";
            break;
        case 2:
            errorDesc = res.getString(R.string.error_request_failure);
            break;
        case 3:
            errorDesc = res.getString(R.string.error_incorrect_parameter);
            break;
        case 4:
            errorDesc = res.getString(R.string.error_incorrect_signature);
            break;
        case 5:
            errorDesc = res.getString(R.string.error_outdated_license);
            break;
        case 7:
            errorDesc = res.getString(R.string.error_no_record_found);
            break;
        case 12:
            errorDesc = res.getString(R.string.error_permission_denial);
            break;
        // Any other code, such as 6, 8 to 11 or -1, falls back to the generic message.
        default:
            errorDesc = res.getString(R.string.error_default_message);
            break;
        }
        return errorDesc;
    }
}
