package com.autonavi.common.refactshare;

/**
 * Told when a share ends: the platform shared to and the result.
 */
public interface ShareFinishCallback {
    void onFinish(int platform, int property);
}
