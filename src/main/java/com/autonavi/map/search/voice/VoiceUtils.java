/*
 * Static helpers for voice search: checking text against a string-array resource, a dialog that
 * leads to the location settings screen, saving a keyword to search history, and an exception
 * whose only use is logging the current call stack.
 */
package com.autonavi.map.search.voice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.widget.CustomDialog;

import java.util.Date;

import unnamed.SearchPoi;

/**
 * 语音搜索帮助类
 */
public final class VoiceUtils {

    /**
     * 是否包含某字符串
     *
     * @param context  上下文
     * @param info     要处理的字符串
     * @param arrayRes 资源id
     * @return 是否包含某字符串
     */
    public static boolean containsString(Context context, String info, int arrayRes) {
        // Null or empty text gives false without loading the resource; otherwise true only when an
        // array entry is exactly equal.
        boolean result = false;
        if (!TextUtils.isEmpty(info)) {
            String[] stringArray = context.getResources().getStringArray(arrayRes);
            for (String s : stringArray) {
                if (info.equals(s)) {
                    return true;
                }
            }
        }
        return result;
    }

    // 显示已关闭GPS对话框
    public static void showGpsDialog(final Activity activity,
                                     DialogInterface.OnDismissListener onDismissListener) {
        // OK dismisses the dialog and opens the location settings screen as a new task; if no
        // activity can handle it, a tip is shown, and any other exception is printed.
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setDlgTitle(R.string.caution)
                .setMsg(R.string.voice_open_gps_tips)
                .setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            CC.showTips("打开设置失败");
                        } catch (Exception e) {
                            CatchExceptionUtil.normalPrintStackTrace(e);
                        }
                    }
                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // do nothing
            }
        });
        // The dismiss listener is optional; when it is null, the dialog is shown without one.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        dialog.show();
    }

    /**
     * Stores the keyword with the current time as a history tip item; the network error path uses
     * this so a failed search is still recorded.
     */
    public static void saveSearchHistory(Context context, String keyword) {
        SearchPoi poiItem = new SearchPoi();
        poiItem.name = keyword;
        poiItem.time = new Date();
        SearchHistoryHelper.getInstance(context).saveTipItem(poiItem);
    }

    /**
     * Never thrown: the stack trace captured when it is constructed is written to the debug log by
     * printStack under the given tag.
     */
    public static class StackPrinter extends Exception {
        private static final long serialVersionUID = 1L;
        private final String mTag;

        public StackPrinter(String tag) {
            mTag = tag;
        }

        public void printStack() {
            Log.d(mTag, "print stack", this);
        }
    }
}
