/*
 * Reports failures to load dex classes, resources or native libraries. Creating the listener
 * starts a background upload of any collected native-library files. needShowErrorReportDialog
 * decides from the cause chain whether InstallErrorActivity should be shown, and
 * showErrorReportDialog launches it. The activity takes the user's description, uploads it through
 * uploadErrorReport with itself as the UploadCallback, and its onFinished ends the process once
 * the upload completes or fails.
 */
package com.autonavi.minimap;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.adcode.model.AdCity;
import com.autonavi.common.CC;
import com.autonavi.common.Callback;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.tool.CrashLogUtil;
import com.autonavi.common.tool.OnInstallErrorListener;
import com.autonavi.common.tool.SoCollector;
import com.autonavi.common.tool.Utils;
import com.autonavi.common.utils.FileUtil;
import com.autonavi.minimap.basemap.errorback.requestor.AosSnsErrorReportRequestor;
import com.autonavi.minimap.controller.AppManager;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.plugin.app.PageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责安装dex和so包异常的监控信息上报等
 *
 */
public final class OnInstallErrorListenerImpl implements OnInstallErrorListener {

    /**
     * Runs the upload on a new thread named "uploadEso" and returns it already started. When a
     * callback is given, each path through run finishes by calling onFinished.
     */
    private static Thread uploadErrorReport(final UploadCallback callback, final String description) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    File file = null;
                    // The zip attachment is built only on Wi-Fi; otherwise file stays null and
                    // only the description can be sent.
                    if (CC.isWifiConnected()) {
                        File suggestFile = new File(CrashLogUtil.getErrorSoUploadDir(), "errorsoupload.jpg");
                        if (!suggestFile.getParentFile().exists()) {
                            suggestFile.getParentFile().mkdirs();
                        }
                        // The zip goes to "errorsoupload.jpg" with 2 * 1024 * 1024 = 2097152 as
                        // the second argument, and it is attached only if zipErrorSo returns true.
                        if (SoCollector.zipErrorSo(suggestFile, 2 * 1024 * 1024)) {
                            file = suggestFile;
                        }
                    }

