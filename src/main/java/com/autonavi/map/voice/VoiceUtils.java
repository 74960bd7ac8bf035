/*
 * Static helpers for the voice search feature: matching recognized text against positive and
 * negative word lists from resources, copying voice request parameters into a POI search wrapper,
 * quoting keywords, building a bounding-box string, saving keywords to search history, and showing
 * dialogs that lead to location or network settings. pausePlayMusic and resumePlayMusic share the
 * static musicFocusHeld flag, so they are meant to run as a pair, pause first. The page checks ask
 * CC for the top fragment and test its type.
 */
package com.autonavi.map.voice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.db.helper.SearchHistoryHelper;
import com.autonavi.map.db.model.TipItem;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.voice.fragment.VoiceBaseFragment;
import com.autonavi.map.voice.fragment.VoiceMainFragment;
import com.autonavi.map.voice.fragment.VoiceSearchMapBaseFragment;
import com.autonavi.map.voice.fragment.VoiceSearchNodeBaseFragment;
import com.autonavi.map.search.voice.model.VoiceRequestParams;
import com.autonavi.map.voice.widget.VoiceTitle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.map.DPoint;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.search.model.PoiSearchUrlWrapper;
import com.autonavi.minimap.widget.CustomDialog;
import com.autonavi.plugin.PluginManager;

import java.util.Date;

public final class VoiceUtils {
    /**
     * Set only when the focus request in pausePlayMusic returns 1 and cleared by resumePlayMusic,
     * so focus is abandoned only if it was obtained; the flag is shared by every caller in the
     * process.
     */
    private static boolean musicFocusHeld = false;
    public static int nTimes = 0;

    /**
     * Constructing one captures the current call stack as any Exception does; printStack logs its
     * toString() at info level under the stored tag.
     */
    public static class VoiceStackPrinter extends Exception {
        private static final long serialVersionUID = 1;
        private final String mTag;

        public VoiceStackPrinter(String tag) {
            this.mTag = tag;
        }

        public void printStack() {
            Logs.i(this.mTag, toString());
        }
    }

    public static boolean isPositiveValue(Context context, String text) {
        return containsValueInArray(context, text, R.array.positive_values);
    }

    public static boolean isNegativeValue(Context context, String text) {
        return containsValueInArray(context, text, R.array.negative_values);
    }

    /**
     * Case-insensitive exact match against each entry of the string-array resource; null or empty
     * input returns false without loading the resource. For example "YES" matches an entry "yes",
     * but "yes please" does not.
     */
    private static boolean containsValueInArray(Context context, String value, int arrayId) {
        boolean found = false;
        if (!TextUtils.isEmpty(value)) {
            String[] stringArray = context.getResources().getStringArray(arrayId);
            int length = stringArray.length;
            int index = 0;
            while (index < length) {
                if (!value.equalsIgnoreCase(stringArray[index])) {
                    index++;
                } else {
                    return true;
                }
            }
        }
        return found;
    }

    /**
     * True for null, empty or one-character results: "a" counts as short, "ab" does not.
     */
    public static boolean isRecognizeResultShort(String result) {
        return TextUtils.isEmpty(result) || result.length() == 1;
    }

    /**
     * Copies the request fields one by one into a new wrapper; the page number is copied and then
     * set to 1, so the wrapper always asks for page 1.
     */
    public static PoiSearchUrlWrapper getUrlWrapperByVoiceParams(VoiceRequestParams voiceRequestParams) {
        PoiSearchUrlWrapper poiSearchUrlWrapper = new PoiSearchUrlWrapper();
        poiSearchUrlWrapper.keywords = voiceRequestParams.keywords;
        poiSearchUrlWrapper.query_type = voiceRequestParams.query_type;
        poiSearchUrlWrapper.pagenum = voiceRequestParams.pagenum;
        poiSearchUrlWrapper.city = voiceRequestParams.city;
        poiSearchUrlWrapper.geoobj = voiceRequestParams.geoobj;
        poiSearchUrlWrapper.user_loc = voiceRequestParams.user_loc;
        poiSearchUrlWrapper.user_city = voiceRequestParams.user_city;
        poiSearchUrlWrapper.pagenum = 1;
        poiSearchUrlWrapper.superid = voiceRequestParams.superid;
        poiSearchUrlWrapper.search_operate = voiceRequestParams.search_operate;
        poiSearchUrlWrapper.interior_scene = voiceRequestParams.interior_scene;
        poiSearchUrlWrapper.interior_poi = voiceRequestParams.interior_poi;
        poiSearchUrlWrapper.interior_floor = voiceRequestParams.interior_floor;
        poiSearchUrlWrapper.longitude = voiceRequestParams.longitude;
        poiSearchUrlWrapper.latitude = voiceRequestParams.latitude;
        return poiSearchUrlWrapper;
    }

