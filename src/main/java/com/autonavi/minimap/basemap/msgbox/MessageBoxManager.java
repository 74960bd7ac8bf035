package com.autonavi.minimap.basemap.msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.basemap.msgbox.inter.IMessageBoxManagerProxy;
import com.autonavi.minimap.basemap.msgbox.net.GetMessageParam;
import com.autonavi.minimap.basemap.msgbox.net.MessageBoxCallback;
import com.autonavi.minimap.net.NetworkParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BannerUpdatedFilter;
import unnamed.FirstMessageUpdater;
import unnamed.MessageBoxKey;
import unnamed.MessageListUpdater;
import unnamed.MessageRecord;
import unnamed.MsgboxManager;
import unnamed.PriorityComparator;
import unnamed.SubPageMessageFilter;

/**
 * The message box: messages pulled from ws/msgbox/pull2 (MessageBoxCallback merges them into the
 * local MSGBOX table), their read / new / shown-on-map flags, and the choice of what the main map
 * and the pages show.
 */
public enum MessageBoxManager {
    INSTANCE;

    /** Receives the messages a request's filter accepted. */
    public interface BoxKey {
        void onMessagesUpdated(ArrayList<AmapMessage> messages);
    }

    /** Decides which messages a request's listener gets. */
    public interface BoxValue {
        boolean accept(AmapMessage msg);
    }

    public static abstract class MessageFilter implements BoxValue {
        @Override
        public abstract boolean accept(AmapMessage msg);
    }

    public interface MessageQueryListener {
        void onQueryResult(ArrayList<AmapMessage> updateList);
    }

    private static final int PAGE_SIZE = 100;

    private AmapMessage curDispBubbleMsg;
    private boolean finishOfflineMap;
    private int lastTabIdx;
    private Callback.Cancelable morePageRequest;

    private static Context context() {
        return CC.getApplication().getApplicationContext();
    }

