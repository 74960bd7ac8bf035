package unnamed;

import android.content.Context;

import com.autonavi.common.CC;

/**
 * Keeps the position fresh while a page of real-time buses is in front, so that it finds the
 * station nearest to the user: the locator runs every given number of seconds from start or
 * resume until pause, which puts it back to every second.
 */
public final class RealTimeManager {
    private static RealTimeManager instance;
    private int intervalSeconds = 1;

    public static synchronized RealTimeManager getInstance() {
        if (instance == null) {
            instance = new RealTimeManager();
        }
        return instance;
    }

    public void start(Context context, int seconds) {
        intervalSeconds = seconds;
        resume(context);
    }

    public void resume(Context context) {
        if (context != null) {
            CC.Ext.getLocator().setInterval(intervalSeconds * 1000);
            CC.Ext.getLocator().doStartLocate();
        }
    }

    public void pause() {
        CC.Ext.getLocator().setInterval(1000);
    }
}
