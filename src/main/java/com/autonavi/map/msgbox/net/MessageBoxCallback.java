/*
 * Merges a server message-box response into the locally stored messages and hands each registered
 * subscription the copies its filter accepts. prepare parses the bytes, stores the returned cursor
 * in shared preferences, deletes records marked "delete", inserts records whose id is not yet
 * stored, trims the merged list once it grows past PAGE_COUNT plus three, and then notifies every
 * subscription; callback itself does nothing. error and the unsuccessful-result branch both
 * deliver the current local messages instead, differing only in the boolean passed to
 * onMessagesLoaded. The lock guards every pass over the subscription set, which is filled once
 * from the constructor argument.
 */
package com.autonavi.map.msgbox.net;

import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.msgbox.MessageBoxManager;
import com.autonavi.minimap.MapApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import unnamed.MessageBoxDatabase;
import unnamed.MessageBoxRecord;
import unnamed.MessageBoxResponse;
import unnamed.LocalMessage;
import unnamed.MessageBoxSubscription;

public class MessageBoxCallback implements Callback.PrepareCallback<byte[], MessageBoxResponse> {
    /**
     * Size target for the cache; trimming starts only once the merged list holds more than this
     * plus three messages.
     */
    private static final int PAGE_COUNT = 100;

    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Own set filled from the constructor argument, so later changes to the caller's set do not
     * reach this callback; each entry pairs a filter with a listener.
     */
    private final HashSet<MessageBoxSubscription> lsts = new HashSet<>();

    /**
     * A null argument leaves the set empty, and then every notification loop below does nothing.
     */
    public MessageBoxCallback(HashSet<MessageBoxSubscription> lsts) {
        if (null != this.lsts && null != lsts) {
            this.lsts.addAll(lsts);
        }
    }

    @Override
    public void callback(MessageBoxResponse response) {
    }

