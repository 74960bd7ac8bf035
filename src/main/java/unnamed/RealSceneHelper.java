/*
 * Static helpers that open the real-scene screens from a NodeFragment: camera capture, the
 * location list, user info, image lists and details, sharing, reporting and web pages. Every
 * method except the two camera methods falls back to CC.getLastFragment when no fragment is passed
 * and returns silently when none is available. Navigation passes data to the target fragment
 * through a NodeFragmentBundle under string keys that the target reads. The camera path registers
 * a result handler on the caller before opening the camera, so the photo result is routed to
 * PhotoUtils.onCameraResult.
 */
package unnamed;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.refactshare.CommonShareUtil;
import com.autonavi.common.refactshare.ShareFinishCallback;
import com.autonavi.common.refactshare.ShareType;
import com.autonavi.common.share.ShareInfo;
import com.autonavi.common.utils.PermissionUtil;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.common.utils.WebTemplateUpdateHelper;
import com.autonavi.map.fragment.ExtendWebViewFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.widget.ProgressDlg;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.realscene.fragment.RealSceneExtendWebViewFragment;
import com.autonavi.minimap.life.realscene.model.RealSceneLocationsService;
import com.autonavi.minimap.life.realscene.net.wrapper.RealSceneLocationsWrapper;
import com.autonavi.minimap.life.realscene.view.RealSceneListFragment;
import com.autonavi.minimap.life.realscene.view.RealSceneUserInfoFragment;
import com.autonavi.minimap.life.realscene.view.SceneDetailListFragment;
import com.autonavi.minimap.life.realscene.view.SceneDetailSingleFragment;
import com.autonavi.minimap.net.Sign;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.http.app.ConfigerHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 拍照结构封装
 */
public final class RealSceneHelper {

    /**
     * Resolved once, when the class is first used, from the plugin application's resources. It is
     * reused by every progress dialog that loadLocations shows.
     */
    private static final String progressText =
            PluginManager.getApplication().getString(R.string.life_common_progress);

    /**
     * 开启相机
     * @param callback 回调
     */
    public static void startCameraCapture(@Nullable final ItemCallback callback) {
        // A null activity item means the captured photo is handled without an activity entry.
        startCaptureForActivity(callback, null);
    }

    /**
     * 开启相机为活动站
     *
     * @param callback     回调
     * @param activityItem 活动入口的ActivityItem对象
     */
    public static void startCaptureForActivity(@Nullable final ItemCallback callback, final ActivityItem2 activityItem) {
        // The callback doubles as the host fragment for the camera and its result, so a callback
        // that is not a NodeFragment makes the whole call a no-op.
        if (callback == null || !(callback instanceof NodeFragment)) {
            return;
        }

        final NodeFragment nodeFragment = (NodeFragment) callback;

        // ActivityResult
        callback.onResult(new ActivityResultHandler() {
            // Registered before the camera is opened, so the result comes back to this handler. It
            // still holds the activityItem given to this call.
            @Override
            public final void onResult(int requestCode, int resultCode) {
                switch (requestCode) {
                    // Only request code 4, marked as the photo result, is handled; every other
                    // code is ignored.
                    case 4: // 拍照
                        PhotoUtils.onCameraResult(nodeFragment, resultCode, activityItem);
                        break;
                    default:
                        break;
                }
            }
        });

        // GPS must be on before the camera opens. Otherwise only the GPS dialog is shown, and
        // neither the permission request nor the camera happens.
        if (PhotoUtils.isGpsEnabled()) {
            // 权限请求
            PermissionUtil.PermissionRequestCallback requestCallback = new PermissionUtil.PermissionRequestCallback() {
                @Override
                protected void run() {
                    // 拍照
                    PhotoUtils.openCamera(nodeFragment);
                }
            };
            // The permission check runs against the current top activity. The camera opens only
            // from the callback's run method, which PermissionUtil decides when to invoke.
            PermissionUtil.CheckSelfPermission(CC.getTopActivity(), new String[]{Manifest.permission.CAMERA}, requestCallback);
        } else {
            PhotoUtils.showGpsDialog(nodeFragment);
        }

    }

