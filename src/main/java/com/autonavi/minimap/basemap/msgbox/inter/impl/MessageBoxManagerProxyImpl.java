/*
 * Forwards every IMessageBoxManagerProxy call unchanged to the MessageBoxManager.INSTANCE
 * singleton and adds no logic or state of its own. Callers that only know the proxy interface
 * therefore reach the one shared manager, so all instances of this class act on the same message
 * state. Return values, such as the local message lists and the offline-map flag, come straight
 * from the manager.
 */
package com.autonavi.minimap.basemap.msgbox.inter.impl;

import android.app.Activity;

import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.minimap.basemap.msgbox.MessageBoxManager;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;

import java.util.ArrayList;

public class MessageBoxManagerProxyImpl implements IMessageBoxManagerProxy {

    @Override
    public void notifyTaobaoLoginMessage(boolean isLogin) {
        MessageBoxManager.INSTANCE.notifyTaobaoLoginMessage(isLogin);
    }

    @Override
    public void notifyOfflineMapInformed() {
        MessageBoxManager.INSTANCE.notifyOfflineMapInformed();
    }

    @Override
    public void reset() {
        MessageBoxManager.INSTANCE.reset();
    }

    @Override
    public boolean getFinishOfflineMapBoolean() {
        return MessageBoxManager.INSTANCE.getFinishOfflineMapBoolean();
    }

    @Override
    public void handlePush(String data) {
        MessageBoxManager.INSTANCE.handlePush(data);
    }

    @Override
    public void setRead(String... tokens) {
        // The varargs tokens are handed on as the same array, not expanded or copied here.
        MessageBoxManager.INSTANCE.setRead(tokens);
    }

    @Override
    public void setNewComing2_Confirmed(ArrayList<AmapMessage> arrList) {
        MessageBoxManager.INSTANCE.setNewComing2_Confirmed(arrList);
    }

    @Override
    public void clearMorePageMsgboxRequest() {
        MessageBoxManager.INSTANCE.clearMorePageMsgboxRequest();
    }

    @Override
    public void fetchMessage(int type, boolean force, IMessageBoxManagerProxy.UIUpdater uiUpdater) {
        // The force flag and the UI updater are passed through as given; when to refresh and how
        // to update the UI is decided inside the manager.
        MessageBoxManager.INSTANCE.fetchMessage(type, force, uiUpdater);
    }

    @Override
    public void setSubRead(String... tokens) {
        MessageBoxManager.INSTANCE.setSubRead(tokens);
    }

    @Override
    public ArrayList<AmapMessage> getNewComing2_MsgsFromDB() {
        return MessageBoxManager.INSTANCE.getNewComing2_MsgsFromDB();
    }

    @Override
    public void updateBadgeNumFromNetwork(boolean isUpdate) {
        MessageBoxManager.INSTANCE.updateBadgeNumFromNetwork(isUpdate);
    }

    /**
     * The activity is passed on, and this class keeps no reference to it.
     */
    @Override
    public void getMessageInBackground(Activity activity, boolean reset) {
        MessageBoxManager.INSTANCE.getMessageInBackground(activity, reset);
    }
}