    /** Every stored message, read from the MSGBOX table. */
    public ArrayList<AmapMessage> getAllLocalMessages() {
        ArrayList<AmapMessage> messages = new ArrayList<AmapMessage>();
        for (MessageRecord record : MsgboxManager.getInstance(context()).getAll()) {
            if (TextUtils.isEmpty(record.content)) {
                continue;
            }
            AmapMessage msg = new AmapMessage();
            msg.category = record.category;
            msg.version = record.version;
            try {
                msg.setValue(new JSONObject(record.content));
                messages.add(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    /**
     * Hands the messages that value accepts to key: at once from the store when cache is set,
     * else after a pull from the server (its failure falls back to the store).
     */
    public void query(BoxKey key, BoxValue value, boolean cache) {
        HashSet<MessageBoxKey> keys = new HashSet<MessageBoxKey>();
        if (key != null) {
            keys.add(new MessageBoxKey(key, value));
        }
        MessageBoxCallback callback = new MessageBoxCallback(keys);
        if (cache || !CC.isInternetConnected()) {
            callback.error(null, false);
            return;
        }
        morePageRequest = CC.get(callback, buildParam());
    }

    private GetMessageParam buildParam() {
        String cursor = context().getSharedPreferences("MessageBox", Context.MODE_PRIVATE).getString("cursor", "");
        GeoPoint point = CC.getLatestPosition();
        String adcode = point == null ? "" : String.valueOf(point.getAdCode());
        String token = CC.getAccount() != null && CC.getAccount().isLogin() ? CC.getAccount().getUid() : "";
        return new GetMessageParam(NetworkParam.getDiu(), token, PAGE_SIZE, cursor, adcode);
    }

    private BoxKey forward(final MessageQueryListener listener) {
        return new BoxKey() {
            @Override
            public void onMessagesUpdated(ArrayList<AmapMessage> messages) {
                listener.onQueryResult(messages);
            }
        };
    }

    /** Type 0 shows the unread sub-page message a page carries, other types the updated banner. */
    public void fetchMessage(int type, boolean force, IMessageBoxManagerProxy.UIUpdater uiUpdater) {
        if (type == 0) {
            query(forward(new MessageListUpdater(uiUpdater)), new SubPageMessageFilter(), !force);
        } else {
            query(forward(new FirstMessageUpdater(uiUpdater)), new BannerUpdatedFilter(), !force);
        }
    }

    /**
     * The main map shows the unread message with the lowest priority value that is still to be
     * shown on the map, and marks the red point for messages not yet confirmed there.
     */
    public void fetchMessageFromMainMap(final int ret, boolean cache, final IMessageBoxManagerProxy.MainMapUIUpdater uiUpdater) {
        query(new BoxKey() {
            @Override
            public void onMessagesUpdated(ArrayList<AmapMessage> messages) {
                ArrayList<AmapMessage> shown = new ArrayList<AmapMessage>();
                ArrayList<AmapMessage> newMessages = new ArrayList<AmapMessage>();
                long now = System.currentTimeMillis();
                for (AmapMessage msg : messages) {
                    if (!msg.unread || (msg.expireAt != 0 && now > msg.expireAt)) {
                        continue;
                    }
                    if (msg.showOnMap) {
                        shown.add(msg);
                    }
                    if (msg.newComingIndicator_1) {
                        newMessages.add(msg);
                    }
                }
                Collections.sort(shown, new PriorityComparator());
                if (uiUpdater != null) {
                    uiUpdater.updateUI(shown.isEmpty() ? null : shown.get(0), shown.isEmpty(), ret, newMessages);
                }
            }
        }, new MessageFilter() {
            @Override
            public boolean accept(AmapMessage msg) {
                return true;
            }
        }, cache);
    }

    /** Pulls new messages into the store without showing anything. */
    public void getMessageInBackground(Activity activity, boolean reset) {
        if (reset) {
            reset();
        }
        query(null, null, false);
    }

    public void updateBadgeNumFromNetwork(boolean isUpdate) {
        if (isUpdate) {
            query(null, null, false);
        }
    }

    public void clearMorePageMsgboxRequest() {
        if (morePageRequest != null) {
            morePageRequest.cancel();
            morePageRequest = null;
        }
    }

    /** Forgets the pull cursor, so the next pull starts from the first message. */
    public void reset() {
        context().getSharedPreferences("MessageBox", Context.MODE_PRIVATE).edit().remove("cursor").commit();
        curDispBubbleMsg = null;
    }

    /** Runs a message's action: its URL or scheme is opened like any other intent. */
    public void executeAction(AmapMessage message) {
        if (message == null || TextUtils.isEmpty(message.action)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.action));
        intent.setPackage(context().getPackageName());
        CC.open(intent);
    }

    public void setRead(AmapMessage... messages) {
        ArrayList<String> categories = new ArrayList<String>();
        for (AmapMessage msg : messages) {
            if (msg != null && !TextUtils.isEmpty(msg.category)) {
                msg.unread = false;
                categories.add(msg.category);
            }
        }
        setRead(categories.toArray(new String[categories.size()]));
    }

    /**
     * Marks categories read, also those not pulled yet: the MessageBox preferences remember them,
     * and MessageBoxCallback marks such a message read when it arrives.
     */
    public void setRead(String... tokens) {
        MapSharePreference preference = new MapSharePreference(MapSharePreference.SharePreferenceName.MessageBox);
        for (String token : tokens) {
            if (!TextUtils.isEmpty(token)) {
                preference.sharedPrefs().edit().putString(token, token).commit();
            }
        }
        setReadSync(tokens);
    }

    public void setReadSync(String... tokens) {
        MsgboxManager.getInstance(context()).markRead(tokens);
    }

    public void setSubRead(String... tokens) {
        MsgboxManager.getInstance(context()).markSubUnread(tokens);
    }

    public void setShowOnMap(AmapMessage message) {
        if (message != null && !TextUtils.isEmpty(message.category)) {
            message.showOnMap = false;
            MsgboxManager.getInstance(context()).markShowOnMap(message.category);
        }
    }

    public void setNewComing1_Confirmed(ArrayList<AmapMessage> messages) {
        MsgboxManager.getInstance(context()).markNewComingIndicator1(categories(messages));
    }

    public void setNewComing2_Confirmed(ArrayList<AmapMessage> messages) {
        MsgboxManager.getInstance(context()).markNewComingIndicator2(categories(messages));
    }

    private static String[] categories(ArrayList<AmapMessage> messages) {
        ArrayList<String> list = new ArrayList<String>();
        if (messages != null) {
            for (AmapMessage msg : messages) {
                list.add(msg.category);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /** Unread messages not yet confirmed on the pages that show the second red point. */
    public ArrayList<AmapMessage> getNewComing2_MsgsFromDB() {
        ArrayList<AmapMessage> result = new ArrayList<AmapMessage>();
        for (AmapMessage msg : getAllLocalMessages()) {
            if (msg.unread && msg.newComingIndicator_2) {
                result.add(msg);
            }
        }
        return result;
    }

    public AmapMessage getCurDispBubbleMsg() {
        return curDispBubbleMsg;
    }

    public void setCurDispBubbleMsg(AmapMessage message) {
        curDispBubbleMsg = message;
    }

    public int getLastTabIdx() {
        return lastTabIdx;
    }

    public void setLastTabIdx(int index) {
        lastTabIdx = index;
    }

    public void notifyOfflineMapInformed() {
        finishOfflineMap = true;
    }

    public boolean getFinishOfflineMapBoolean() {
        return finishOfflineMap;
    }

    /** A push that opened the app names the message it carried: that one is read. */
    public void handlePush(String data) {
        if (!TextUtils.isEmpty(data)) {
            setRead(data);
        }
    }

    /** Puts the taobao login prompt into the box while the server asks for it, else takes it out. */
    public void notifyTaobaoLoginMessage(boolean isLogin) {
        if (isLogin) {
            AmapMessage message = new AmapMessage();
            message.category = "taobaoLogin";
            message.title = "淘宝账号登录";
            message.content = "登录淘宝账号，享受更多服务";
            message.priority = 290;
            message.type = "type_activity";
            message.createdOn = System.currentTimeMillis();
            save(message);
        } else {
            MsgboxManager.getInstance(context()).delete("taobaoLogin");
        }
    }

    /** Tells the user that offline maps have updates. */
    public void updateOfflineMapMessage() {
        AmapMessage message = new AmapMessage();
        message.category = "updateOfflineMap";
        message.title = "离线地图";
        message.content = "离线地图有更新";
        message.priority = 280;
        message.createdOn = System.currentTimeMillis();
        save(message);
    }

    private void save(AmapMessage message) {
        MessageRecord record = new MessageRecord();
        record.category = message.category;
        record.version = message.version;
        record.content = message.toJSON().toString();
        MsgboxManager.getInstance(context()).save(record);
    }
}
