package com.autonavi.common.share;

/**
 * Told how a direct share (ShareController.shareUrl) ended: the platform type (3 WeChat, 4 moments,
 * 5 weibo) and the result.
 */
public interface ShareDirectCallback {
    void onShareFinished(int type, int result);
}
