package unnamed;

import com.autonavi.minimap.datacenter.life.IAlipayResultData;
import com.autonavi.server.AbstractAOSResponser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * The answer of the group-buy payment check (ws/boss/group/buy_check), kept under the key the
 * caller asked with; its result is the whole answer as JSON text.
 */
public class AlipayVerifyResult extends AbstractAOSResponser {

	public final IAlipayResultData resultData;
	private final String key;
	private String resultText = "";

	public AlipayVerifyResult(String key) {
		this.key = key;
		this.resultData = new IAlipayResultData() {
			@Override
			public String getKey() {
				return AlipayVerifyResult.this.key;
			}

			@Override
			public String getResult() {
				return resultText;
			}
		};
	}

	@Override
	public void parser(byte[] data) throws UnsupportedEncodingException, JSONException {
		parseHeader(data);
		if (errorCode == 1 && mDataObject != null) {
			resultText = mDataObject.toString();
		}
	}

	@Override
	public String getErrorDesc(int errorCode) {
		return errorMessage.length() > 0 ? errorMessage : UNKNOWN_ERROR;
	}
}
