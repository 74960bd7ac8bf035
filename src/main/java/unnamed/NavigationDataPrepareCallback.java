/*
 * Turns raw response bytes into a NavigationDataResponser and hands the outcome to a wrapped
 * Callback; prepare builds and parses the responser around the stored result, then callback or
 * error relays to the wrapped callback.
 */
package unnamed;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.route.car.navi.navidata.NavigationDataResult;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public final class NavigationDataPrepareCallback implements Callback.PrepareCallback<byte[], NavigationDataResponser> {
    final Callback callback;
    final NavigationDataResult result;

    public NavigationDataPrepareCallback(Callback callback, NavigationDataResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void callback(NavigationDataResponser response) {
        // A null wrapped callback silently drops the parsed response.
        if (this.callback != null) {
            this.callback.callback(response);
        }
    }

    @Override
    public final void error(Throwable throwable, boolean flag) {
        if (this.callback != null) {
            this.callback.error(throwable, flag);
        }
    }

    /**
     * Encoding and JSON failures are only printed, not rethrown, so a partly filled responser is
     * still returned and delivered as a success.
     */
    @Override
    public final NavigationDataResponser prepare(byte[] bytes) {
        NavigationDataResponser navigationDataResponser = new NavigationDataResponser(this.result);
        try {
            navigationDataResponser.parser(bytes);
        } catch (UnsupportedEncodingException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return navigationDataResponser;
    }
}
