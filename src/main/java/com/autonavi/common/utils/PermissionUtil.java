/*
 * Checks Android runtime permissions and the write-settings and overlay permissions, and asks for
 * any that are missing. CheckSelfPermission uses addPermission and hasSelfPermission to collect
 * the ungranted permissions. If the Activity implements IPermissionRequestListener, it hands that
 * Activity the caller's PermissionRequestCallback, then asks the platform for the missing
 * permissions. When nothing is missing, the callback runs at once. The settings-page checks open
 * the matching system screen instead, each under its own request code. Below API level 23, as
 * decided by isMNC, every check reports the permission as held, and SwitchToMessage and
 * BuildWarning turn permission names into a localized prompt.
 */
package com.autonavi.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.autonavi.minimap.custom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断当前手机的Android版本，确定是否请求权限
 */
public abstract class PermissionUtil {
    static final String TAG = "PermissionUtil";
    /**
     * Default request code that the shorter CheckSelfPermission overloads pass to
     * requestPermissions; the Activity receives the result under this code.
     */
    public static final int PERMISSIONSREQUEST = 1;
    public static final int PERMISSIONSREQUEST_INIT = 2;
    /**
     * Request codes for startActivityForResult when the write-settings or overlay page is opened
     * from an Activity, so its result handler can tell the two pages apart.
     */
    public static final int PERMISSION_REQUEST_CODE_WRITE_SETTINGS = 1701;
    public static final int PERMISSION_REQUEST_CODE_OVERLAY = 1702;

    /**
     * These display names are resolved through ResUtil once, when the class is first loaded, and
     * stay fixed for the life of the process.
     */
    private final static String PERMISSION_CAMERA      = ResUtil.getString(PermissionUtil.class, R.string.permission_camera);
    private final static String PERMISSION_PHONE       = ResUtil.getString(PermissionUtil.class, R.string.permission_phone);
    private final static String PERMISSION_LOCATION    = ResUtil.getString(PermissionUtil.class, R.string.permission_location);
    private final static String PERMISSION_AUDIO       = ResUtil.getString(PermissionUtil.class, R.string.permission_audio);
    private final static String PERMISSION_STORAGE     = ResUtil.getString(PermissionUtil.class, R.string.permission_storage);
    private final static String PERMISSION_CONTACTS    = ResUtil.getString(PermissionUtil.class, R.string.permission_contacts);
    private final static String PERMISSION_SEND_SMS    = ResUtil.getString(PermissionUtil.class, R.string.permission_send_sms);
    private final static String PERMISSION_READ_SMS    = ResUtil.getString(PermissionUtil.class, R.string.permission_read_sms);

