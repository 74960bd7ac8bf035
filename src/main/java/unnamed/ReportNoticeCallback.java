/*
 * Handles the server's reply to a submitted report. On both error and success it first fires the
 * holder's report callback, then shows a long toast with either the server's text or a generic
 * success message.
 */
package unnamed;

import com.autonavi.common.utils.ToastHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.net.manager.callback.exception.SNSException;
import com.autonavi.minimap.net.manager.callback.SNSBaseCallback;
import com.autonavi.plugin.core.ctx.Plugin;
import com.autonavi.sdk.http.app.ServerException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportNoticeCallback extends SNSBaseCallback<JSONObject> {
    /**
     * Must be set before a reply arrives, because both methods read it without a null check.
     */
    CallbackHolder holder;

    @Override
    @ServerException.ExceptionType(SNSException.class)
    public void error(ServerException e) {
        if (holder.reportCallback != null) {
            holder.reportCallback.onReport();
        }
        ToastHelper.showLongToast(e.getMessage());
    }

    @Override
    public void callback(JSONObject response) {
        if (holder.reportCallback != null) {
            holder.reportCallback.onReport();
        }
        // Only the first entry of "_notice_" is used. A style of "0" shows its content; any other
        // style, including a missing one, or an absent or empty array shows oper_commit_success.
        JSONArray notices = response.optJSONArray("_notice_");
        if (notices != null && notices.length() > 0) {
            JSONObject notice = notices.optJSONObject(0);
            String style = notice.optString("style", "");
            String content = notice.optString("content");
            if (style.equalsIgnoreCase("0")) {
                ToastHelper.showLongToast(content);
            } else {
                Plugin plugin = Plugin.getPlugin(this);
                ToastHelper.showLongToast(plugin.getContext().getString(R.string.oper_commit_success));
            }
        } else {
            Plugin plugin = Plugin.getPlugin(this);
            ToastHelper.showLongToast(plugin.getContext().getString(R.string.oper_commit_success));
        }
    }
}
