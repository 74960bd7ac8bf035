/*
 * Holds a user's friends keyed by mobile number, together with a running count and the last-change
 * time; a network parser builds it through the JSON parse methods. The whole object is stored per
 * user with Java serialization in a "groupfriends" file under the user's base path: save writes it
 * and the static parse reads it back. deleteFrendsList removes files whose names contain
 * "groupfriends" from the cache directory and its direct subdirectories.
 */
package com.autonavi.map.group;

import android.content.Context;

import com.autonavi.common.URLBuilder;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.net.manager.callback.parser.FriendsListParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.StoragePathHelper;

@URLBuilder.ResultProperty(parser = FriendsListParser.class)
public class FriendsList implements Serializable {
    /**
     * Files written with a different value fail to deserialize, and the static parse then returns
     * null.
     */
    private static final long serialVersionUID = -1637354045196601233L;

    /**
     * Counts added entries, not map size: a duplicate mobile number replaces the map entry but
     * still increments it, and entries that fail to parse are counted too. Example: 3 array items
     * with two sharing a mobile number give mCount 3 and 2 map entries.
     */
    public int mCount = 0;
    public HashMap<String, Friend> mFriendsMap = new HashMap<String, Friend>();

    public long mUpdateTime;

    public FriendsList() {
    }

    public FriendsList(JSONArray array, Context context) {
        parse(array, context);
    }

    public FriendsList(JSONArray array, Context context, String userId) {
        parse(array, context, userId);
    }

    /**
     * 解析JSONArray字符串
     * 
     * @param arr
     */
    public FriendsList parse(JSONArray arr, Context context) {

        // Merges into the existing map instead of replacing it, so repeated calls add to both the
        // map and the count.
        mCount = mCount + arr.length();
        for (int i = 0; i < arr.length(); i++) {
            try {
                Friend friend = new Friend(arr.getJSONObject(i), context);
                this.mFriendsMap.put(friend.mMobile, friend);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

        mUpdateTime = System.currentTimeMillis();
        return this;

    }

    public void insertFriend(Friend friend) {
        mCount++;
        // An existing friend with the same mobile number is replaced, though mCount still rises by
        // one.
        this.mFriendsMap.put(friend.mMobile, friend);
        mUpdateTime = System.currentTimeMillis();

    }

    public void clearAll(Context context, String userId) {
        mCount = 0;
        mFriendsMap.clear();

        mUpdateTime = System.currentTimeMillis();
        // Writes right away, so the stored file is emptied along with memory.
        save(context, userId);

    }

    /**
     * 解析JSONArray字符串
     * 
     * @param arr
     */
    public FriendsList parse(JSONArray arr, Context context, String userId) {

        // Same merge and counting as parse(JSONArray, Context).
        mCount = mCount + arr.length();
        for (int i = 0; i < arr.length(); i++) {
            try {
                Friend friend = new Friend(arr.getJSONObject(i), context);
                this.mFriendsMap.put(friend.mMobile, friend);
            } catch (JSONException e) {
                CatchExceptionUtil.normalPrintStackTrace(e);
            }
        }

        mUpdateTime = System.currentTimeMillis();
        return this;

    }

    /**
     * 把HashMap里的所有值放到ArrayList里面去
     */
    public ArrayList<Friend> getFriendList() {
        // A new list on each call, in HashMap iteration order, which is not defined.
        ArrayList<Friend> FriendList = new ArrayList<Friend>();
        Iterator<Entry<String, Friend>> iter = mFriendsMap.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Friend> entry = (Map.Entry<String, Friend>) iter
                    .next();
            FriendList.add(entry.getValue());
        }
        return FriendList;
    }

    /**
     * Returns null when the file does not exist or when reading or casting fails; every exception
     * is swallowed.
     */
    public static FriendsList parse(Context mContext, String userId) {

        FriendsList friendslist = null;
        ObjectInputStream in = null;
        FileInputStream fin = null;
        new StoragePathHelper(mContext);
        // Builds the path the same way as save, so one userId maps to the same file for both
        // loading and saving.
        String filePath = StoragePathHelper.getBasePath(userId);
        File file = new File(filePath + "\\groupfriends");
        if (!file.exists()) {
            return friendslist;
        }

        try {
            // 从文件中读取好友列表
            fin = new FileInputStream(file);
            in = new ObjectInputStream(fin);
            Object obj = in.readObject();
            friendslist = (FriendsList) obj;
        } catch (Exception e) {
        } finally {
            try {
                if (in != null)
                    in.close();
                if (fin != null)
                    fin.close();
            } catch (Exception e) {

            }
        }

        return friendslist;

    }

    /**
     * Overwrites any existing file and returns true only if writing and closing succeed; the
     * finally block closes the streams again, which also covers the failure paths.
     */
    public boolean save(Context mContext, String userId) {
        boolean result = false;
        new StoragePathHelper(mContext);
        String filePath = StoragePathHelper.getBasePath(userId);
        File file = new File(filePath + "\\groupfriends");
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(this);
            oos.flush();
            oos.close();
            fos.close();
            result = true;

        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        } finally {
            try {
                if (oos != null)
                    oos.close();
            } catch (Exception e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
            }
        }
        return result;

    }

    public static void deleteFrendsList(Context context) {
        try {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Matches by substring, so any file name containing "groupfriends" is deleted.
                    return name.contains("groupfriends");
                }
            };
            File dir = FileUtil.getCacheDir().getAbsoluteFile();
            if (dir != null && dir.exists()) {
                File[] childFiles = dir.listFiles(filter);
                for (int i = 0; i < childFiles.length; i++) {
                    childFiles[i].delete();
                }

                // Looks only one directory level below the cache directory; listFiles can return
                // null for subdirectories, hence the check.
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isDirectory()) {
                        File[] xmlFile = file.listFiles(filter);
                        if (xmlFile != null && xmlFile.length > 0) {
                            for (int j = 0; j < xmlFile.length; j++) {
                                xmlFile[j].delete();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
