package unnamed;

import android.content.Context;
import android.content.Intent;

import com.autonavi.map.activity.NewMapActivity;
import com.autonavi.plugin.PluginManager;

/**
 * The map as navigation and outside callers return to it: backToMap brings the map page back to
 * the front; release drops the instance when navigation ends.
 */
public final class NaviMapResources {
    private static NaviMapResources instance;

    private NaviMapResources() {
    }

    public static synchronized NaviMapResources getInstance() {
        if (instance == null) {
            instance = new NaviMapResources();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void backToMap() {
        Context context = PluginManager.getApplication();
        Intent intent = new Intent(context, NewMapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
