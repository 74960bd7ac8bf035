/*
 * Loads a native library and wraps its JNI functions in static methods that mostly log the
 * returned codes. Native code calls onCallMessage on its own thread; it stores the reported values
 * in static fields and posts a message to UIHandler, whose handleMessage forwards a wake-up to the
 * Ivw registered through IvwInit. The onGet methods expose the last stored values. All state is
 * static, so only one registered Ivw receives wake-ups at a time.
 */
package com.iflytek.wakeup;

import android.os.Handler;
import android.os.Message;

import com.autonavi.common.utils.Logs;

public class ivwzk {

    /**
     * Handler() binds to the Looper of the thread that first initializes this class, which in the
     * shown code is the thread calling the Ivw constructor.
     */
    private static Handler mMsgHandler = new UIHandler();
    private static final String TAG = "IvwServ";

    public static final int MSG_HAVE_WAKEUP = 0x500;
    public static final int MSG_WAKEUP_TIME = 0x501;
    private static Ivw mIvw;
    private static int g_nStartMS = 0;
    private static int g_nEndMS = 0;
    private static int g_nKeyWordID = 0;
    private static int g_nCMScore = 0;

    static {
        System.loadLibrary("Ivw35");
    }

    /**
     * 初始化
     *
     * @param ivw 唤醒时回调的对象
     */
    public synchronized static void IvwInit(Ivw ivw) {
        mIvw = ivw;
    }

    /**
     * 由 native 层回调
     *
     * @param nKeywordId 关键字id（MSG_WAKEUP_TIME 时为结束时间）
     * @param nWakeupMS  得分（MSG_WAKEUP_TIME 时为开始时间）
     * @param msgId      消息id
     * @return 错误码
     */
    public static int onCallMessage(int nKeywordId, int nWakeupMS, int msgId) {

        // For MSG_WAKEUP_TIME the arguments carry timings: a call (2300, 1500, 0x501) stores start
        // 1500 and end 2300; any other id, e.g. (3, 80, 0x500), stores keyword 3 and score 80.
        if (MSG_WAKEUP_TIME == msgId) {
            g_nStartMS = nWakeupMS;
            g_nEndMS = nKeywordId;
        } else {
            g_nKeyWordID = nKeywordId;
            g_nCMScore = nWakeupMS;
        }
        Logs.d(TAG, "--> onCallMessage in, MsgID: = " + msgId);
        Logs.d(TAG, "--> onCallMessage in, KeyID: = " + nKeywordId);
        Logs.d(TAG, "--> onCallMessage in, CMScore: = " + nWakeupMS);
        // 发送Handler消息
        Message message = mMsgHandler.obtainMessage(msgId);
        // Posting moves handling off the native calling thread onto the handler's looper thread.
        mMsgHandler.sendMessageDelayed(message, 0);
        Logs.d(TAG, "--> onCallMessage over");
        // Always 0, whatever the message.
        return 0;
    }

    /**
     * Returns the value from the most recent onCallMessage, or 0 before any.
     */
    public static int onGetKeyID() {
        return g_nKeyWordID;
    }

    public static int onGetStartMS() {
        return g_nStartMS;
    }

    public static int onGetEndMS() {
        return g_nEndMS;
    }

    public static int onGetCMScore() {
        return g_nCMScore;
    }

    public static int IvwCreate(byte[] model, int length) {
        int ret;
        // The model bytes come from the caller; the native result is returned unchanged.
        ret = JniCreate(model, length);
        Logs.d(TAG, "IvwCreate Create = " + ret);
        return ret;
    }

    public static void IvwCreateModel(byte[] model, int length) {
        int ret;
        ret = JniCreateModel(model, length);
        Logs.d(TAG, "IvwCreate Create = " + ret);
    }

    public static void IvwReleaseModel() {
        int ret;
        ret = JniReleaseModel();
        Logs.d(TAG, "IvwCreate Create = " + ret);

    }

    public static void IvwDestory() {
        JniDestroy();
        Logs.d(TAG, " IvwDestory engine destoryed!");
    }

    public static int IvwProcessAudioData(byte[] pcmd, int length) {
        // Called per recorded buffer; Ivw ignores the result.
        return JniProcessData(pcmd, length);
    }

    public static int IvwSetParam(int id, int value, int reserved) {
        // The native result is returned unchanged to the caller.
        int ret = JniSetParam(id, value, reserved);
        Logs.d(TAG, "-> setParam ID =" + reserved + " value =  " + value + "  ret =" + ret);
        return ret;
    }

    private static native int JniCreate(byte[] model, int length);

    private static native int JniCreateModel(byte[] model, int length);

    private static native int JniReleaseModel();

    private static native int JniDestroy();

    public static native int JniReset();

    private static native int JniProcessData(byte[] pcmd, int length);

    private static native int JniSetParam(int id, int value, int reserved);

    static class UIHandler extends Handler {
        private UIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HAVE_WAKEUP:
                    // Relies on IvwInit having run first; mIvw is null until then.
                    mIvw.onShowMsgWakeUp();
                    Logs.d(TAG, "wake up");
                    break;
                case MSG_WAKEUP_TIME:
                    // Timing values are only stored; readers get them through onGetStartMS and
                    // onGetEndMS.
                    Logs.d(TAG, "wake up");
                    break;
                default:
                    Logs.d(TAG, "unkown  message: " + msg.what);
                    break;
            }
        }
    }
}