    /**
     * A public, mutable array of three permissions.
     */
    public static String[] permissionInit = new String[]{
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE
    };
    /**
     * 权限/权限组转中文，用于向用户提示。
     *
     * @param per 权限/权限组
     * @return  对应中文显示
     */
    private static String SwitchToMessage(String per) {
        // An unknown permission name leaves ret empty, so it adds an empty segment to
        // BuildWarning's text. The checks run independently, but the compared names are distinct,
        // so at most one matches.
        String ret = "";
        if (per.equals(Manifest.permission.CAMERA))
        {
            ret = PERMISSION_CAMERA;
        }
        if (per.equals(Manifest.permission.READ_PHONE_STATE))
        {
            ret = PERMISSION_PHONE;
        }
        if (per.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            ret = PERMISSION_LOCATION;
        }
        if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            ret = PERMISSION_STORAGE;
        }
        if (per.equals(Manifest.permission.RECORD_AUDIO))
        {
            ret = PERMISSION_AUDIO;
        }
        if (per.equals(Manifest.permission.READ_CONTACTS))
        {
            ret = PERMISSION_CONTACTS;
        }
        if (per.equals(Manifest.permission.READ_SMS))
        {
            ret = PERMISSION_READ_SMS;
        }
        if (per.equals(Manifest.permission.SEND_SMS))
        {
            ret = PERMISSION_SEND_SMS;
        }
        return ret;
    }

    /**
     * 设置提示内容。
     *
     * @param mPermissions 拒绝的权限/权限组
     * @return 显示内容
     */
    public static String BuildWarning(List<String> mPermissions) {
        // An empty list returns an empty string rather than the template. Otherwise the display
        // names are joined with the localized splitter and placed into the tip template with
        // String.format. For example, camera and location give the camera name, the splitter, then
        // the location name, inside the template.
        if (mPermissions.size() > 0) {
            String splitter = ResUtil.getString(PermissionUtil.class, R.string.permission_tip_splitter);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mPermissions.size(); ++i) {
                if (i != 0) {
                    sb.append(splitter);
                }
                sb.append(SwitchToMessage(mPermissions.get(i)));
            }
            return String.format(ResUtil.getString(PermissionUtil.class, R.string.permission_tip), sb.toString());
        }
        return "";
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasSelfPermission(Context context, String permission) {
        // On API 23 and above the platform answers. Below that the permission counts as granted,
        // since those versions grant permissions at install time.
        if (isMNC() && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * 检查是否已具有全部权限
     *
     * @param context 上下文
     * @param permissions 需要检查的权限集合
     * @return true 表示全部权限均已授予
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasSelfPermission(Context context, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array returns true.
        if (isMNC()) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 检测是否具有权限，没有则申请，不提供回调
     *
     * @return true 表示现在有相关权限，false 表示权限申请中，请勿继续相关操作
     */
    public static boolean CheckSelfPermission(Activity activity, String[] permissions)
    {
        // Passes no callback, so the caller learns the outcome only from the return value; the
        // request result goes to the Activity under PERMISSIONSREQUEST.
        return CheckSelfPermission(activity, permissions, null, PERMISSIONSREQUEST);
    }

    /**
     * 检测是否具有权限，没有则申请；已具有权限时立即调用PermissionRequestCallback.callback(true)
     *
     * @return true 表示现在有相关权限，false 表示权限申请中，请勿继续相关操作
     */
    public static boolean CheckSelfPermission(Activity activity, String[] permissions, PermissionRequestCallback requestCallback)
    {
        return CheckSelfPermission(activity, permissions, requestCallback, PERMISSIONSREQUEST);
    }


    /**
     * 检测是否具有权限，没有则以指定的requestCode申请；已具有权限时立即调用PermissionRequestCallback.callback(true)
     *
     * @return true 表示现在有相关权限，false 表示权限申请中，请勿继续相关操作
     */
    @TargetApi(23)
    public static boolean CheckSelfPermission(Activity activity, String[] permissions, PermissionRequestCallback requestCallback, int permissionsrequest)
    {
        // result stays true only if every requested permission is already granted.
        boolean result = true;

        List<String> mPermissions = new ArrayList<>();
        List<String> permissionsShowReason = new ArrayList<>();
        for (int i = 0; i < permissions.length ; i++) {
            String permission = permissions[i];
            if (!addPermission(activity, mPermissions, permission))//false表示未授权且不再显示申请理由
            {
                String temp = PermissionUtil.SwitchToMessage(permission);
                if (TextUtils.isEmpty(temp)) {
                    temp = "";
                }
                permissionsShowReason.add(temp);
            }
        }

        // Any missing permission makes the call asynchronous: the method returns false and the
        // outcome arrives later through the Activity. The callback is registered before
        // requestPermissions so the Activity holds it when the result comes. An Activity that does
        // not implement IPermissionRequestListener never passes the result to requestCallback.
        if (mPermissions.size() > 0)
        {
            result = false;
            //申请结果通过Activity设置的回调返回
            if (activity instanceof IPermissionRequestListener) {
                ((IPermissionRequestListener) activity).setPermissionRequestListener(requestCallback);
            }
            mPermissions.size();
            // Only the missing permissions are requested, in the order the caller gave; already
            // granted ones are left out.
            activity.requestPermissions(mPermissions.toArray(new String[mPermissions.size()]), permissionsrequest);
        }
        // When everything is held, the callback runs synchronously on the caller's thread before
        // the method returns true.
        if (result && null != requestCallback) {
            requestCallback.callback(true);
        }
        return result;
    }

    /**
     * Shows the message as a long toast only; there is no dialog or button.
     */
    private static void showMessageOKCancel(final String message)
    {
        ToastHelper.showLongToast(message);
    }

    /**
     * 是否开启写设置权限
     */
    public static boolean hasWritingPermission(Context context)
    {
        // Below API 23 the write-settings check always passes.
        if(!isMNC())return true;
        return Settings.System.canWrite(context);
    }

    /**
     * 检测是否有权限修改系统设置，没有则自动跳转申请，需要等待适当的回调；
     *
     * @return true 表示现在有相关权限，false 表示权限申请中，请勿继续相关操作
     */
    public static boolean  CheckWritingPermission(Context context)
    {
        boolean result = true;
        try {
            // Opening the system page does not wait for the user, so false tells the caller to
            // stop and wait for the page's result.
            if (isMNC() && !Settings.System.canWrite(context)) {
                ToastHelper.showLongToast(ResUtil.getString(PermissionUtil.class, R.string.permission_tip_write_settings));
                Uri selfPackageUri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, selfPackageUri);
                // An Activity starts the page for a result under
                // PERMISSION_REQUEST_CODE_WRITE_SETTINGS. Any other context has no result channel
                // and must add FLAG_ACTIVITY_NEW_TASK, which the platform requires when an
                // activity is started outside an Activity.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, PERMISSION_REQUEST_CODE_WRITE_SETTINGS);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                result = false;
            }
        } catch (Exception e) {
            // Any failure, such as no activity handling the settings intent, is printed and
            // reported as not permitted.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean  hasOverlayPermission(Context context)
    {
        if(!isMNC())return true;
        return Settings.canDrawOverlays(context);
    }

    /**
     * Unlike CheckWritingPermission, this method takes a callback. It runs at once when overlays
     * are already allowed; otherwise it is handed to the Activity for the page result.
     */
    public static boolean  CheckOverlayPermission(Context context, PermissionRequestCallback requestCallback) {
        boolean result = true;
        try {
            if (isMNC() && !Settings.canDrawOverlays(context)) {
                ToastHelper.showLongToast(ResUtil.getString(PermissionUtil.class, R.string.permission_tip_overlay));
                Uri selfPackageUri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, selfPackageUri);
                // The callback is forwarded only when the context is an Activity that implements
                // IPermissionRequestListener and a callback exists. In every other case the page
                // opens without a result and this code never invokes requestCallback for it.
                if (context instanceof Activity && context instanceof IPermissionRequestListener && requestCallback != null) {
                    ((IPermissionRequestListener) context).setPermissionRequestPageListener(requestCallback);
                    ((Activity) context).startActivityForResult(intent, PERMISSION_REQUEST_CODE_OVERLAY);
                } else {
                    // An Activity without the listener still starts the page normally and needs no
                    // new-task flag.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        // result is still true here only when no page was opened and nothing threw.
        if (result && null != requestCallback) {
            requestCallback.callback(true);
        }
        return result;
    }

    /**
     * Any missing permission is appended to the list. The method returns false only when the
     * permission is missing and shouldShowRequestPermissionRationale is false; the platform
     * reports false both before the first request and after the user chose not to be asked again.
     */
    private static boolean addPermission(Activity activity, List<String> permissions, String permission)
    {
        if (!PermissionUtil.hasSelfPermission(activity, permission)) {
            //如果应用没有获得对应权限,则添加到列表中,准备请求
            permissions.add(permission);
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        else
        {
            //已授权
            return true;
        }
        return true;
    }

    /**
     * Subclasses override run for the granted path and reject for the denied path; both do nothing
     * by default.
     */
    public static class PermissionRequestCallback
    {
        protected void reject()
        {

        }

        /**
         * The no-argument form reports success, so it ends in run.
         */
        public void callback(){
            callback(true);
        }
        /**
         * 申请结果回调
         * */
        public void callback(boolean success)
        {
            if (success) {
                run();
            }
            else {
                reject();
            }
        }

        protected void run()
        {

        }
    }

    /**
     * Activity需要实现的接口
     */
    public interface IPermissionRequestListener
    {
        //普通权限的回调
        void setPermissionRequestListener(PermissionRequestCallback l);

        //打开设置页的权限回调
        void setPermissionRequestPageListener(PermissionRequestCallback l);
    }

    /**
     * API level 23 is where runtime permission checks and the settings-page permissions begin;
     * every check in this class reports granted below it.
     */
    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= 23;
    }

}
