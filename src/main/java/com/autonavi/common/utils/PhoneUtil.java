/*
 * Starts phone, SMS, browser and e-mail actions and sends SMS directly. It also finds the first
 * non-loopback IP address, builds a transformed Wi-Fi MAC string and a hyphen-free UUID, controls
 * audio focus and checks 11-digit mobile numbers. The dial and compose methods read the SIM state
 * from the passed context but launch their intents from CC.getTopActivity(), so nothing opens when
 * there is no top activity. sendSmsMessage goes through PermissionUtil.CheckSelfPermission and
 * sends only once SEND_SMS is granted. pauseBackgroundMusic and resumeBackgroundMusic share the
 * static audiomanage and ofc fields and are meant to be called in that order.
 */
package com.autonavi.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.autonavi.common.CC;
import com.autonavi.common.model.POI;
import com.autonavi.common.widget.CustomTelListDialog;
import com.autonavi.common.widget.PhoneListDialogAdapter;
import com.autonavi.minimap.custom.R;
import com.autonavi.plugin.PluginManager;
import com.autonavi.sdk.log.LogManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneUtil {
    /**
     * Overload without a POI, so log entries for P00064 carry an empty JSON object.
     */
    public static void showPhoneCallListDlg(List<String> phoneNumberList, final Activity context, final String fromPage) {
        showPhoneCallListDlg(null, phoneNumberList, context, fromPage);
    }

    /**
     * AudioManager cached on first use by either music method and kept for the rest of the
     * process.
     */
    static AudioManager audiomanage;
    /**
     * Listener of the current audio focus request; it is null when this class holds no focus.
     */
    static AudioManager.OnAudioFocusChangeListener ofc;

    /**
     * 弹出电话呼叫选择对话框
     *
     * @param context
     * @param fromPage 用于区分页面，日志使用
     */
    public static void showPhoneCallListDlg(final POI poi, List<String> phoneNumberList, final Activity context, final String fromPage) {
        // A null or empty list does nothing. A single number skips the dialog and goes straight to
        // the dialer; two or more open a pick list.
        if (null != phoneNumberList && phoneNumberList.size() > 0) {
            if (phoneNumberList.size() == 1) {
                // 只有一个电话号码的话，直接弹出拨号页面
                String number = phoneNumberList.get(0);
                // An entry may carry a prefix ending in '$'; only the part after the last '$' is
                // dialed, so "a$b$123" becomes "123".
                if (number.contains("$")) {
                    //去掉最后一个$及其之前的内容
                    number = number.substring(number.lastIndexOf("$") + 1);
                }
                makeCall(context, number);
            } else {
                final CustomTelListDialog dlg = new CustomTelListDialog(context);
                dlg.setAdapter(new PhoneListDialogAdapter(phoneNumberList, context));
                dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is dismissed before dialing so it does not stay on screen.
                        // Logging happens after makeCall, and fromPage must be non-null because
                        // equals is called on it.
                        dlg.dismiss();
                        String number = (String) dlg.getAdapter().getItem(position);
                        if (number.contains("$")) {
                            //去掉最后一个$及其之前的内容
                            number = number.substring(number.lastIndexOf("$") + 1);
                        }
                        PhoneUtil.makeCall(context, number);
                        if (fromPage.equals("P00005")) {
                            LogManager.actionLogV2(fromPage, "B006");
                        } else if (fromPage.equals("P00064")) {
                            try {
                                //日志 --->> POI ID、POI类别type、名称、所选条目itemId
                                JSONObject jo = new JSONObject();
                                // Without a POI an empty JSON object is still logged. JSON errors
                                // are swallowed, so logging cannot disturb the call that has
                                // already started.
                                if (poi != null) {
                                    jo.put("poiid", poi.getId());
                                    jo.put("type", poi.getType());
                                    jo.put("name", poi.getName());
                                    jo.put("itemId", position);
                                }
                                LogManager.actionLogV2(fromPage, "B001", jo);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                dlg.setCancleBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel logs only for the two known pages and then always dismisses the
                        // dialog.
                        if (fromPage.equals("P00005")) {
                            LogManager.actionLogV2(fromPage, "B007");
                        } else if (fromPage.equals("P00064")) {
                            try {
                                //日志 --->> POI ID、POI类别type、名称
                                JSONObject jo = new JSONObject();
                                if (poi != null) {
                                    jo.put("poiid", poi.getId());
                                    jo.put("type", poi.getType());
                                    jo.put("name", poi.getName());
                                }
                                LogManager.actionLogV2(fromPage, "B002", jo);
                            } catch (Exception e) {
                            }
                        }
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
        }
    }

    /**
     * Same single-number and pick-list flow as the POI overload, but with no action logging.
     */
    public static void showPhoneCallListDlg(ArrayList<String> phoneNumbers, final Activity activity, int stackTopPageId) {
        if (null != phoneNumbers && phoneNumbers.size() > 0) {
            if (phoneNumbers.size() == 1) {
                // 只有一个电话号码的话，直接弹出拨号页面
                String number = phoneNumbers.get(0);
                if (number.contains("$")) {
                    //去掉最后一个$及其之前的内容
                    number = number.substring(number.lastIndexOf("$") + 1);
                }
                makeCall(activity, number);
            } else {
                final CustomTelListDialog dlg = new CustomTelListDialog(activity);
                dlg.setAdapter(new PhoneListDialogAdapter(phoneNumbers, activity));
                dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dlg.dismiss();
                        String number = (String) dlg.getAdapter().getItem(position);
                        if (number.contains("$")) {
                            //去掉最后一个$及其之前的内容
                            number = number.substring(number.lastIndexOf("$") + 1);
                        }
                        PhoneUtil.makeCall(activity, number);
                    }
                });
                dlg.setCancleBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
        }
    }

    /**
     * 根据电话号码打开拨号页面
     *
     * @param context     context
     * @param phonenumber phonenumber
     */
    public static void makeCall(Context context, String phonenumber) {
        // Only three SIM states are handled: unknown and absent show a toast, and ready opens the
        // dialer. Any other state, such as a locked SIM, does nothing.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            // SIM 卡状态未知
            ToastHelper.showToast(context.getResources().getString(
                    R.string.call_message_unknow));
        } else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            // 无SIM卡提示插入SIM卡
            ToastHelper.showToast(context.getResources().getString(
                    R.string.tel_message_absent));
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            // SIM卡准备就绪
            Uri uri = Uri.parse("tel:" + phonenumber);
            // ACTION_DIAL only fills in the dialer and the user still places the call, so no call
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            Activity topActivity = CC.getTopActivity();
            if (topActivity != null) {
                try {
                    // A failure to start the dialer is printed and otherwise ignored.
                    topActivity.startActivity(intent);
                } catch (Exception e) {
                    CatchExceptionUtil.normalPrintStackTrace(e);
                }
            }
        }
    }

    /**
     * 编辑发送短信
     *
     * @param context    context
     * @param mgsContent mgsContent
     */
    public static void editSmsMessage(Context context, String mgsContent) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            // SIM 卡状态未知
            ToastHelper.showToast(context.getResources().getString(R.string.msg_message_unknow));
        } else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            // 无SIM卡提示插入SIM卡
            ToastHelper.showToast(context.getResources().getString(
                    R.string.tel_message_absent));
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            // An empty smsto: address leaves the recipient for the user to choose, and the
            // sms_body extra prefills the text. Unlike makeCall, startActivity is not wrapped, so
            // an exception from starting the activity reaches the caller.
            Uri smsToUri = Uri.parse("smsto:");
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            sendIntent.putExtra("sms_body", mgsContent);
            Activity topActivity = CC.getTopActivity();
            if (topActivity != null) {
                topActivity.startActivity(sendIntent);
            }
        }
    }

    /**
     * 编辑发送短信
     *
     * @param context    context
     * @param phone      phone
     * @param mgsContent mgsContent
     */
    public static void editSmsMessage(Context context, String phone,
                                      String mgsContent) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            // SIM 卡状态未知
            ToastHelper.showToast(context.getResources().getString(R.string.msg_message_unknow));
        } else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            // 无SIM卡提示插入SIM卡
            ToastHelper.showToast(context.getResources().getString(
                    R.string.tel_message_absent));
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            // The phone string is appended to the smsto: URI without any encoding.
            Uri smsToUri = Uri.parse("smsto:" + phone);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            sendIntent.putExtra("sms_body", mgsContent);
            Activity topActivity = CC.getTopActivity();
            if (topActivity != null) {
                topActivity.startActivity(sendIntent);
            }
        }
    }

    public static void sendSmsMessage(final Context context, final String telNum, final String msg) {
        // run fires only on a granted result. That happens immediately when SEND_SMS is already
        // held, or later if the top activity implements IPermissionRequestListener and forwards
        // the request result.
        PermissionUtil.PermissionRequestCallback requestCallback = new PermissionUtil.PermissionRequestCallback() {
            @Override
            public void run() {
                sendSmsMessage2(context, telNum, msg);
            }
        };
        // The permission is checked against the current top activity, not the passed context.
        PermissionUtil.CheckSelfPermission(CC.getTopActivity(), new String[]{Manifest.permission.SEND_SMS}, requestCallback);
    }

    /**
     * 发送短信
     *
     * @param context
     * @param telNum
     * @param msg
     */
    private static void sendSmsMessage2(Context context, String telNum, String msg) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();

        if (simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            // SIM 卡状态未知
            ToastHelper.showToast(context.getResources().getString(R.string.msg_message_unknow));
        } else if (simState == TelephonyManager.SIM_STATE_ABSENT) {
            // 无SIM卡提示插入SIM卡
            ToastHelper.showToast(context.getResources().getString(
                    R.string.tel_message_absent));
        } else if (simState == TelephonyManager.SIM_STATE_READY) {
            SmsManager smsManager = SmsManager.getDefault();
            List<String> divide = smsManager.divideMessage(msg); // 因为一条短信有字数限制，因此要将长短信拆分
            // Each part goes out as its own message with no sent or delivery intents, so success
            // or failure is never reported back, and a long text arrives as several messages.
            for (String text : divide) {
                smsManager.sendTextMessage(telNum, null, text, null, null);
            }
        }
    }

    /**
     * 打开浏览器
     *
     * @param context context
     * @param web     web
     */
    public static void gotoWeb(Context context, String web) {
        try {
            // Parse and launch failures, including no app for the URL, are caught and printed.
            Uri uri = Uri.parse(web);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Activity topActivity = CC.getTopActivity();
            if (topActivity != null) {
                topActivity.startActivity(intent);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /***
     * 调用email应用程序编写邮件
     *
     * @param context
     * @param text 邮件正文
     */
    public static void gotoEmail(Context context, String text) {
        try {
            // mailto: without an address lets the user fill in the recipients. Only a missing mail
            // app is caught, and it shows a toast.
            Uri uri = Uri.parse("mailto:");
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO, uri);
            mailIntent.putExtra(Intent.EXTRA_TEXT, text);
            Activity topActivity = CC.getTopActivity();
            if (topActivity != null) {
                topActivity.startActivity(mailIntent);
            }
        } catch (ActivityNotFoundException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            ToastHelper.showToast(PluginManager.getApplication().getString(
                    R.string.phoneutil_no_account_setup));
        }
    }

    /**
     * 获得本机第一个非回环的ip地址
     */
    public static String getLocalIpAddress() {
        // Interfaces and addresses are scanned in the order the platform returns them. The first
        // non-loopback address wins, whether IPv4, IPv6 or link-local. The method returns null
        // when there is none or the interfaces cannot be read.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            CatchExceptionUtil.normalPrintStackTrace(ex);
        }
        return null;
    }

    /**
     * Input has the form "aa:bb:...,n". Octets are processed from last to first, each bitwise
     * complemented to two hex digits, and the decimal n after the comma is complemented to eight
     * digits. Example: "aa:bb:cc:dd:ee:ff,23" gives "001122334455" followed by "ffffffe8". Input
     * without a comma throws in substring.
     */
    public static String getOppHex(String mac) {
        StringBuffer opp = new StringBuffer();
        String len = mac.substring(mac.indexOf(",") + 1);
        mac = mac.substring(0, mac.indexOf(","));
        String[] tmp = mac.split(":");
        for (int i = tmp.length - 1; i >= 0; i--) {
            // Segments longer than two characters are cut to their first two before parsing.
            if (tmp[i].length() > 2) {
                tmp[i] = tmp[i].substring(0, 2);
            }
            opp.append(getOpp(tmp[i]));
        }
        opp.append(getlen(len));
        return opp.toString();
    }

    private static String getlen(String len) {
        // The complement of a non-negative int is negative, so toHexString always gives eight
        // digits; 23 becomes ffffffe8.
        int i = Integer.parseInt(len, 10);
        return Integer.toHexString(~i).toString();
    }

    private static String getOpp(String hex) {
        // A value from 0 to ff complements to the form ffffffXX, so characters 6 to 8 hold the
        // inverted byte; for example, ab gives 54.
        int i = Integer.parseInt(hex, 16);
        return Integer.toHexString(~i).toString().substring(6, 8);
    }

    /**
     * 获得wifi Mac地址
     */
    public static String getLocalMacAddress(Context context) {

        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // A null address yields an empty string. Otherwise ",23" is appended as the length
            // field that getOppHex expects. If the transform throws, the raw address with ",23" is
            // returned.
            mac = info.getMacAddress();

            if (mac == null) {
                mac = "";
            } else {
                mac += ",23";
                mac = getOppHex(mac);
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return mac;
    }

    /**
     * 获得一个GUID
     *
     * @return 去掉"-"的UUID字符串
     */
    public static String getGuid() {
        String uuidStr = "";
        try {
            // A random UUID prints as 36 characters; removing its four hyphens leaves 32 hex
            // digits.
            uuidStr = java.util.UUID.randomUUID().toString();
            uuidStr = uuidStr.replace("-", "");
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
        return uuidStr;
    }

    /**
     * 暂停其他音乐
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static void pauseBackgroundMusic(Context context) {
        try {
            // A null context or a false hasFroyo result skips everything without any message.
            if (context != null && Utils.hasFroyo()) {
                if (audiomanage == null) {
                    audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
                // Request audio focus for playback
                if (audiomanage != null) {
                    // Any earlier request is abandoned before its listener is replaced, so
                    // resumeBackgroundMusic releases all focus held here. The listener ignores
                    // focus changes.
                    if (ofc != null) {
                        audiomanage.abandonAudioFocus(ofc);
                    }
                    ofc = new AudioManager.OnAudioFocusChangeListener() {

                        @Override
                        public void onAudioFocusChange(int focusChange) {

                        }
                    };
                    // Transient focus with ducking lets other players pause or lower their volume
                    // until the focus is abandoned. The request's return value is not checked.
                    audiomanage.requestAudioFocus(ofc,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static void resumeBackgroundMusic(Context context) {
        try {
            // Without a prior pause, ofc is null and nothing is abandoned. Clearing ofc makes the
            // next pause start fresh.
            if (context != null && Utils.hasFroyo()) {
                if (audiomanage == null) {
                    audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
                // Release the Audio Focus.
                if (audiomanage != null) {
                    if (ofc != null) {
                        audiomanage.abandonAudioFocus(ofc);
                    }
                    ofc = null;
                }
            }
        } catch (Exception e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
    }

    /**
     * 判断是否为以1开头的11位手机号码
     *
     * @param mobile
     * @return true是手机号码
     */
    public static boolean isMobileNum(String mobile) {
        if (mobile == null || TextUtils.isEmpty(mobile)) {
            return false;
        }
        // Matches exactly 11 digits starting with 1, so spaces, a leading + or a country code
        // fail; the pattern is compiled again on every call.
        Pattern p = Pattern.compile("^(1)\\d{10}$");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }


}