    /**
     * 加载城市列表
     * @param locationsRequest 位置信息
     */
    public static void loadLocations(@Nullable NodeFragment fragment, @NonNull RealSceneLocationsWrapper locationsRequest) {
        if (fragment == null) {
            fragment = CC.getLastFragment();
        }

        if (fragment == null) return;

        // Shown before the request starts and dismissed on both the success path and the error
        // path.
        final ProgressDlg progressDlg = new ProgressDlg(fragment.getActivity(), progressText);
        progressDlg.show();

        // The parameter is reassigned above, so this final copy is what the anonymous listener can
        // capture.
        final NodeFragment host = fragment;
        RealSceneLocationsService service = new RealSceneLocationsService();
        service.loadLocations(locationsRequest, new ResultListener2() {
            @Override
            public final void onPartial(Object result) {

            }

            @Override
            public final void onSuccess(Object result) {
                // This assumes the service always delivers a RealSceneLocationsResponse, because any
                // other type throws ClassCastException.
                RealSceneLocationsResponse locations = (RealSceneLocationsResponse) result;
                progressDlg.dismiss();
                // Navigation happens only when at least one area came back. An empty list just
                // closes the dialog, with no message.
                if (Collections.unmodifiableList(locations.areaList).size() > 0) {
                    NodeFragmentBundle bundle = new NodeFragmentBundle();
                    // The whole response object is handed over, and RealSceneListFragment reads it
                    // under this key.
                    bundle.putObject("REAL_SCENE_LOCATION", locations);
                    host.startFragment(RealSceneListFragment.class, bundle);
                }
            }

            @Override
            public final void onError(String msg) {
                progressDlg.dismiss();
                // The service's error text is shown to the user as it is.
                ToastHelper.showToast(msg);
            }
        });
    }

    /**
     * 进入用户信息页面
     * @param fragment fragment
     * @param userId user id
     */
    public static void openUserInfo(@Nullable NodeFragment fragment, @Nullable String userId) {
        if (fragment == null) {
            fragment = CC.getLastFragment();
        }

        if (fragment == null) return;

        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The user id is passed through even when null or empty; no check is made here.
        bundle.putString("REAL_SCENE_USER_ID", userId);
        fragment.startFragment(RealSceneUserInfoFragment.class, bundle);
    }

    /**
     * 进入图片列表页面（user）
     * @param fragment fragment
     * @param userId user id
     * @param imageId image id
     * @param imageUrl image url
     * @param imageList image list
     * @param imagePageNum page num
     * @param imagePageSize page size
     * @param imagePosition image position
     * @param imageTotal image total
     */
    public static void openImageListByUser(@Nullable NodeFragment fragment,
                                            String userId, String imageId, String imageUrl,
                                            List<PhotoEntry> imageList, int imagePageNum,
                                            int imagePageSize, int imagePosition, int imageTotal) {
        if (fragment == null) {
            fragment = CC.getLastFragment();
        }

        // Both the user id and the image id are required, and missing either one makes the call do
        // nothing.
        if (fragment == null || TextUtils.isEmpty(userId) || TextUtils.isEmpty(imageId)) return;

        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("user_id", userId);
        if (!TextUtils.isEmpty(imageId)) {
            bundle.putString("image_id", imageId);
        }

        // The list and the URL are optional and their keys are left out when absent, while the
        // four paging numbers are always put.
        if (imageList != null) {
            bundle.putObject("image_list", imageList);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("image_url", imageUrl);
        }

        bundle.putInt("image_pagenum", imagePageNum);
        bundle.putInt("image_pagesize", imagePageSize);
        bundle.putInt("image_position", imagePosition);
        bundle.putInt("image_total", imageTotal);
        // Request code 8193 lets the host tell results from this detail list apart from its other
        // started fragments; openImageListByArea uses the same code.
        fragment.startFragmentForResult(SceneDetailListFragment.class, bundle, 8193);
    }

    /**
     * 进入图片列表页面（area）
     * @param fragment fragment
     * @param areaId area id
     * @param imageId image id
     * @param imageUrl image url
     * @param imageList image list
     * @param imagePageNum page num
     * @param imagePageSize page size
     * @param imagePosition image position
     * @param imageTotal image total
     */
    public static void openImageListByArea(@Nullable NodeFragment fragment,
                                            String areaId, String imageId, String imageUrl,
                                            List<PhotoEntry> imageList, int imagePageNum,
                                            int imagePageSize, int imagePosition, int imageTotal) {
        if (fragment == null) {
            fragment = CC.getLastFragment();
        }

        // Same as openImageListByUser, except the list is keyed by area under area_id instead of
        // user_id.
        if (fragment == null || TextUtils.isEmpty(areaId) || TextUtils.isEmpty(imageId)) return;

        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("area_id", areaId);
        if (!TextUtils.isEmpty(imageId)) {
            bundle.putString("image_id", imageId);
        }

        if (imageList != null) {
            bundle.putObject("image_list", imageList);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("image_url", imageUrl);
        }

        bundle.putInt("image_pagenum", imagePageNum);
        bundle.putInt("image_pagesize", imagePageSize);
        bundle.putInt("image_position", imagePosition);
        bundle.putInt("image_total", imageTotal);
        fragment.startFragmentForResult(SceneDetailListFragment.class, bundle, 8193);
    }
	
    /**
     * 获取图片详情
     * @param fragment fragment
     * @param imageId 图片ID
     */
    public static void openSceneDetail(@Nullable NodeFragment fragment, String imageId) {
        if (fragment == null) {
            fragment = CC.getLastFragment();
        }
        // An empty image id makes the call do nothing, because the detail page has nothing to
        // load.
        if (fragment == null || TextUtils.isEmpty(imageId)) return;
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("image_id", imageId);
        fragment.startFragment(SceneDetailSingleFragment.class, bundle);
    }

