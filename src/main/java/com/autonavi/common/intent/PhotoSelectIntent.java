package com.autonavi.common.intent;

/**
 * Extras of the photo-pick task ("plugin.user.PickPhoto"): which pick options the user gets.
 */
public class PhotoSelectIntent {

    public enum Options {
        DEFALUT
    }
}
