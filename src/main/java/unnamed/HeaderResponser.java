/*
 * Response parser that reads only the common response header, ignores any body and gives no error
 * description for any code.
 */
package unnamed;

import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public final class HeaderResponser extends AbstractAOSResponser {

	@Override
	public final String getErrorDesc(final int resultCode) {
		return null;
	}

	@Override
	public final void parser(final byte[] data) throws UnsupportedEncodingException, JSONException {
		super.parseHeader(data);
	}
}
