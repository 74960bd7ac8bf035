package unnamed;

import com.autonavi.server.aos.response.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

/**
 * A plain answer: its header, and the whole body as text in content (what a web page's request
 * gets back). type names the kind of answer for listeners that take several.
 */
public class NetResponse extends AbstractAOSResponser {

    public String type;

    public String content;

    @Override
    public void parser(byte[] data) throws UnsupportedEncodingException {
        parseHeader(data);
        content = new String(data, "UTF-8");
    }

    @Override
    public String getErrorDesc(int errorCode) {
        return errorMessage;
    }

    public String getType() {
        return type;
    }
}
