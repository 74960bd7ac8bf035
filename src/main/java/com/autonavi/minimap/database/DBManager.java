/*
 * Stores messages in a "messages" table, one row per category holding its version and serialized
 * JSON, through the shared MapDataBase handles. The enum singleton opens the database once on
 * construction. If that fails, database stays null and every public method returns early, with
 * getMessages returning an empty list. saveMessage writes a message's category, version and JSON,
 * and getMessages reads every row back into LocalMessage objects. The delete methods remove all
 * rows or rows by category, and the flag updates read matching rows, patch one JSON key and write
 * each row back with replace.
 */
package com.autonavi.minimap.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.MapApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONObject;

import unnamed.DatabaseHelper;
import unnamed.LocalMessage;

/**
 * 使用数据库的数据管理类
 */
public enum DBManager {
    INSTANCE;

    /**
     * Null when opening failed; each public method checks it first.
     */
    MapDataBase database = null;

    DBManager() {
        DatabaseHelper mSQLiteOpenHelper = new DatabaseHelper(MapApplication.getContext());
        try {
            database = MapDataBase.getInstance(mSQLiteOpenHelper);
        } catch (Exception e) {
            database = null;
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * 根据Msg对象返回一个包含其中数据的ContentValues对象
     */
    private ContentValues getContentValues(LocalMessage msg) {
        // Stays null for a null msg; if toJson throws, the category and version already put are
        // returned without a json entry.
        ContentValues values = null;
        if (msg != null) {
            try {
                values = new ContentValues();
                values.put("category", msg.category);
                values.put("version", msg.version);
                JSONObject json = msg.toJson();
                String value = json.toString();
                values.put("json", value);
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return values;
    }

    /**
     * 保存一个消息
     */
    public final void saveMessage(LocalMessage msg) {
        if (database == null || msg == null) {

            return;
        }
        // A message without a category is dropped, because category is the key that the lookups
        // and updates below match on.
        if (TextUtils.isEmpty(msg.category)) {

            return;
        }
        ContentValues values = getContentValues(msg);
        // With no version there is nothing to compare, so the row is written with replace straight
        // away.
        if (TextUtils.isEmpty(msg.version)) {
            database.getDb().replace("messages", null, values);

            return;
        }
        String key_category = "category";
        String key_version = "version";
        String where = key_category + "=?";
        String[] selectionArgs = new String[]{msg.category};
        Cursor cursor = null;
        try {
            //查询满足条件的
            cursor = database.query("messages", null, where, selectionArgs, null, null, null);
            // No row exists for this category yet, so the message is inserted.
            if (cursor.getCount() <= 0) {//要插入的对象不存在
                database.insert("messages", null, values);
            } else {//要插入的对象已存在,检查version是否相同
                where = key_category + "=? AND " + key_version + "<>?";
                selectionArgs = new String[]{msg.category, msg.version};
                database.getDb().update("messages", values, where, selectionArgs);
            }
        } finally {
            // Close errors are swallowed so they cannot replace an exception thrown by the query
            // or write above.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }

    }

    /**
     * 获取所有的消息
     */
    public final ArrayList<LocalMessage> getMessages() {
        if (database == null) {
            return new ArrayList<LocalMessage>();
        }
        ArrayList<LocalMessage> list = new ArrayList<LocalMessage>();
        Cursor cursor = database.query("messages", null, null, null, null, null, null);
        try {
            if (cursor.getCount() <= 0) {

                return list;
            }

            // Column indexes are looked up once before the loop rather than per row.
            int index_id = cursor.getColumnIndex("_id");
            int index_category = cursor.getColumnIndex("category");
            int index_version = cursor.getColumnIndex("version");
            int index_json = cursor.getColumnIndex("json");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                LocalMessage msg = new LocalMessage();
                // The integer _id is stored on the message as a string.
                msg.id = String.valueOf(cursor.getInt(index_id));
                msg.category = cursor.getString(index_category);
                msg.version = cursor.getString(index_version);
                String json = cursor.getString(index_json);
                // A row whose json fails to parse ends the loop in the catch below, so the
                // returned list holds only the rows read before it.
                JSONObject messageJson = new JSONObject(json);
                msg.fromJson(messageJson);
                list.add(msg);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        return list;
    }

    /**
     * 删除所有的消息
     */
    public final void deleteAllMessages() {
        if (database == null) {
            return;
        }
        database.delete("messages", null, null);
    }

    /**
     * 删除消息中某些种类的消息
     */
    public final void deleteMessage(String... category) {
        if (database == null) {
            return;
        }
        int len = category.length;
        // An empty argument list deletes nothing and returns.
        if (len <= 0) {
            return;
        }
        // Builds one placeholder per category: for ("a","b") the loop gives "category IN (?,?,",
        // and dropping the last character and appending ")" gives "category IN (?,?)", bound to
        // the categories as arguments.
        StringBuffer sb = new StringBuffer("category IN (");
        for (int i = 0; i < len; i++) {
            sb.append("?,");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        database.delete("messages", sb.toString(), category);
    }

    /**
     * 将某些种类的消息设置成已读
     */
    public final synchronized void updateMessageRead(String... category) {
        // Sets the JSON key "unread" to false in every row of the given categories.
        updateMessageBooleanValue("unread", false, category);
    }

    /**
     * 设置某种类的消息是否在地图上显示
     */
    public final synchronized void updateMessageDisplay(String category, boolean displayed) {
        updateMessageBooleanValue("showOnMap", displayed, category);
    }

    /**
     * 将某些种类的消息的某一个布尔属性设置成指定值
     *
     * @param attribute 属性
     */
    private synchronized void updateMessageBooleanValue(String attribute, boolean read, String... category) {
        if (database == null) {
            return;
        }
        int len = category.length;
        if (len <= 0) {

            return;
        }
        // Same placeholder building as deleteMessage.
        StringBuffer sb = new StringBuffer("category IN (");
        for (int i = 0; i < len; i++) {
            sb.append("?,");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        // Both maps are keyed by category, so if several rows share a category only the last one
        // read is written back; LinkedHashMap keeps query order.
        LinkedHashMap<String, JSONObject> jsonMap = new LinkedHashMap<String, JSONObject>();
        LinkedHashMap<String, String> versionMap = new LinkedHashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = database.query("messages", null, sb.toString(), category, null, null, null);
            if (cursor.getCount() <= 0) {

                return;
            }
            int index_category = cursor.getColumnIndex("category");
            int index_json = cursor.getColumnIndex("json");
            int index_version = cursor.getColumnIndex("version");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String ca = cursor.getString(index_category);
                String version = cursor.getString(index_version);
                String json = cursor.getString(index_json);
                JSONObject messageJson = new JSONObject(json);
                // The attribute lives inside the stored JSON, not in a column; read is just the
                // value stored, so updateMessageDisplay passes its displayed flag through it.
                messageJson.put(attribute, read);
                jsonMap.put(ca, messageJson);
                versionMap.put(ca, version);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }
        // If nothing was parsed, including a failure before the first row, nothing is written.
        if (jsonMap.size() <= 0) {

            return;
        }
        Set<String> categories = jsonMap.keySet();

        for (String ca : categories) {
            ContentValues values = new ContentValues();
            values.put("category", ca);
            values.put("version", versionMap.get(ca));
            values.put("json", jsonMap.get(ca).toString());

            // Each row keeps its stored version, so a later saveMessage carrying that same version
            // matches no row and leaves the patched flag in place.
            database.getDb().replace("messages", null, values);
        }
    }
}
