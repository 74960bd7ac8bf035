/*
 * Carries the content of one share as one param object per platform, with null for a platform that
 * gets nothing; shareType says which entries the panel shows.
 */
package com.autonavi.common.refactshare;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What a share sends, per platform; shareType picks the platforms offered.
 */
public class ShareData implements Serializable {
    private static final long serialVersionUID = 1L;

    public ShareType shareType;
    public WeiboParam weiboParam;
    public WechatFriendParam wechatFriendParam;
    public WechatCircleParam wechatCircleParam;
    public SmsParam smsParam;
    public EmailParam emailParam;
    public SendToCarParam sendToCarParam;

    public static class WeiboParam implements Serializable {
        public String content;
        public String url;
        public String imgUrl;
        public boolean isFromNavi;
        public boolean needToShortUrl = true;
    }

    public static class WechatParam implements Serializable {
        public String title;
        public String content;
        public String url;
        /** 0 a web page, 3 a picture (bigBitmapPath) */
        public int shareSubType;
        /**
         * Being transient, the bitmap is not serialized and is null in a deserialized copy, while
         * bigBitmapPath survives.
         */
        public transient Bitmap imgBitmap;
        public String bigBitmapPath;
        /**
         * Starts true here and in WeiboParam; CommonShareUtil overwrites it with the ShareInfo's
         * value.
         */
        public boolean needToShortUrl = true;
    }

    /**
     * Friend and moments params share WechatParam's fields; the subclass alone tells which WeChat
     * target is meant.
     */
    public static class WechatFriendParam extends WechatParam {
    }

    public static class WechatCircleParam extends WechatParam {
    }

    public static class SmsParam implements Serializable {
        public String content;
        public String url;
    }

    public static class EmailParam implements Serializable {
        public String content;
        public String url;
    }

    public static class SendToCarParam implements Serializable {
    }
}