    /**
     * The exception is not inspected: each subscription gets copy() of every local message its
     * filter accepts, with false as the second argument.
     */
    @Override
    public void error(Throwable ex, boolean isCallbackError) {
        // 网络错误时，查询本地消息
        ArrayList<LocalMessage> list = MessageBoxManager.INSTANCE.getAllLocalMessages();
        try {
            // Holding the lock keeps notification passes from error and prepare from running over
            // the subscriptions at the same time.
            lock.lock();
            for (MessageBoxSubscription lst : lsts) {
                ArrayList<LocalMessage> result = new ArrayList<LocalMessage>();
                for (LocalMessage msg : list) {
                    if (lst.filter.accept(msg)) {
                        result.add(msg.copy());
                    }
                }
                lst.listener.onMessagesLoaded(result, false);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * All merging, database writes and listener notification happen here on the raw bytes rather
     * than in callback, and the parsed response is returned even after a caught encoding or JSON
     * error.
     */
    @Override
    public MessageBoxResponse prepare(byte[] data) {
        MessageBoxResponse response = new MessageBoxResponse();
        try {
            response.parser(data);
            // Only a successful result updates the cursor and the database; otherwise the else
            // branch reports the unchanged local messages with true as the flag.
            if (response.result) {
                // save cursor
                MapApplication.getContext()
                        .getSharedPreferences("MessageBox", Context.MODE_PRIVATE)
                        .edit().putString("cursor", response.cursor).commit();

                ArrayList<LocalMessage> local = MessageBoxManager.INSTANCE.getAllLocalMessages();
                ArrayList<LocalMessage> onlinelocal = response.messages;

                ArrayList<LocalMessage> addRecords = new ArrayList<LocalMessage>();
                ArrayList<LocalMessage> delRecords = new ArrayList<LocalMessage>();
                for (LocalMessage onlineRcd : onlinelocal) {
                    // Records with action "delete" are never stored; their ids are deleted from the
                    // database and they are collected here for removal from the merged list below.
                    if (onlineRcd.action.equals("delete")) {
                        delRecords.add(onlineRcd);
                        MessageBoxDatabase.getInstance(CC.getApplication().getApplicationContext()).delete(new String[] {onlineRcd.id});
                        continue;
                    }
                    // Linear scan by id: an online record whose id already exists locally is
                    // neither inserted nor used to replace the stored copy.
                    boolean isExist = false;
                    for (LocalMessage localmsg : local) {
                        if (onlineRcd.id.equals(localmsg.id)) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        addRecords.add(onlineRcd);
                        // 保存到本地
                        {
                            // Only id, category and the record's JSON form go into the database
                            // row.
                            MessageBoxRecord mr = new MessageBoxRecord();
                            mr.id = onlineRcd.id;
                            mr.category = onlineRcd.category;
                            mr.json = onlineRcd.toJson().toString();
                            MessageBoxDatabase.getInstance(CC.getApplication().getApplicationContext()).insert(mr);
                        }
                    }
                }

                if (addRecords.size() > 0) {
                    local.addAll(addRecords);
                }
                if (delRecords.size() > 0) {
                    // Removal goes through LocalMessage.equals, since the collected delete records
                    // are the response objects, not the local ones.
                    local.removeAll(delRecords);
                }

                // 100条记录缓存
                int removeBoxCount = local.size() - PAGE_COUNT - 3;
                // Example: 110 merged messages give 110 - 100 - 3 = 7, so the seven oldest
                // removable messages are dropped; 103 or fewer leave the list as it is.
                if (removeBoxCount > 0) {
                    // 按时间升序排序
                    Collections.sort(local, new Comparator<LocalMessage>() {
                        @Override
                        public int compare(LocalMessage lhs, LocalMessage rhs) {
                            // Ascending by time, so the loop below takes the oldest messages
                            // first.
                            return lhs.time < rhs.time ? -1 : (lhs.time == rhs.time ? 0 : 1);
                        }
                    });

                    // 应用更新等消息不应该被清除
                    ArrayList<LocalMessage> removeLocalList = new ArrayList<LocalMessage>();
                    ArrayList<String> slist = new ArrayList<String>();
                    int i = 0;
                    while (removeBoxCount > 0) {
                        LocalMessage msg = local.get(i++);
                        // The exemption is tested on the message id; messages with the three ids
                        // below are skipped and do not count toward removeBoxCount.
                        String type = msg.id;
                        if (type.equals("appUpdate")
                                || type.equals("downloadSeatMap")
                                || type.equals("updateOfflineMap")) {
                            continue;
                        }
                        removeLocalList.add(msg);
                        slist.add(msg.id);
                        --removeBoxCount;
                    }
                    if (removeLocalList.size() > 0) {
                        local.removeAll(removeLocalList);
                        String[] array = slist.toArray(new String[slist.size()]);
                        // All trimmed messages are deleted from the database in one call with
                        // their ids.
                        MessageBoxDatabase.getInstance(CC.getApplication().getApplicationContext()).delete(array);
                    }
                }
                // Listeners receive the merged and trimmed list, filtered per subscription, with
                // false as the flag.
                try {
                    lock.lock();
                    for (MessageBoxSubscription lst : lsts) {
                        ArrayList<LocalMessage> result = new ArrayList<LocalMessage>();
                        for (LocalMessage msg : local) {
                            if (lst.filter.accept(msg)) {
                                result.add(msg.copy());
                            }
                        }
                        lst.listener.onMessagesLoaded(result, false);
                    }
                } finally {
                    lock.unlock();
                }
            } else {
                ArrayList<LocalMessage> local = MessageBoxManager.INSTANCE.getAllLocalMessages();
                try {
                    lock.lock();
                    for (MessageBoxSubscription lst : lsts) {
                        ArrayList<LocalMessage> result = new ArrayList<LocalMessage>();
                        for (LocalMessage localmsg : local) {
                            if (lst.filter.accept(localmsg)) {
                                result.add(localmsg.copy());
                            }
                        }
                        lst.listener.onMessagesLoaded(result, true);
                    }
                } finally {
                    lock.unlock();
                }
            }
        } catch (RuntimeException e) {
            // Runtime exceptions reach the caller; encoding and JSON errors are logged, the local
            // messages are reported as on a network failure, and the partly filled response is
            // still returned.
            throw e;
        } catch (UnsupportedEncodingException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            error(e, false);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            error(e, false);
        }
        return response;
    }
}
