package com.autonavi.sdk.task;

/**
 * Order in which queued requests run: UI_TOP first, BG_NORMAL last.
 */
public enum Priority {
    UI_TOP,
    UI_NORMAL,
    BG_NORMAL
}
