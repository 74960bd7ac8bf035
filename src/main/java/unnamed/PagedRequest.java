/*
 * A base class that fetches a paged JSON result one page at a time through CC.get. For each
 * non-null reply, fetchPage runs a newly created success callback. It then runs the finish
 * callback if isLastPage says so, or calls itself again with buildNextParams' result. Request
 * errors go to onRequestError.
 */
package unnamed;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.sdk.http.app.builder.ParamEntity;

import org.json.JSONObject;

public abstract class PagedRequest {

	/**
	 * A null passbackParams ends the chain. request.value is replaced with each page's cancelable
	 * handle, so it always holds the latest call.
	 */
	public final void fetchPage(ParamEntity passbackParams, final ResultHolder<Callback.Cancelable> request) {
		if (passbackParams != null) {
			request.value = CC.get(new Callback<JSONObject>() {
				@Override
				public void callback(JSONObject requestResult) {
					// A null reply ends the chain without calling the finish callback or
					// onRequestError.
					if (requestResult != null) {
						createSuccessCallback().callback(requestResult);
						if (isLastPage(requestResult)) {
							createFinishCallback().callback(requestResult);
						} else {
							ParamEntity nextParams = buildNextParams(requestResult);
							fetchPage(nextParams, request);
						}
					}
				}

				@Override
				public void error(Throwable error, boolean finished) {
					onRequestError();
				}
			}, passbackParams);
		}
	}

	public abstract ParamEntity buildNextParams(JSONObject requestResult);

	public abstract Callback<JSONObject> createSuccessCallback();

	public abstract Callback<JSONObject> createFinishCallback();

	public abstract boolean isLastPage(JSONObject requestResult);

	public abstract void onRequestError();

}
