/*
 * Handles "openFeature" intents for feedback, useful addresses, compensation lists and some "Mine"
 * toolbox items. It uses the same host check and featureName switch as the mine dispatcher, and
 * returns true when a branch ran. Targets are launched in different ways. Some use a
 * NodeFragmentBundle naming a mine-plugin fragment passed to CC.startFragment. Some use an Intent
 * aimed at the host app's own package. Some use the inherited startFragment with a fragment class,
 * and feedback entry goes through the IErrorReportStarter service.
 */
package com.autonavi.minimap.basemap.intent.inner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.basemap.errorback.inter.IErrorReportStarter;
import com.autonavi.minimap.favorites.page.FavoritesFragment;
import com.autonavi.minimap.myProfile.MyUsefulAddressFragment;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.intent.BaseIntentDispatcher;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class OperationIntentDispatcherImpl extends BaseIntentDispatcher implements IOperationIntentDispatcher {

    private final String PARAMS_OPEN_USEFUL_ADDRESS = "UsefulAddress";
    private final String PARAMS_NAVI_PAY = "NaviPay";
    private final String PARAMS_FEEDBACK = "Feedback";

    public OperationIntentDispatcherImpl(Activity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public boolean dispatch(@NonNull Intent intent) {
        Uri uri = intent.getData();
        String action = uri != null ? uri.getHost() : null;
        if (uri != null && !TextUtils.isEmpty(action)) {
            if (action.equalsIgnoreCase("openFeature")) {
                return doOpenFeature(intent);
            }
        }

        return false;
    }

    /**
     * A missing or empty featureName returns true after the parameter-error toast. Feedback,
     * UsefulAddress and NaviPay return true whatever their handler does, "Mine" defers to
     * doOpenMine, and other names return false.
     */
    private boolean doOpenFeature(Intent intent) {
        Uri uri = intent.getData();
        String name = uri.getQueryParameter("featureName");
        boolean ret = true;
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showLongToast((CC.getApplication()).getString(R.string.intent_open_fail_param_error));
        } else if (name.equalsIgnoreCase(PARAMS_FEEDBACK)) {
            doOpenFeatureFeedback(uri);
        } else if (name.equalsIgnoreCase(PARAMS_OPEN_USEFUL_ADDRESS)) {
            openUsefulAddress(uri);
        } else if (name.equalsIgnoreCase(PARAMS_NAVI_PAY)) {
            doOpenFeatureNaviPay(uri);
        }  else if (name.equalsIgnoreCase("Mine")) {
            ret = doOpenMine(uri);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * For page ToolBox, a missing item returns true with nothing opened, and an unknown item
     * returns false. For page Fortune, only a missing item is handled (toast, true), and any
     * non-empty item returns false. Any other page opens the mine main page.
     */
    private boolean doOpenMine(Uri uri) {
        boolean ret = false;
        String page = uri.getQueryParameter("page");
        if (!TextUtils.isEmpty(page) && page.equals("ToolBox")) {
            String item = uri.getQueryParameter("item");
            if (!TextUtils.isEmpty(item)) {
                if (item.equals("Address")) {
                    // Passing null is harmless because openUsefulAddress does not read its
                    // argument.
                    openUsefulAddress(null);
                } else if (item.equals("Favorite")) {
                    openFavorite();
                } else if (item.equals("TrafficJam")) {
                    openTrafficBoard();
                } else if (item.equals("MainCompensate")) {
                    openPayfor();
                } else {
                    return ret;
                }
            }
            ret = true;
        } else if (!TextUtils.isEmpty(page) && page.equals("Fortune")) {
            String item = uri.getQueryParameter("item");
            if (TextUtils.isEmpty(item)) {
                ToastHelper.showLongToast((CC.getApplication()).getString(R.string.intent_open_fail));
                ret = true;
            }
        } else {
            Intent intent = new Intent();
            intent.setPackage("com.autonavi.mine");
            intent.setAction("plugin.mine.Main");
            this.getTopFragment().startFragment(intent);
            ret = true;
        }
        return ret;
    }

    /**
     * 打开赔付申请列表
     * 参数说明：
     *      type: NotApply、Applied
     */
    public void doOpenFeatureNaviPay(Uri uri) {
        // "NotApply" gives showPage 1 and "Applied" gives showPage 2, both matched
        // case-sensitively. Any other or missing type puts no showPage into the bundle.
        String payType = uri.getQueryParameter("type");

        NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.mine.ApplyPayForListFragment", "com.autonavi.mine");
        if (!TextUtils.isEmpty(payType)) {
            if (payType.contentEquals("NotApply")) {
                bundle.putInt("showPage", 1);
            }

            if (payType.contentEquals("Applied")) {
                bundle.putInt("showPage", 2);
            }
        }

        CC.startFragment(bundle);
    }

    /**
     *打开意见反馈页面
     *参数说明：
     *      type: 为空时打开意见反馈入口
     *     recordId: 反馈详情的唯一标识
     */
    public void doOpenFeatureFeedback(Uri uri) {
        // A non-empty type opens the feedback detail with type and record_id, where record_id is
        // null when recordId is absent. An empty type opens the feedback entry through
        // IErrorReportStarter. If that service is not registered, nothing opens but the feature
        // still counts as handled.
        String type = uri.getQueryParameter("type");
        String recordId = uri.getQueryParameter("recordId");
        if (!TextUtils.isEmpty(type)) {
            NodeFragmentBundle bundle = new NodeFragmentBundle("plugin.mine.FeedbackDetailFragment", "com.autonavi.mine");
            bundle.putString("type", type);
            bundle.putString("record_id", recordId);
            CC.startFragment(bundle);
        } else {
            IErrorReportStarter service = CC.getService(IErrorReportStarter.class);
            if (service != null) {
                service.startFeedback(this.getTopFragment());
            }
        }

    }

    /**
     *打开我的地址
     */
    public void openUsefulAddress(Uri uri) {
        // The uri argument is ignored, and the bundle only sets openMinePage to true.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putBoolean("openMinePage", true);
        // The addresses section of the newer favourites page is the older my-addresses page.
        startFragment(MyUsefulAddressFragment.class, bundle);
    }

    /**
     *打开我的收藏
     */
    public void openFavorite() {
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        startFragment(FavoritesFragment.class, bundle);
    }

    /**
     *打开交通播报
     */
    public void openTrafficBoard() {
        // Unlike the mine-plugin targets, this action is resolved in the host application's own
        // package.
        Intent intent = new Intent("plugin.minimap.TrafficBoard");
        intent.setPackage(CC.getApplication().getPackageName());
        CC.startFragment(intent);
    }

    /**
     *打开我的赔付
     */
    public void openPayfor() {
        Intent intent = new Intent("plugin.minimap.ApplyPayForList");
        intent.setPackage(CC.getApplication().getPackageName());
        // showPage 2 here matches the value NaviPay uses for type "Applied".
        intent.putExtra("showPage", 2);
        CC.startFragment(intent);
    }

}
