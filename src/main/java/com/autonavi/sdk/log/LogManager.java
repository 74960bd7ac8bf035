package com.autonavi.sdk.log;

import android.util.Log;

import com.autonavi.common.impl.Analytics;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The usage log: each user action is recorded by page and button (numeric ids in actionLog, "P…"/"B…"
 * ids in actionLogV2), with optional details, and kept for upload (the newest MAX_RECORDS).
 */
public class LogManager implements Analytics {

    private static final String TAG = "ActionLog";

    static final int MAX_RECORDS = 500;

    private static LogManager instance;

    private final LinkedList<String> records = new LinkedList<String>();

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public static void actionLog(int pageId, int buttonId) {
        getInstance().record(String.valueOf(pageId), String.valueOf(buttonId), null);
    }

    public static void actionLog(int pageId, int buttonId, JSONObject extra) {
        getInstance().record(String.valueOf(pageId), String.valueOf(buttonId), extra);
    }

    /** An action at a map point: its x and y are logged as the details. */
    public static void actionLog(int pageId, int buttonId, int x, int y) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("x", x).put("y", y);
        } catch (org.json.JSONException e) {
            extra = null;
        }
        actionLog(pageId, buttonId, extra);
    }

    /** An action at a map point with details: x and y are added to the details. */
    public static void actionLog(int pageId, int buttonId, int x, int y, JSONObject extra) {
        JSONObject details = extra != null ? extra : new JSONObject();
        try {
            details.put("x", x).put("y", y);
        } catch (org.json.JSONException e) {
            // x and y are plain numbers; put does not fail for them.
        }
        actionLog(pageId, buttonId, details);
    }

    public static void actionLogV2(String pageId, String buttonId) {
        getInstance().record(pageId, buttonId, null);
    }

    public static void actionLogV2(String pageId, String buttonId, JSONObject extra) {
        getInstance().record(pageId, buttonId, extra);
    }

    private synchronized void record(String page, String button, JSONObject extra) {
        String line = page + "," + button + (extra != null ? "," + extra : "") + "," + System.currentTimeMillis();
        records.addLast(line);
        if (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
        Log.d(TAG, line);
    }
}
