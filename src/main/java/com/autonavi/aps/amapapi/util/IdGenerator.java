package com.autonavi.aps.amapapi.util;

import java.util.UUID;

/** Ids of single positioning requests (the csid parameter). */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static String createId() {
        return UUID.randomUUID().toString();
    }
}
