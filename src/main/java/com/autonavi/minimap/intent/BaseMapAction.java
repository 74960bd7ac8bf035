package com.autonavi.minimap.intent;

/**
 * Features of the home map that a scheme can ask for (DefaultFragment's "key_scheme_feature").
 */
public enum BaseMapAction {
    MY_LOCATION,
    OPEN_TRAFFIC_CONDITION,
    OPEN_TRAFFIC_HELP_DIALOG,
    OPEN_TRAFFIC_HELP,
    SWITCH_CITY,
    SHORT_URL
}
