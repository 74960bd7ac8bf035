/*
 * Handles the raw response of the message-box pull. prepare parses the bytes, merges the pulled
 * messages into the locally stored list, and saves additions and deletions through MsgboxManager.
 * It then trims the list and gives each registered listener a filtered copy. When the response
 * reports failure, parsing fails, or error is invoked, listeners instead receive the stored local
 * messages. The key set, copied at construction, pairs each filter with its listener, and every
 * delivery pass runs under one lock.
 */
package com.autonavi.minimap.basemap.msgbox.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.map.msgbox.AmapMessage;
import com.autonavi.map.util.MapSharePreference;
import com.autonavi.minimap.basemap.msgbox.MessageBoxManager;
import com.autonavi.plugin.PluginManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import unnamed.MessageBoxKey;
import unnamed.MessageRecord;
import unnamed.MessageResponse;
import unnamed.MsgboxManager;

/**
 * “我的消息”网络回调
 *
 */
public class MessageBoxCallback implements Callback.PrepareCallback<byte[], MessageResponse> {
    /**
     * Held during each delivery pass over keys, so passes started from prepare and from error
     * never walk the set at the same time.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * The constructor copies the caller's set into this one, so later changes to the caller's set
     * do not change who gets notified.
     */
    private final HashSet<MessageBoxKey> keys = new HashSet<>();
    /**
     * Base size of the kept list; prepare keeps up to this plus three messages before it trims the
     * oldest.
     */
    private static final int PAGE_COUNT = 100;
    /**
     * @param keys 保存过滤条件和回调接口，网络拉取回调时，需要针对每一个回调都回调下去
     */
    public MessageBoxCallback(HashSet<MessageBoxKey> keys) {
        // A null argument leaves the set empty, and every delivery pass then notifies no one.
        if (this.keys != null && keys != null){
            this.keys.addAll(keys);
        }
    }

    /**
     * Left empty because all the work, including notifying listeners, happens in prepare.
     */
    @Override
    public void callback(MessageResponse response) {
    }

