package com.autonavi.minimap.basemap.msgbox.inter;

import android.app.Activity;

import com.autonavi.map.msgbox.AmapMessage;

import java.util.ArrayList;

import proguard.annotation.KeepImplementations;
import proguard.annotation.KeepName;

/**
 * The message box as other modules reach it through CC.getService.
 */
@KeepImplementations
@KeepName
public interface IMessageBoxManagerProxy {

    /** Shows the one message a page chose, or clears it (forceClean with no message). */
    interface UIUpdater {
        void updateUI(AmapMessage message, boolean forceClean, int ret);
    }

    /** The main map's updater, which also gets the new red-point messages. */
    interface MainMapUIUpdater {
        void updateUI(AmapMessage message, boolean forceClean, int ret, ArrayList<AmapMessage> newMessages);
    }

    void notifyTaobaoLoginMessage(boolean isLogin);

    void notifyOfflineMapInformed();

    void reset();

    boolean getFinishOfflineMapBoolean();

    void handlePush(String data);

    void setRead(String... tokens);

    void setNewComing2_Confirmed(ArrayList<AmapMessage> arrList);

    void clearMorePageMsgboxRequest();

    void fetchMessage(int type, boolean force, UIUpdater uiUpdater);

    void setSubRead(String... tokens);

    ArrayList<AmapMessage> getNewComing2_MsgsFromDB();

    void updateBadgeNumFromNetwork(boolean isUpdate);

    void getMessageInBackground(Activity activity, boolean reset);
}
