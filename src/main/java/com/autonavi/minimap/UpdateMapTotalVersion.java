package com.autonavi.minimap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CommonUtils;
import com.autonavi.minimap.custom.R;

import java.io.File;

import unnamed.Md5Verifier;

/**
 * The app update: the saved update info (Md5Verifier), the downloaded package of the new version,
 * and the dialog that offers it (forced updates cannot be declined).
 */
public class UpdateMapTotalVersion {

    /** No newer version known. */
    public static final int STATE_NONE = 0;
    /** A newer version can be downloaded. */
    public static final int STATE_DOWNLOADABLE = 1;
    /** The newer version's package is downloaded. */
    public static final int STATE_DOWNLOADED = 2;

    /** What the server said about the newest version. */
    public static class UpdateInfo {
        public String version;
        public String desc;
        public String downloadUrl;
        public String md5;
    }

    private final Activity activity;
    public UpdateInfo updateInfo;
    public int updateState;
    public volatile boolean released;
    /** Installs the package when its download completes. */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!released && updateInfo != null) {
                updateState = getUpdateState(updateInfo);
                installLocalApk(updateInfo, false, false);
            }
        }
    };

    public UpdateMapTotalVersion(Activity activity) {
        this.activity = activity;
        CC.getApplication().registerReceiver(receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    }

    private static File apkFileOf(UpdateInfo info) {
        return new File(CC.getApplication().getExternalFilesDir(null), "update_" + info.version + ".apk");
    }

    public static int getUpdateState(UpdateInfo info) {
        if (info == null || TextUtils.isEmpty(info.version) || info.version.equals(CommonUtils.getAppVersionName())) {
            return STATE_NONE;
        }
        return apkFileOf(info).isFile() ? STATE_DOWNLOADED : STATE_DOWNLOADABLE;
    }

    /** Checks the saved update info; "check" (asked by the user) also offers an update found. */
    public void checkVersion(String from) {
        try {
            updateInfo = Md5Verifier.loadUpdateInfo();
        } catch (Exception e) {
            updateInfo = null;
        }
        updateState = getUpdateState(updateInfo);
        if (updateState != STATE_NONE && "check".equals(from)) {
            prepareDownload(updateInfo.downloadUrl);
            if (!installLocalApk(updateInfo, false, false)) {
                showUpdateDialog(updateInfo, false, false);
            }
        }
    }

    public void updateAppAndMap() {
        checkVersion("auto");
    }

    public void prepareDownload(String url) {
        if (updateInfo != null && TextUtils.isEmpty(updateInfo.downloadUrl)) {
            updateInfo.downloadUrl = url;
        }
    }

    /** Offers the downloaded package for install; false when it is not downloaded. */
    public boolean installLocalApk(UpdateInfo info, boolean force, boolean silent) {
        File file = info == null ? null : apkFileOf(info);
        if (file == null || !file.isFile()) {
            return false;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(install);
        if (force) {
            activity.finish();
        }
        return true;
    }

    /** Offers the new version; the download goes to the system browser. */
    public void showUpdateDialog(final UpdateInfo info, final boolean force, boolean silent) {
        if (info == null || silent || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_new_version, info.version))
                .setMessage(info.desc)
                .setCancelable(!force)
                .setPositiveButton(R.string.button_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(info.downloadUrl)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
                        }
                        if (force) {
                            activity.finish();
                        }
                    }
                });
        if (!force) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.show();
    }
}
