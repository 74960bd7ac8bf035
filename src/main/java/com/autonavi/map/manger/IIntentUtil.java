package com.autonavi.map.manger;

/**
 * Carries out an intent (scheme, short URL or a voice command's intent) on the map pages. Work
 * that needs the map to be ready is kept as a suspended task and started afterwards.
 */
public interface IIntentUtil {

    void processIntent();

    boolean haveSuspendTask();

    void startSuspendTask();
}
