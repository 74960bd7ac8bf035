package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.minimap.custom.R;

/**
 * Network state for the web pages' JS actions.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** 0 no connection, 1 2G, 2 3G, 3 4G, 4 Wi-Fi. */
    public static int getNetworkType(Context context) {
        return com.autonavi.common.utils.NetworkUtil.getNetWorkType(context);
    }

    public static boolean isOnline(Context context) {
        return com.autonavi.common.utils.NetworkUtil.isNetworkConnected(context);
    }

    /** Asks on the top page before a download off Wi-Fi: tip as the message, sure runs onSure, cancel runs onCancel (either may be null). */
    public static void showNoWifiTip(String tip, final View.OnClickListener onSure, final View.OnClickListener onCancel) {
        Activity activity = CC.getTopActivity();
        if (activity == null) {
            return;
        }
        new AlertDialogBuilder(activity).setMessage(tip)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onSure != null) {
                            onSure.onClick(null);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCancel != null) {
                            onCancel.onClick(null);
                        }
                    }
                }).show();
    }
}
