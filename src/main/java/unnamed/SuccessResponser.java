/*
 * Responser that parses only the response header, reports every request as successful and gives no
 * error description.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public final class SuccessResponser extends AbstractAOSResponser {
    public SuccessResponser() {
    }

    @Override
    public final String getErrorDesc(int resultCode) {
        return null;
    }

    @Override
    public final void parser(byte[] data)
            throws UnsupportedEncodingException, JSONException {
        super.parseHeader(data);
    }

    @Override
    public final boolean isSuccessRequest() {
        return true;
    }
}
