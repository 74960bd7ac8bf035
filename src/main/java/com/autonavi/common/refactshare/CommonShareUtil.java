/*
 * Builds a ShareData from per-channel ShareInfo entries and hands it to CC.Ext.startShare together
 * with the finish callback. shareUrl maps the keys "weibo", "weixin" and "pengyou" to the weibo,
 * WeChat friend and WeChat moments params. shareBusLine and sharePOI only assemble such a map for
 * their content and pass it to shareUrl.
 */
package com.autonavi.common.refactshare;

import android.content.Context;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.share.ShareInfo;

import java.util.HashMap;

/**
 * Shares through the share dialog (CC.Ext.startShare): the channels of shareType, each with what
 * shareInfoMap holds for it ("weibo", "weixin", "pengyou").
 */
public final class CommonShareUtil {
    private CommonShareUtil() {
    }

    /**
     * A channel absent from the map leaves its param null; weibo takes content, url, imgUrl and
     * needToShortUrl, but not the title.
     */
    public static void shareUrl(ShareType shareType, HashMap<String, ShareInfo> shareInfoMap,
            ShareFinishCallback callback) {
        ShareData shareData = new ShareData();
        shareData.shareType = shareType;
        ShareInfo weibo = shareInfoMap.get("weibo");
        if (weibo != null) {
            shareData.weiboParam = new ShareData.WeiboParam();
            shareData.weiboParam.content = weibo.content;
            shareData.weiboParam.url = weibo.url;
            shareData.weiboParam.imgUrl = weibo.imgUrl;
            shareData.weiboParam.needToShortUrl = weibo.needToShortUrl;
        }
        ShareInfo weixin = shareInfoMap.get("weixin");
        if (weixin != null) {
            shareData.wechatFriendParam = new ShareData.WechatFriendParam();
            fill(shareData.wechatFriendParam, weixin);
        }
        ShareInfo pengyou = shareInfoMap.get("pengyou");
        if (pengyou != null) {
            shareData.wechatCircleParam = new ShareData.WechatCircleParam();
            fill(shareData.wechatCircleParam, pengyou);
        }
        CC.Ext.startShare(shareData, callback);
    }

    /** Shares a bus line (key: its id): the title and text to weibo, to WeChat friends and moments. */
    public static void shareBusLine(Context context, String key, String name, String text, String title,
            ShareType shareType) {
        HashMap<String, ShareInfo> shareInfoMap = new HashMap<String, ShareInfo>();
        ShareInfo weibo = new ShareInfo();
        weibo.content = title + text;
        shareInfoMap.put("weibo", weibo);
        ShareInfo weixin = new ShareInfo();
        weixin.title = title;
        weixin.content = text;
        shareInfoMap.put("weixin", weixin);
        // One ShareInfo object serves both friends and moments, so both carry the same title and
        // text; this share passes no finish callback.
        shareInfoMap.put("pengyou", weixin);
        shareUrl(shareType, shareInfoMap, null);
    }

    /** Shares a place: its name and address, linking the share page of its id (url + "?id="). */
    public static void sharePOI(Context context, ShareType shareType, POI poi, ShareFinishCallback callback, String url) {
        HashMap<String, ShareInfo> infos = new HashMap<String, ShareInfo>();
        // Name and address joined by one space, or the name alone when the address is empty, e.g.
        // "Cafe" and "2 Main St" give "Cafe 2 Main St".
        String content = TextUtils.isEmpty(poi.getAddr()) ? poi.getName() : poi.getName() + " " + poi.getAddr();
        for (String channel : new String[] {"weibo", "weixin", "pengyou"}) {
            ShareInfo info = new ShareInfo();
            info.title = poi.getName();
            info.content = content;
            info.url = url + "?id=" + poi.getId();
            info.needToShortUrl = true;
            infos.put(channel, info);
        }
        shareUrl(shareType, infos, callback);
    }

    /**
     * Copies the five common fields; shareSubType stays 0, a web page, and bigBitmapPath stays
     * null.
     */
    private static void fill(ShareData.WechatParam param, ShareInfo info) {
        param.title = info.title;
        param.content = info.content;
        param.url = info.url;
        param.imgBitmap = info.imgBitmap;
        param.needToShortUrl = info.needToShortUrl;
    }
}
