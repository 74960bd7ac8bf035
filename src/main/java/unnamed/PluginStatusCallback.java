package unnamed;

import com.autonavi.common.Callback;

import org.json.JSONObject;

/**
 * Answer of the plugin status request for one installed plugin ("<name>_<version>"): status 0
 * means the installed version is no longer the served one, so the package is marked for update
 * (state 64).
 */
public class PluginStatusCallback implements Callback<String> {
    private final OfflineUpdateChecker checker;
    private final String pluginId;
    private final OfflineDataItem item;

    public PluginStatusCallback(OfflineUpdateChecker checker, String pluginId, OfflineDataItem item) {
        this.checker = checker;
        this.pluginId = pluginId;
        this.item = item;
    }

    @Override
    public void callback(String result) {
        JSONObject status;
        try {
            status = new JSONObject(result).optJSONObject("status");
        } catch (org.json.JSONException e) {
            return;
        }
        if (status != null && status.has(pluginId) && status.optInt(pluginId) == 0
                && item.getInt(OfflineDataItem.KEY_STATE) == 9) {
            item.put(OfflineDataItem.KEY_STATE, 64);
            if (item instanceof PluginRecord) {
                ((PluginRecord) item).save(false);
            }
            checker.dispatchCached();
        }
    }

    @Override
    public void error(Throwable ex, boolean isOnCallback) {
    }
}
