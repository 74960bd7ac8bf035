package com.autonavi.sdk.http.app;

import org.json.JSONObject;

/**
 * Which server-switched functions are on (bus data collection, cash-out, the reward hint), as the
 * app-start config answer gives them. Until that answer is loaded every function is off.
 */
public class FunctionSupportConfiger {

    private static final FunctionSupportConfiger INSTANCE = new FunctionSupportConfiger();

    private boolean loaded;
    private boolean busCollectActive;
    private boolean cashoutActive;
    private boolean rewActive;

    public static FunctionSupportConfiger getInst() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isBusCollectActive() {
        return busCollectActive;
    }

    public boolean isCashoutActive() {
        return cashoutActive;
    }

    public boolean isRewActive() {
        return rewActive;
    }

    /** Takes the switches of the app-start config answer (1 is on); one that it leaves out is off. */
    public void load(JSONObject functions) {
        busCollectActive = functions != null && functions.optInt("bus_collect") == 1;
        cashoutActive = functions != null && functions.optInt("cashout") == 1;
        rewActive = functions != null && functions.optInt("log_rew") == 1;
        loaded = true;
    }
}