    /**
     * 图片分享
     * @param fragment fragment
     * @param imageId image id
     * @param imageTitle 图片标题
     * @param imageUrl 位置图url
     */
    public static void shareScene(@Nullable NodeFragment fragment, String imageId, String imageTitle, String imageUrl) {
        if (fragment == null) {
            fragment = CC.getLastFragment();
        }
        if (fragment == null) return;

        // The share link is the configured base plus the query, e.g. base B and image 42 give
        // B?sign=<Sign.getSign("42")>&img_id=42.
        String shareUrl = ConfigerHelper.getInstance().getKeyValue("real_scene_share") + "?";
        shareUrl += "sign=" + Sign.getSign(imageId);
        shareUrl += "&img_id=" + imageId;

        ShareType shareType = new ShareType();
        // The visible entries 5, 3 and 4 match the first argument of the weibo, weixin and pengyou
        // ShareInfo objects below, so each shown share target has its content.
        shareType.setVisibleEntries(5, 3, 4);

        String title = fragment.getString(R.string.real_scene_share_title);
        // The image title is formatted into the content string resource.
        String content = fragment.getString(R.string.real_scene_share_content, imageTitle);

        HashMap<String, ShareInfo> shareInfoMap = new HashMap<>();
        shareInfoMap.put("weibo",
                new ShareInfo(5, title, content, shareUrl, true, 0, imageUrl, null, 0));
        shareInfoMap.put("weixin",
                new ShareInfo(3, title, content, shareUrl, true, 0, imageUrl, null, 0));
        shareInfoMap.put("pengyou",
                new ShareInfo(4, title, content, shareUrl, true, 0, imageUrl, null, 0));

        // Nothing happens after sharing ends, whatever platform or outcome is reported.
        CommonShareUtil.shareUrl(shareType, shareInfoMap, new ShareFinishCallback() {
            @Override
            public final void onFinish(int platform, int property) {
            }
        });
    }

    /**
     * 举报照片所有页面
     * @param fragment fragment
     * @param imageId image id
     */
    public static void reportScene(@Nullable NodeFragment fragment, String imageId) {
        if (fragment == null) {
            fragment = CC.getLastFragment();
        }
        if (fragment == null) return;

        // Built the same way as the share link but without a signature, e.g. image 42 gives
        // <real_scene_report base>?img_id=42.
        String reportUrl = ConfigerHelper.getInstance().getKeyValue("real_scene_report") + "?img_id=" + imageId;
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("url", reportUrl);
        // These four flags are the same in all three web-page helpers and turn off the extra right
        // button, the bottom bar, the loading animation and the no-rotate option.
        bundle.putBoolean("show_right_btn_for_other", false);
        bundle.putBoolean("show_bottom_bar", false);
        bundle.putBoolean("show_loading_anim", false);
        bundle.putBoolean("noRotate", false);
        fragment.startFragment(ExtendWebViewFragment.class, bundle);
    }

    /**
     * 我的照片相关页面
     * @param fragment fragment
     */
    public static void openPhotosPage(@Nullable NodeFragment fragment) {
        if (fragment == null) {
            fragment = CC.getLastFragment();
        }
        if (fragment == null) return;

        WebTemplateUpdateHelper updateHelper = new WebTemplateUpdateHelper(fragment.getContext());
        String photoUrl = updateHelper.getUrl("life/photos/index.html");
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("url", photoUrl);
        bundle.putBoolean("show_right_btn_for_other", false);
        bundle.putBoolean("show_bottom_bar", false);
        bundle.putBoolean("show_loading_anim", false);
        bundle.putBoolean("noRotate", false);
        // Opens in RealSceneExtendWebViewFragment, while reportScene uses the plain
        // ExtendWebViewFragment.
        fragment.startFragment(RealSceneExtendWebViewFragment.class, bundle);
    }

    /**
     * 活动相关页面
     * @param fragment fragment
     * @param activityItem 活动对象
     */
    public static void openActivityPage(@Nullable NodeFragment fragment, ActivityItem2 activityItem) {
        if (fragment == null) {
            fragment = CC.getLastFragment();
        }
        // A missing activity item makes the call do nothing, since its id is needed for the URL.
        if (fragment == null || activityItem == null) return;

        // The activity id is appended as act_id to the configured real_scene_activity base.
        String photoUrl = ConfigerHelper.getInstance().getKeyValue("real_scene_activity") + "?act_id=" + activityItem.id;
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("url", photoUrl);
        bundle.putBoolean("show_right_btn_for_other", false);
        bundle.putBoolean("show_bottom_bar", false);
        bundle.putBoolean("show_loading_anim", false);
        bundle.putBoolean("noRotate", false);
        fragment.startFragment(RealSceneExtendWebViewFragment.class, bundle);
    }
}
