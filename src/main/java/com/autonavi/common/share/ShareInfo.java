package com.autonavi.common.share;

import android.graphics.Bitmap;

/**
 * What is shared to one channel (shareType: 3 wechat friend, 4 wechat moments, 5 weibo): title,
 * text, link and picture (by URL or as a bitmap).
 */
public class ShareInfo {
    public int shareType;
    public String title;
    public String content;
    public String url;
    public boolean needToShortUrl;
    public int useCustomUrl;
    public String imgUrl;
    public Bitmap imgBitmap;
    public String caller;
    public int loadDirectly;

    public ShareInfo() {
    }

    public ShareInfo(int shareType, String title, String content, String url, boolean needToShortUrl,
            int useCustomUrl, String imgUrl, String caller, int loadDirectly) {
        this.shareType = shareType;
        this.title = title;
        this.content = content;
        this.url = url;
        this.needToShortUrl = needToShortUrl;
        this.useCustomUrl = useCustomUrl;
        this.imgUrl = imgUrl;
        this.caller = caller;
        this.loadDirectly = loadDirectly;
    }
}
