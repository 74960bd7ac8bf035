/*
 * Parses only the common AOS response header from the raw bytes and reports the stored
 * errorMessage whatever error code is passed.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public final class SimpleAosResponser extends AbstractAOSResponser {
    @Override
    public final void parser(byte[] bArr) throws UnsupportedEncodingException, JSONException {
        parseHeader(bArr);
    }

    @Override
    public final String getErrorDesc(int i) {
        return this.errorMessage;
    }
}