    @Override
    public void error(Throwable throwable, boolean callbackError) {
        // Falls back to the messages already stored locally, so listeners still get a list when
        // the pull fails.
        ArrayList<AmapMessage> allMsg = MessageBoxManager.INSTANCE.getAllLocalMessages();
        try {
            lock.lock();
            for(MessageBoxKey mbk : keys){
                ArrayList<AmapMessage> formatAllMsg = new ArrayList<AmapMessage>();
                for(AmapMessage am : allMsg){
                    //查找过滤条件，若查找到，判断是否满足条件，若满足，则拷贝消息
                    if(mbk.value != null && mbk.value.accept(am)){
                        // Listeners receive clones rather than the stored objects themselves.
                        AmapMessage amapMsg = am.clone();
                        formatAllMsg.add(amapMsg);
                    }
                }
                //找到该回调接口，通知它网络拉取失败
                if (mbk.key != null) {
                    mbk.key.onMessagesUpdated(formatAllMsg);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public MessageResponse prepare(byte[] data) {
        MessageResponse resp = new MessageResponse();
        try {
            // Fills resp from the raw bytes; an encoding or JSON failure jumps to the catch blocks
            // at the end.
            resp.parser(data);
            if(resp.result){
                Context context = PluginManager.getApplication();
                SharedPreferences settings = context.getSharedPreferences(
                        "MessageBox",
                        Context.MODE_PRIVATE);
                //将最后光标记录为缓存中
                Editor edit = settings.edit();
                // commit writes at once, so the saved cursor is stored before the messages are
                // merged.
                edit.putString("cursor", resp.cursor);
                edit.commit();
                //网络上拉到消息
                ArrayList<AmapMessage> netMsgs = resp.messages;
                //本地消息
                ArrayList<AmapMessage> allMsg = MessageBoxManager.INSTANCE.getAllLocalMessages();
                ArrayList<AmapMessage> addMsg = new ArrayList<>();
                ArrayList<AmapMessage> deleteMsg = new ArrayList<>();
                for(AmapMessage amapMsg : netMsgs){
                    // A delete removes the stored record by category at once, and the message is
                    // also collected so that it can be taken out of allMsg after the loop.
                    if(amapMsg.ope.equals("delete")){
                        deleteMsg.add(amapMsg);
                        MsgboxManager.getInstance(CC.getApplication().getApplicationContext()).delete(amapMsg.category);
                    } else {//这里只处理新增消息，不更新已有消息的内容
                        boolean isSame = false;
                        for (AmapMessage am : allMsg) {
                            // Matching is by category alone, so a pulled message whose category is
                            // already stored is skipped even when its version differs.
                            if(amapMsg.category.equals(am.category)){
                                isSame = true;
                                break;
                            }
                        }
                        if(!isSame){
                            addMsg.add(amapMsg);
                            //将消息的token写入数据库
                            final MessageRecord record = new MessageRecord();
                            record.category = amapMsg.category;
                            record.version = amapMsg.version;
                            record.content = amapMsg.toJSON().toString();
                            MsgboxManager.getInstance(CC.getApplication().getApplicationContext()).save(record);
                            Logs.d("Kim Test Msgbox", "messageboccallback respon new msg token=" + amapMsg.category);
                            // If the MessageBox preferences hold this category under its own name
                            // as key, the message was marked read before; the read state is then
                            // applied to the new message before listeners see it.
                            if(!TextUtils.isEmpty(amapMsg.category) && new MapSharePreference(MapSharePreference.SharePreferenceName.MessageBox).sharedPrefs().getString(amapMsg.category, "").contentEquals(amapMsg.category)){
                                Logs.d("Kim Test Msgbox", "messageboccallback find respon new msg token=" + amapMsg.category);
                                MessageBoxManager.INSTANCE.setReadSync(amapMsg.category);
                                amapMsg.unread = false;
                            }
                        }
                    }
                }
                if(addMsg.size() > 0){
                    allMsg.addAll(addMsg);
                }
                if(deleteMsg.size() > 0){
                    allMsg.removeAll(deleteMsg);
                }
                //消息多于103条，则删除旧消息
                int needDeleteCount = allMsg.size() - PAGE_COUNT - 3;
                if(needDeleteCount > 0){
                    //按时间排序 旧->新
                    Collections.sort(allMsg, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            AmapMessage oldMsg = (AmapMessage) lhs;
                            AmapMessage newMsg = (AmapMessage) rhs;
                            return oldMsg.createdOn < newMsg.createdOn ? -1 : (oldMsg.createdOn == newMsg.createdOn ? 0 : 1);
                        }
                    });
                    //若为三类消息之一，则跳过
                    ArrayList<AmapMessage> tempDeleteMsg = new ArrayList<AmapMessage>();
                    ArrayList<String> tempDeleteCagetory = new ArrayList<String>();
                    int index = 0;
                    // Walks from the oldest message and skips the three protected categories
                    // without lowering the count. With 7 to delete and the two oldest messages
                    // protected, the third through ninth messages are removed.
                    while(needDeleteCount > 0){
                        AmapMessage am = allMsg.get(index++);
                        String category = am.category;
                        if(category.equals("appUpdate") || category.equals("downloadSeatMap") || category.equals("updateOfflineMap")){
                        } else {//删除最老的消息
                            tempDeleteMsg.add(am);
                            tempDeleteCagetory.add(am.category);
                            --needDeleteCount;
                        }
                    }
                    if(tempDeleteMsg.size() > 0){
                        allMsg.removeAll(tempDeleteMsg);
                        // Removes all trimmed messages from the database in one call, by category.
                        MsgboxManager.getInstance(CC.getApplication().getApplicationContext()).delete(tempDeleteCagetory.toArray(new String[tempDeleteCagetory.size()]));
                    }
                }
                try {
                    // The same delivery as in error, but over the merged and trimmed list.
                    lock.lock();
                    for(MessageBoxKey mbk : keys){
                        ArrayList<AmapMessage> formatAllMsg = new ArrayList<>();
                        for(AmapMessage am : allMsg){
                            //查找过滤条件，若查找到，判断是否满足条件，若满足，则拷贝消息
                            if(mbk.value != null && mbk.value.accept(am)){
                                AmapMessage amapMsg = am.clone();
                                formatAllMsg.add(amapMsg);
                            }
                        }
                        if (mbk.key != null) {
                            mbk.key.onMessagesUpdated(formatAllMsg);
                        }
                    }
                } finally {
                    lock.unlock();
                }
            } else {
                // The server reported no result, so listeners get the stored messages, just as on
                // a network failure.
                ArrayList<AmapMessage> allMsg = MessageBoxManager.INSTANCE.getAllLocalMessages();
                try {
                    lock.lock();
                    for(MessageBoxKey mbk : keys){
                        ArrayList<AmapMessage> formatAllMsg = new ArrayList<AmapMessage>();
                        for(AmapMessage am : allMsg){
                            //查找过滤条件，若查找到，判断是否满足条件，若满足，则拷贝消息
                            if(mbk.value != null && mbk.value.accept(am)){
                                AmapMessage amapMsg = am.clone();
                                formatAllMsg.add(amapMsg);
                            }
                        }
                        if (mbk.key != null) {
                            mbk.key.onMessagesUpdated(formatAllMsg);
                        }
                    }
                } finally {
                    lock.unlock();
                }
            }
        }catch(RuntimeException e){
            // Runtime errors propagate. Encoding and JSON errors are logged, the local messages
            // are delivered as on a network failure, and the response is still returned.
            throw e;
        }
        catch (UnsupportedEncodingException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            error(e, false);
        } catch (JSONException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            error(e, false);
        }
        // After a caught parse error, resp may be only partly filled.
        return resp;
    }

}
