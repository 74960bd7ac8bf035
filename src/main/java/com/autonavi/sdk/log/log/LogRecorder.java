package com.autonavi.sdk.log.log;

import java.util.LinkedList;

import unnamed.ActionLog;

/**
 * Keeps the action logs that web pages write (the newest MAX_LOGS) until they are uploaded.
 */
public class LogRecorder {

    static final int MAX_LOGS = 500;

    private static LogRecorder instance;

    private final LinkedList<ActionLog> logs = new LinkedList<ActionLog>();

    public static synchronized LogRecorder getInstance() {
        if (instance == null) {
            instance = new LogRecorder();
        }
        return instance;
    }

    public synchronized void addActionLog(ActionLog log) {
        logs.addLast(log);
        if (logs.size() > MAX_LOGS) {
            logs.removeFirst();
        }
    }
}
