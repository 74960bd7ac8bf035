package com.autonavi.minimap.shortcutbadger.shortcutbadger;

/** A launcher badge could not be set. */
public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }
}
