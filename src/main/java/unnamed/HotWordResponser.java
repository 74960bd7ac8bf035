/*
 * Turns a raw response into a hot-word result: parseHeader reads the header into a JSONObject, and
 * only when errorCode is 1 afterwards is the body handed to the HotWordResult built from the
 * request URL.
 */
package unnamed;

import com.autonavi.minimap.datacenter.HotWordResult;
import com.autonavi.minimap.datacenter.IHotWordResult;
import com.autonavi.server.AbstractAOSResponser;

import org.json.JSONObject;

public final class HotWordResponser extends AbstractAOSResponser {
    public IHotWordResult hotWordResult;

    public HotWordResponser(String requestUrl) {
        this.hotWordResult = new HotWordResult(requestUrl);
    }

    public final void parser(byte[] data) {
        boolean available = false;
        JSONObject jsonObject = super.parseHeader(data);
        if (this.errorCode == 1) {
            IHotWordResult result = this.hotWordResult;
            // Availability is set only on the errorCode 1 path, from parse's return value; other
            // codes leave it untouched.
            if (this.hotWordResult.parse(jsonObject)) {
                available = true;
            }
            result.setIsAvailable(available);
        }
    }

    @Override
    public final String getErrorDesc(int errorcode) {
        return this.errorMessage;
    }
}
