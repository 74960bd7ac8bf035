/*
 * Shows a no-network alert whose positive button opens system settings and whose negative button
 * has an empty handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.autonavi.common.CC;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.minimap.custom.R;

public final class VoiceNoNetDialog {
    /**
     * The context is kept for the click handler, so it must be able to start activities.
     */
    public static void showNoNetworkDialog(final Context context) {
        CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(context).setTitle(R.string.voice_no_net_tip).setPositiveButton(R.string.voice_set, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
            @Override
            public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                // API levels above 10 open the general settings screen; 10 and below open wireless
                // settings.
                if (Build.VERSION.SDK_INT > 10) {
                    context.startActivity(new Intent("android.settings.SETTINGS"));
                } else {
                    context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                }
            }
        }).setNegativeButton(R.string.Cancel, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
            @Override
            public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
            }
        }));
    }
}