    /**
     * Builds and shows the dialog at once; the dismiss listener is attached only when it is
     * non-null.
     */
    public static void showOpenGpsDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        CustomDialog customDialog = new CustomDialog(activity);
        customDialog.setDlgTitle(R.string.caution).setMsg(R.string.voice_open_gps_tips).setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                customDialog.dismiss();
                try {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    intent.setFlags(268435456);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastHelper.showToast(PluginManager.getApplication().getString(R.string.error_fail_to_open_setting));
                } catch (Exception e2) {
                    CatchExceptionUtil.normalPrintStackTrace(e2);
                }
            }
        }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            }
        });
        if (onDismissListener != null) {
            customDialog.setOnDismissListener(onDismissListener);
        }
        customDialog.show();
    }

    /**
     * Skips empty keywords and the localized "my location" phrase, so picking the current position
     * never lands in history; any other keyword is saved as a TipItem stamped with the current
     * time.
     */
    public static void recordToHistory(Context context, String keyword) {
        if (!TextUtils.isEmpty(keyword) && !keyword.equals(context.getResources().getString(R.string.voice_text_my_location))) {
            TipItem tipItem = new TipItem();
            tipItem.setName(keyword);
            tipItem.setTime(new Date());
            SearchHistoryHelper.getInstance(context).saveTipItem(tipItem);
        }
    }

    /**
     * Adds a double quote at each end that lacks one and returns an empty string for null or empty
     * text. Traced: abc gives "abc", "abc also gives "abc", and a lone " comes back unchanged
     * because it both starts and ends with a quote.
     */
    public static String getQouteString(String text) {
        String quoted = "";
        if (TextUtils.isEmpty(text)) {
            return quoted;
        }
        if (!text.startsWith("\"")) {
            quoted = new StringBuilder().append(quoted).append("\"").toString();
        }
        quoted = new StringBuilder().append(quoted).append(text).toString();
        if (!text.endsWith("\"")) {
            quoted = new StringBuilder().append(quoted).append("\"").toString();
        }
        return quoted;
    }

    /**
     * Converts the rect's left/top and right/bottom corners with PixelsToLatLong, passing 20 as
     * the third argument, and joins them as x1|y1|x2|y2; a null rect or a null result for either
     * corner yields an empty string.
     */
    public static String getGeoObj(Rect rect) {
        StringBuilder stringBuilder = new StringBuilder();
        if (rect != null) {
            DPoint PixelsToLatLong = VirtualEarthProjection.PixelsToLatLong(rect.left, rect.top, 20);
            DPoint PixelsToLatLong2 = VirtualEarthProjection.PixelsToLatLong(rect.right, rect.bottom, 20);
            if (!(PixelsToLatLong == null || PixelsToLatLong2 == null)) {
                stringBuilder.append(PixelsToLatLong.x).append("|").append(PixelsToLatLong.y).append("|").append(PixelsToLatLong2.x).append("|").append(PixelsToLatLong2.y);
            }
        }
        return stringBuilder.toString();
    }

    public static void pausePlayMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // The request passes no listener, so this code is never told when focus is later lost; the
        // flag records only a result of 1.
        if (audioManager != null && audioManager.requestAudioFocus(null, 3, 1) == 1) {
            musicFocusHeld = true;
        }
    }

    public static void resumePlayMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Clears the flag before abandoning focus, so a second resume call without a new pause
        // does nothing.
        if (audioManager != null && musicFocusHeld) {
            musicFocusHeld = false;
            audioManager.abandonAudioFocus(null);
        }
    }

    public static void showNoNetDialog(Context context) {
        // Shows nothing unless CC reports the default fragment.
        if (CC.isDefaultFragment()) {
            NodeAlertDialogFragment.Builder builder = new NodeAlertDialogFragment.Builder(context);
            builder.setTitle(R.string.voice_no_net_tip);
            builder.setPositiveButton(R.string.voice_set, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                    // Open the system settings screen so the user can enable a network
                    if (Build.VERSION.SDK_INT > 10) {
                        context.startActivity(new Intent("android.settings.SETTINGS"));
                    } else {
                        context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                    }
                }
            });
            builder.setNegativeButton(R.string.Cancel, new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
                @Override
                public final void onClick(NodeAlertDialogFragment nodeAlertDialogFragment) {
                }
            });
            CC.startAlertDialogFragment(builder);
        }
    }

    /**
     * Only the leading character is checked: abc becomes "abc", "abc stays as it is, and abc"
     * becomes "abc"" with a doubled closing quote. A null title or empty text leaves the title
     * untouched.
     */
    public static void formatVoiceTitleText(VoiceTitle voiceTitle, String text) {
        if (!(TextUtils.isEmpty(text) || voiceTitle == null)) {
            if (!text.startsWith("\"")) {
                text = "\"" + text + "\"";
            }
            voiceTitle.setText(text);
        }
    }

    /**
     * Looks only at the fragment on top of CC's stack; a null top fragment counts as not a voice
     * page.
     */
    public static boolean isVoicePageOfCurrentPage() {
        boolean isVoicePage = false;
        NodeFragment lastFragment = CC.getLastFragment();
        if (lastFragment != null && ((lastFragment instanceof VoiceBaseFragment) || (lastFragment instanceof VoiceSearchMapBaseFragment) || (lastFragment instanceof VoiceSearchNodeBaseFragment))) {
            isVoicePage = true;
        }
        return isVoicePage;
    }

    public static String getAutoTestKeyWord(Context context) {
        return null;
    }

    public static String getAutoTestKeyWordTwiceTask(Context context) {
        return null;
    }

    public static long getAutoTestDelayTime() {
        // Picks a random delay from 0 up to but not including 5000, cut to a whole number by the
        // long cast, and logs it before returning.
        long random = (long) (Math.random() * 1000.0d * 5.0d);
        Logs.i("VoiceAutoTestDelayTime", String.valueOf(random));
        return random;
    }

    public static boolean isVoiceMainFragment() {
        boolean isMainPage = false;
        NodeFragment lastFragment = CC.getLastFragment();
        // True only when the top fragment is a VoiceMainFragment or a subclass of it.
        if (!(lastFragment == null || !(lastFragment instanceof VoiceMainFragment))) {
            isMainPage = true;
        }
        return isMainPage;
    }
}
