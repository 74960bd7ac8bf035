package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.life.hotel.LifeRequestCallback;
import com.autonavi.server.aos.request.life.WalletInfoParam;

/**
 * Sends the wallet's information request; the answer is parsed into the given request object and
 * handed to the callback. A page, when given, is bound to the request.
 */
public final class RequestSender {

	public static Callback.Cancelable send(WalletInfoRequest request, Callback<WalletInfoRequest> callback, NodeFragment page) {
		LifeRequestCallback<WalletInfoRequest> cb = new LifeRequestCallback<WalletInfoRequest>(request, callback);
		if (page != null) {
			cb.setBindpage(page);
		}
		cb.setLoadingMessage("\u67e5\u8be2\u94b1\u5305\u4fe1\u606f");
		return CC.get(cb, new WalletInfoParam());
	}
}
