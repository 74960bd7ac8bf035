/*
 * Two static helpers for a walking route result. share builds one text from the shared ends and,
 * when a path exists, the first path's length and time, fills a share parameter for each entry the
 * ShareType leaves visible, and starts sharing. saveFavorite builds a RouteItem from the plan and
 * the from and to POIs, keys it by an MD5 of coordinates and method, adds it to the current
 * account's route database and commits.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.refactshare.ShareData;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.map.route.RouteType;
import com.autonavi.minimap.data.OnFootNaviPath;
import com.autonavi.minimap.data.OnFootNaviResult;
import com.autonavi.minimap.datacenter.IFootRouteResult;
import com.autonavi.minimap.favorites.data.ItemKey;
import com.autonavi.minimap.favorites.data.RouteItem;

/**
 * Share and favourite of a walking route on the older result pages.
 */
public final class FootRouteHelper {
    private FootRouteHelper() {
    }

    /** Shares the walk's ends, length and time by SMS, email, WeChat or Weibo. */
    public static void share(Activity activity, IFootRouteResult result) {
        // Both share POIs are needed for the text; with either missing nothing is shared.
        if (activity == null || result == null || result.getShareFromPOI() == null || result.getShareToPOI() == null) {
            return;
        }
        OnFootNaviResult plan = result.getOnFootNaviResult();
        // Only the first path counts; with no plan or no paths the text ends after the two names.
        OnFootNaviPath path = plan == null || plan.mOnFootNaviPath == null || plan.mOnFootNaviPath.length == 0
                ? null : plan.mOnFootNaviPath[0];
        String text = "步行路线：" + result.getShareFromPOI().getName() + "→" + result.getShareToPOI().getName()
                + (path == null ? "" : "，全程" + DistanceFormatter.formatDistance(path.mPathlength)
                + "，约" + DurationFormatter.formatDuration(path.mCostTime));
        ShareData data = new ShareData();
        data.shareType = new ShareType();
        // Set before the loop, because the loop fills parameters only for the entries
        // getVisibleEntries returns after this.
        data.shareType.setHideEntries(2);
        for (int entry : data.shareType.getVisibleEntries()) {
            // An entry code with no branch here gets no parameter.
            if (entry == 0) {
                data.smsParam = new ShareData.SmsParam();
                data.smsParam.content = text;
            } else if (entry == 1) {
                data.emailParam = new ShareData.EmailParam();
                data.emailParam.content = text;
            } else if (entry == 3) {
                data.wechatFriendParam = new ShareData.WechatFriendParam();
                data.wechatFriendParam.title = "步行路线";
                data.wechatFriendParam.content = text;
            } else if (entry == 4) {
                data.wechatCircleParam = new ShareData.WechatCircleParam();
                data.wechatCircleParam.title = "步行路线";
                data.wechatCircleParam.content = text;
            } else if (entry == 5) {
                data.weiboParam = new ShareData.WeiboParam();
                data.weiboParam.content = text;
            }
        }
        CC.Ext.startShare(data, null);
    }

    /**
     * Saves the walk among the favourite routes under the key the result page looks it up by (the
     * MD5 of "startX+startY+endX+endY+3+method"); its index there, or -1.
     */
    public static int saveFavorite(Context context, IFootRouteResult result) {
        FavoriteDbHelper db = FavoriteManager.getDbHelper(context);
        OnFootNaviResult plan = result == null ? null : result.getOnFootNaviResult();
        POI from = result == null ? null : result.getFromPOI();
        POI to = result == null ? null : result.getToPOI();
        // Any missing piece, a null result included, gives -1 and writes nothing.
        if (db == null || plan == null || from == null || to == null) {
            return -1;
        }
        RouteItem item = new RouteItem();
        item.routeType = RouteType.ONFOOT.getValue();
        item.method = result.getMethod();
        item.fromPoi = from;
        item.toPoi = to;
        item.startX = plan.mstartX;
        item.startY = plan.mstartY;
        item.endX = plan.mendX;
        item.endY = plan.mendY;
        item.routeName = from.getName() + "→" + to.getName();
        // Length of the first path, or 0 when the plan has none.
        item.routeLength = plan.mOnFootNaviPath == null || plan.mOnFootNaviPath.length == 0 ? 0
                : plan.mOnFootNaviPath[0].mPathlength;
        item.routeData = result.getRouteData();
        // Coordinates come from the plan, so saving the same plan and method again gives the same
        // id; e.g. start (1,2), end (3,4) and method 0 hash the text "1+2+3+4+3+0".
        item.id = ItemKey.createMD5(plan.mstartX + "+" + plan.mstartY + "+" + plan.mendX + "+" + plan.mendY + "+3+"
                + result.getMethod());
        // The index from addRoute is returned as it is, after commit writes the database.
        int index = db.addRoute(item);
        db.commit();
        return index;
    }
}