                    // With an empty or null description and no zip there is nothing to send. For
                    // example, the constructor's call with "" while off Wi-Fi only reaches the
                    // else branch.
                    if (!TextUtils.isEmpty(description) || file != null) {
                        AosSnsErrorReportRequestor requestor = new AosSnsErrorReportRequestor(
                                CC.getApplication());
                        requestor.AddBasicParameter(description, null, "1004", null);
                        requestor.addRequestEnity("type", "1004");
                        requestor.addRequestEnity("sourcepage", "13");
                        requestor.addRequestEnity("errortype", "0");
                        requestor.addRequestEnity("subtype", "代码错误");
                        requestor.addRequestEnity("error_id", "1309");
                        if (!TextUtils.isEmpty(CC.getAccount().getUid())) {
                            requestor.addRequestEnity("userid", CC.getAccount().getUid());
                        }
                        // A failed position lookup is swallowed and leaves both values 0, which
                        // skips the location fields below.
                        int x = 0, y = 0;
                        try {
                            GeoPoint position = CC.getLatestPosition();
                            x = position.x;
                            y = position.y;
                        } catch (Exception e) {
                        }
                        // Location fields are sent only when both coordinates are non-zero;
                        // dpoint.x becomes longitude and dpoint.y latitude.
                        if (x != 0 && y != 0) {
                            try {
                                DPoint dpoint = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
                                AdCity city = AppManager.getInstance().getAdCodeInst().getAdCity(x, y);
                                requestor.addRequestEnity("longitude", "" + dpoint.x);
                                requestor.addRequestEnity("latitude", "" + dpoint.y);
                                if (city != null) {
                                    requestor.addRequestEnity("adcode",
                                            String.valueOf(city.getCityAdcode()));
                                }
                            } catch (Exception e) {
                            }
                        }
                        Map<String, ?> param = requestor.GetParams();
                        // The requestor's parameters are copied into a new map so the file entries
                        // can be added to the copy.
                        Map<String, Object> params = new HashMap<String, Object>(param);
                        if (file != null) {
                            ArrayList<String> fileList = new ArrayList<String>();
                            fileList.add(file.getPath());
                            File postFile = null;
                            Map<String, Object> photos = new HashMap<String, Object>();
                            if (fileList.size() > 0) {
                                String index = "";
                                // The first file is keyed "picture" and later ones "picture1",
                                // "picture2" and so on; with the single zip here the key is always
                                // "picture".
                                for (int i = 0; i < fileList.size(); i++) {
                                    if (!TextUtils.isEmpty(fileList.get(i))) {
                                        postFile = new File(fileList.get(i));
                                        if (i != 0) {
                                            index = String.valueOf(i);
                                        }
                                        photos.put("picture" + index, postFile);
                                    }
                                }
                            }
                            params.putAll(photos);
                        }
                        String url = requestor.getURL();
                        CC.post(new Callback<String>() {

                            @Override
                            public void callback(String o) {
                                // The upload directory is deleted only when the response text
                                // contains "Successful"; otherwise its files are kept.
                                if (o != null) {
                                    if (o.contains("Successful")) {
                                        FileUtil.deleteFolder(CrashLogUtil.getErrorSoUploadDir());
                                    }
                                }
                                if (callback != null) {
                                    callback.onFinished();
                                }
                            }

                            @Override
                            public void error(Throwable t, boolean isCallbackError) {
                                if (callback != null) {
                                    callback.onFinished();
                                }
                            }
                        }, url, params);
                    } else {
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }
        };
        Thread thread = new Thread(runnable, "uploadEso");
        thread.start();
        return thread;
    }

    @Override
    public boolean needShowErrorReportDialog(Throwable e) {
        // Walks the exception and its causes until getCause returns null. For example, a
        // RuntimeException wrapping an UnsatisfiedLinkError yields true.
        boolean needShow = false;
        while (e != null) {
            if (((e instanceof ClassNotFoundException) || (e instanceof NoClassDefFoundError)
                    || (e instanceof Resources.NotFoundException) || (e instanceof UnsatisfiedLinkError))) {
                needShow = true;
                break;
            }
            e = e.getCause();
        }
        return needShow;
    }

    @Override
    public void showErrorReportDialog(Throwable e) {
        Activity topActivity = CC.getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, InstallErrorActivity.class);
            // NEW_TASK with CLEAR_TASK starts the dialog in a fresh task, replacing the activities
            // of that task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            topActivity.startActivity(intent);
            // On the main thread the process exits right after starting the dialog; on other
            // threads it keeps running. With no top activity, a RuntimeException is thrown
            // instead.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                System.exit(0);// 在主线程的时候退出
            }
        } else {
            throw new RuntimeException("getTopActivity == null");
        }
    }

    /**
     * Each construction starts an upload with an empty description and no callback, so any zip
     * sent here never exits the process.
     */
    public OnInstallErrorListenerImpl() {
        uploadErrorReport(null, "");
    }

    /**
     * Every way out of this dialog sends a report, and the process exits when that upload calls
     * onFinished.
     */
    public static class InstallErrorActivity extends Activity implements UploadCallback {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PageHelper.setLastActivity(this);
            // Taps outside the dialog do not close it.
            setFinishOnTouchOutside(false);
            setTheme(R.style.install_error_theme);
            setContentView(R.layout.install_error_report_dlg);
            TextView tvTips = (TextView) findViewById(R.id.tv_error_report_tips);
            final EditText descEdit = (EditText) findViewById(R.id.et_error_detail__content);
            tvTips.setText(Html.fromHtml(getResources().getString(R.string.dumpcrash_dialog_text_desc)));
            // Tapping the tips opens the URL from the string resource in another activity and also
            // sends the report.
            tvTips.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        Intent errorIntent = new Intent("android.intent.action.VIEW");
                        errorIntent.setData(Uri.parse(getResources().getString(R.string.dumpcrash_dialog_text_baseurl)));
                        errorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CC.getApplication().startActivity(errorIntent);
                        sendReportAndHide(descEdit.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendReportAndHide(descEdit.getText().toString());
                }
            });
            findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendReportAndHide(descEdit.getText().toString());
                }
            });
        }

        /**
         * Moves the app to the background before the upload thread starts.
         */
        private void sendReportAndHide(String description) {
            Utils.moveCurrentActivityToBack();
            uploadErrorReport(this, description);
        }

        @Override
        public void finish() {
            // Closing the dialog, for example with Back, sends a null description, so a report
            // goes out only if a Wi-Fi zip was built.
            sendReportAndHide(null);
            super.finish();
        }

        @Override
        public void onFinished() {
            // Runs on the upload thread and ends the whole process.
            System.exit(0);
        }
    }

    /**
     * Implemented by InstallErrorActivity, which receives onFinished when its upload ends.
     */
    interface UploadCallback {

        void onFinished();
    }
}
