package unnamed;

import android.content.DialogInterface;

import com.autonavi.navi.tools.AutoNaviEngine;

/** The speed choice of simulated navigation: item 0, 1 or 2 is engine speed level 1, 2 or 3. */
public class SpeedChoiceListener implements DialogInterface.OnClickListener {
    private final NaviTipDialog tipDialog;

    public SpeedChoiceListener(NaviTipDialog tipDialog) {
        this.tipDialog = tipDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        tipDialog.speedIndex = which;
        AutoNaviEngine.getInstance().setEmulatorSpeed(which + 1);
        dialog.dismiss();
    }
}
