/*
 * Hides or shows the navigation bar on devices that detectSmartBar reports as having one, calling
 * View.setSystemUiVisibility on the decor view through reflection. hideNavigationBar is the only
 * place that sets hasSmartBar, so showNavigationBar does nothing until it has run. Any reflection
 * failure is ignored.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SystemUiHelper {
    private boolean hasSmartBar = false;

    /**
     * 显示底部导航条
     */
    public final void showNavigationBar(Activity activity) {
        if (hasSmartBar) {
            try {
                Method method = View.class.getMethod("setSystemUiVisibility", int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Field field1 = View.class.getField("SYSTEM_UI_FLAG_VISIBLE");
                // The value applied is read from View's SYSTEM_UI_FLAG_VISIBLE field.
                int flag = field1.getInt(null);
                int flag1 = field1.getInt(null);
                method.invoke(activity.getWindow().getDecorView(), flag | flag1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 隐藏底部导航条
     */
    public final void hideNavigationBar(Activity activity) {
        hasSmartBar = detectSmartBar();
        if (hasSmartBar) {
            try {
                View decorView = activity.getWindow().getDecorView();
                Method method = View.class.getMethod("setSystemUiVisibility", int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                method.invoke(decorView, field.getInt(null));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 是否拥有底部导航条
     */
    private static boolean detectSmartBar() {
        boolean flag = false;
        try {
            // Looks for a static no-argument hasSmartBar method on android.os.Build. If the lookup
            // or call fails, the device name decides: mx2 counts as having the bar, and any other
            // name as not.
            Class<?> clz = Class.forName("android.os.Build");
            Method method = clz.getMethod("hasSmartBar");
            flag = ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            if (Build.DEVICE.equals("mx2")) {
                flag = true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                flag = false;
            }
        }
        return flag;
    }
}
