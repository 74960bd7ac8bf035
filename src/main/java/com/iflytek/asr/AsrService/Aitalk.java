/*
 * Offline voice command recognition for a navigation screen: phrase lexicons are loaded into the
 * native Asr engine, microphone audio is streamed to it, and recognized sentence ids come back
 * through the AutoNaviWakeTalk callback. The call order is construction, then init(), then
 * start(). start() launches a recording thread that feeds audio while workState is true and
 * reports a loudness value for each frame. setWorkState() pauses or resumes that thread, and
 * destroy() ends it. The engine delivers results through onResult(), and getFeedbackString() turns
 * a command id into the phrase spoken back to the user.
 */
package com.iflytek.asr.AsrService;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.autonavi.common.CC;
import com.autonavi.common.utils.Logs;
import com.autonavi.common.utils.PermissionUtil;
import com.autonavi.minimap.route.car.navi.tools.AutoNaviEngine;
import com.iflytek.AutoNaviWakeTalk;

import java.util.Random;

public class Aitalk {
    /**
     * Command ids passed to and from the callback. Ids 1001 to 1029 are contiguous because
     * getFeedbackString maps each one to FEEDBACK_VOICE[cmd - 1001].
     */
    public static final int ZOOM_IN = 1001;
    public static final int ZOOM_OUT = 1002;
    public static final int PREVIEW = 1003;
    public static final int LOUDER = 1004;
    public static final int LOWER = 1005;
    public static final int SEARCH_GAS_STATION = 1006;
    public static final int SEARCH_ATM = 1007;
    public static final int SEARCH_GARAGE = 1008;
    public static final int SEARCH_WC = 1009;
    public static final int HUD = 1010;
    public static final int TRAFFIC_ON = 1011;
    public static final int TRAFFIC_OFF = 1012;
    public static final int NAV_MODE_CAR_HEAD = 1013;
    public static final int NAV_MODE_NORTH = 1014;
    public static final int VIEW2D = 1015;
    public static final int VIEW3D = 1016;
    public static final int REPORT = 1017;
    public static final int REPEAT = 1018;
    public static final int SING = 1019;
    public static final int LOVED = 1020;
    public static final int WHERETO = 1021;
    public static final int YOU = 1022;
    public static final int TA = 1023;
    public static final int TOGETHER = 1024;
    public static final int LOVER = 1025;
    public static final int SELF = 1026;
    public static final int PRETTY = 1027;
    public static final int BROTHER = 1028;
    public static final int VOICEFEEDBACK = 1029;
    /**
     * Ids 2001 and 2002 fall outside FEEDBACK_VOICE's index range, so getFeedbackString returns
     * null for them.
     */
    public static final int NAV_MODE_SWITCH = 2001;
    public static final int VIEW_SWITCH = 2002;
    /**
     * FUN and SAD are not looked up by index; getFeedbackString answers them with a random entry
     * from their own arrays.
     */
    public static final int FUN = 3002;
    public static final int SAD = 3001;

    private static final String TAG = "Aitalk";
    /**
     * Audio format is 16 kHz, mono, 16-bit PCM, so one second of audio is 32000 bytes.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * Sizes both the AudioRecord internal buffer and pData. 20480 bytes holds 640 ms of audio at
     * the rate above.
     */
    private static final int BUFF_SIZE = 20480;
    /**
     * Bytes requested per read: 5120 bytes is 2560 samples, or 160 ms of audio.
     */
    private static final int FRAME_BUFF = 5120;
    private static final int READ_DELAY = 10;
    /**
     * Shared between the recording thread and callers of setWorkState/destroy. It is only read or
     * written while holding workStateLock.
     */
    private boolean workState = false;

    private AutoNaviWakeTalk mCallback;
    private AudioRecord recorder;

    /**
     * Zero-length array used purely as a monitor object for wait/notifyAll on workState.
     */
    private byte[] workStateLock;

    /**
     * Indexed by cmd - 1001, so entry order must match the constants 1001 to 1029. The 29 entries
     * cover exactly that range. The empty strings sit at index 17 (REPEAT, 1018) and index 28
     * (VOICEFEEDBACK, 1029).
     */
    private static final String[] FEEDBACK_VOICE = {
            "正在为您放大地图",
            "正在为您缩小地图",
            "正在为您展示路线全览",
            "正在调高音量",
            "正在调低音量",
            "正在为您沿途搜索加油站",
            "正在为您沿途搜索ATM机",
            "正在为您沿途搜索维修站",
            "正在为您沿途搜索厕所",
            "正在为您开启省电模式",
            "正在为您打开路况",
            "正在为您关闭路况",
            "正在为您调整车头向上",
            "正在为您调整北向上",
            "正在为您调整至2D模式",
            "正在为您调整至3D模式",
            "正在为您开启反馈通道",
            "",
            "哟哟，切克闹",
            "爱过",
            "世界那么大，你都可以去看看",
            "是你",
            "坐你旁边的人",
            "说一万遍我爱你，不如一路上陪你在一起",
            "你最爱的人",
            "是的",
            "太美了",
            "哥，你好",
            ""
    };
    /**
     * Random pool for SAD (3001). A new entry can be picked on each call.
     */
    private static final String[] FEEDBACK_VOICE_SAD = {
            "我真希望我能带你早一点到家",
            "我真想变成一路绿灯，让你早点回家",
            "开心点，人生没有那么好，但也没有那么糟"
    };
    private static final String[] FEEDBACK_VOICE_FUN = {
            "你真好看", "你好美"
    };

    /**
     * The trailing numbers give each array's position in the order init() registers lexicons.
     * Within a lexicon, each phrase's item id is its array index.
     */
    private static final String[] zoomin = {//0
            "地图放大", "地图变大", "大一点", "比例尺变大", "放大比例尺", "放大地图", "放大一点", "放大"};
    private static final String[] zoomout = {//1
            "地图缩小", "地图变小", "小一点", "比例尺变小", "缩小比例尺", "缩小地图", "缩小一点", "缩小", "变小一点"};
    private static final String[] preview = {//2
            "我要看全程", "全程怎么走", "路线全览", "下来怎么走"};
    private static final String[] louder = {//3
            "声音大一点",
            "音量大一点",
            "响一点",
            "听不清楚",
            "你声音大一点",
            "音量调大一点",
            "音量调大",
            "音量太小了",
            "声音太小了",
            "音量放大",
            "放大音量"};
    private static final String[] lower = {//4
            "音量小一点",
            "音量小一点",
            "轻一点",
            "太大声了",
            "你声音小一点",
            "音量调小一点",
            "音量调小",
            "音量减小",
            "减小音量",
            "吵死了"};
    private static final String[] gas = {//5
            "我要找加油站",
            "我要去加油",
            "加油站",
            "加油站在哪里",
            "快没油了",
            "没油了",
            "有没有加油站",
            "附近有没有加油站",
            "沿途搜加油站",
            "给我找加油站",
            "给老子找加油站",
            "有加油站吗",
            "去哪里加油",
            "想加油，去哪里",
            "找加油站"

    };

    private static final String[] atm = {//6
            "我要找自动取款机",
            "自动取款",
            "ATM",
            "我要找ATM机",
            "我要取钱，去哪里",
            "去哪里取钱",
            "我没钱了，怎么办",
            "能不能给我钱",
            "沿途搜自动取款机",
            "沿途搜ATM",
            "附近有自动取款机吗",
            "附近有没有自动取款机",
            "附近有没有ATM",
            "附近有ATM吗",
            "给我找自动取款机",
            "给我找ATM",
            "有ATM吗",
            "有自动取款机吗",
            "想取钱，去哪里",
            "找自动取款机",
            "找ATM",
            "搜索自动取款机",
            "搜索ATM",
            "自动取款机在哪里",
            "ATM在哪里"
    };
    private static final String[] garage = {//7
            "我要找维修站",
            "我要找修车的地方",
            "维修站",
            "沿途搜维修站",
            "我车坏了，怎么办",
            "我要修车",
            "给我找个修车的地方",
            "给我找维修站",
            "搜索维修站",
            "想修车，去哪里",
            "附近有维修站吗",
            "附近有修车的地方吗",
            "附近有没有维修站",
            "附近有没有修车的地方",
            "有维修站吗",
            "有修车的地方吗",
            "找维修站",
            "找修车的地方",
            "维修站在哪里",
            "修车的地方在哪里"
    };
    private static final String[] wc = {//8
            "WC",
            "我要上厕所",
            "肚子疼，要上厕所",
            "我要找厕所",
            "厕所",
            "沿途搜厕所",
            "沿途搜WC",
            "我尿急，怎么办",
            "我要尿尿",
            "我要拉屎",
            "我要憋不住了",
            "沿途搜洗手间",
            "洗手间",
            "给我找个厕所",
            "想尿尿，去哪",
            "附近有厕所吗",
            "附近有没有厕所",
            "附近能尿尿吗",
            "去哪里尿尿",
            "有厕所吗",
            "找厕所",
            "搜索厕所",
            "厕所在哪里",
            "我闹肚子"
    };
    private static final String[] hud = {//9
            "怎么这么耗电",
            "怎么这么费电",
            "快没电了",
            "进入省电模式",
            "省电模式",
            "太费电了",
            "太耗电了",
            "打开省电模式",
            "快没电了，怎么办"
    };
    private static final String[] tfcon = {//10
            "前方路况",
            "路况打开",
            "打开路况",
            "我要看路况",
            "前面堵不堵",
            "路上堵不堵",
            "路上还堵吗",
            "哪里比较堵啊"
    };
    private static final String[] tfcoff = {//11
            "关闭路况",
            "路况关闭",
            "不想看路况"
    };
    private static final String[] car = {//12
            "不要北向上",
            "车头向上",
            "车头朝上",
            "换成车头朝上"
    };
    private static final String[] north = {//13
            "不要车头朝上",
            "北向上",
            "北朝上",
            "换成北向上",
            "北在哪边",
            "怎么找北"
    };
    private static final String[] switchh = {//14
            "换个朝向",
            "朝向换一个"
    };
    private static final String[] view2d = {//15
            "2D",
            "换成2D模式",
            "换成2D视角",
            "换成平面视角",
            "平面视角",
            "2D模式"
    };
    private static final String[] view3d = {//16
            "3D",
            "换成3D模式",
            "换成3D视角",
            "3D视角",
            "3D模式"
    };
    private static final String[] switchd = {//17
            "换个视角",
            "视角换一下",
            "导航视角换一下"
    };
    private static final String[] report = {//18
            "打开上报",
            "我要报错",
            "路上太堵了",
            "太堵了",
            "怎么导航的",
            "给我导错了",
            "堵死了",
            "前面有车祸",
            "出车祸了",
            "前面有车出事了",
            "出事故了",
            "有事故了",
            "有积水",
            "积水了",
            "积水过不去",
            "堵车过不去",
            "有交警",
            "有警察",
            "前面施工",
            "施工了过不去",
            "封路了",
            "前面封路了",
            "路太绕了",
            "怎么这么绕",
            "走错路了",
            "电子眼没报对啊",
            "刚才说错了",
            "路走不过去"
            };
    private static final String[] repeat = {//19
            "你再说一遍",
            "刚说的什么",
            "刚才说的什么",
            "刚刚说的再说一遍",
            "前面怎么走",
            "哪个路口转",
            "我没听清楚",
            "左转还是右转",
            "左转吗",
            "右转吗",
            "前面一直走吗",
            "前面右转吗",
            "前面左转吗",
            "笔直走吗",
            "下一个动作是什么"
    };
    private static final String[] sing = {//20
            "唱个歌吧",
            "会不会唱歌",
            "来首歌吧",
            "给我唱个歌",
            "唱歌",
            "给我唱首歌"
    };
    private static final String[] loved = {//21
            "我想问你一个问题",
            "有一个问题要问",
            "有个问题",
            "想问一个问题",
            "不知道要问什么",
            "不知道问啥",
            "不知道要说什么"
    };
    private static final String[] whereto = {//22
            "不知道去哪里",
            "我要去哪里",
            "我可以去哪里",
            "我该去哪里啊"
    };
    private static final String[] you = {//23
            "谁是这个世界上最帅的人",
            "谁是这个世界上最美的人",
            "最帅的人是谁",
            "最美的人是谁",
            "最屌的人是谁",
            "谁是世界上最帅的人",
            "谁是世界上最美的人"
    };
    private static final String[] ta = {//24
            "我最爱的人是谁",
            "我最爱谁了",
            "谁是我最爱的人",
            "谁欠我钱",
            "谁是笨蛋",
            "谁欠我一百万",
            "欠我钱的是谁",
            "谁是这个世界上最笨的人",
            "谁欠我五百万",
            "谁比较笨",
            "谁是世界上最笨的人"
    };
    private static final String[] together = {//25
            "说你爱我",
            "你喜欢我吗",
            "能和我表白吗",
            "说我爱你",
            "你爱我吗",
            "调戏一下你",
            "调戏一下",
            "调戏调戏你"
    };
    private static final String[] lover = {//26
            "副驾驶的人是谁",
            "副驾驶坐着谁",
            "谁坐在副驾驶",
            "旁边的人是谁",
            "副驾驶是谁",
            "副驾驶上是谁",
            "我在送谁回家",
            "坐我旁边的是谁"
    };
    private static final String[] self = {//27
            "我是不是帅哥",
            "我是不是天才",
            "我是不是很牛逼",
            "我是不是很厉害",
            "你是不是很崇拜我",
            "我是不是很屌",
            "我是不是好人",
            "我是不是美女",
            "我是不是很帅",
            "我是不是很美"
    };
    private static final String[] pretty = {//28
            "我美不美",
            "我帅不帅",
            "他帅不帅",
            "他帅吗",
            "我帅吗",
            "我美吗",
            "她美吗",
            "他美不美"
    };
    private static final String[] brother = {//29
            "叫哥"
    };
    private static final String[] voicefeedback = {//30
            "语音报错",
            "无敌报错"
    };
    private static final String[] sad = {//31
            "好无聊啊",
            "我不开心",
            "我好难过",
            "好不爽",
            "心里好委屈",
            "有点想哭",
            "我好想哭",
            "好烦啊",
            "我好暴躁",
            "快疯了",
            "我失恋了",
            "上班好累啊",
            "我快累死了",
            "能不能不上班",
            "下班好晚",
            "好不爽啊",
            "我好烦啊",
            "不开心" };
    private static final String[] fun = {//32
            "搞笑的",
            "好笑的",
            "好玩的",
            "给我说个笑话",
            "说个段子",
            "逗我开心",
            "讲个段子",
            "让我开心一下",
            "段子来一个",
            "有笑话吗",
            "说个笑话",
            "来个段子",
            "来个笑话",
            "段子",
            "笑话",
            "有段子吗"
    };

    /**
     * Only stores the callback and prepares shared state. The native engine is not created until
     * init() runs.
     */
    public Aitalk(AutoNaviWakeTalk cbk) {
        mCallback = cbk;
        workStateLock = new byte[0];
        // Field initializers run before the constructor body, so this true overrides the "isAlive
        // = false" declared further down. The recording loop therefore runs until destroy() clears
        // it.
        isAlive = true;
        Asr.init(this);
    }

    /**
     * Returns false if either JniCreate or JniBuildGrammar gives a non-zero code. The JniStart and
     * JniSetParam codes are only logged and do not affect the result.
     */
    public boolean init() {
        boolean result = true;
        int ret = 0;
        ret = Asr.JniCreate(AutoNaviWakeTalk.aitalkResPath);
        if (0 != ret) {
            result = false;
        }
        Logs.e(TAG, "JniCreate " + ret);

        // All lexicons are registered after the engine is created and before the grammar is built
        // from the callback's aitalkBuf.
        addLexicon("zoomin", zoomin);
        addLexicon("zoomout", zoomout);
        addLexicon("preview", preview);
        addLexicon("louder", louder);
        addLexicon("lower", lower);
        addLexicon("gas", gas);
        addLexicon("atm", atm);
        addLexicon("garage", garage);
        addLexicon("wc", wc);
        addLexicon("hud", hud);
        addLexicon("tfcon", tfcon);
        addLexicon("tfcoff", tfcoff);
        addLexicon("car", car);
        addLexicon("north", north);
        addLexicon("switchh", switchh);
        addLexicon("view2d", view2d);
        addLexicon("view3d", view3d);
        addLexicon("switchd", switchd);

        addLexicon("report", report);
        addLexicon("repeat", repeat);

        addLexicon("sing", sing);
        addLexicon("loved", loved);
        addLexicon("whereto", whereto);
        addLexicon("you", you);
        addLexicon("ta", ta);
        addLexicon("together", together);
        addLexicon("lover", lover);
        addLexicon("self", self);
        addLexicon("pretty", pretty);
        addLexicon("brother", brother);
        addLexicon("voicef", voicefeedback);
        addLexicon("sad", sad);
        addLexicon("fun", fun);

        ret = Asr.JniBuildGrammar(mCallback.aitalkBuf, mCallback.aitalkBuf.length);
        if (0 != ret) {
            result = false;
        }
        Logs.e(TAG, "JniBuildGrammar " + ret);
        // Starts recognition on the grammar named "menu". This only makes sense after
        // JniBuildGrammar has run.
        ret = Asr.JniStart("menu");
        Logs.e(TAG, "JniStart " + ret);

        ret = Asr.JniSetParam(2, 5000);
        Logs.e(TAG, "JniSetParam " + ret);
        return result;
    }

    /**
     * Wraps one lexicon in a begin/end pair. Every item between JniBeginLexicon and JniEndLexicon
     * belongs to that name.
     */
    private void addLexicon(String name, String[] lexicons) {
        Asr.JniBeginLexicon(name, false);
        for (int index = 0; index < lexicons.length; ++index) {
            // Item id is the array position. For example, "放大地图" in zoomin is item 5.
            Asr.JniAddLexiconItem(lexicons[index], index);
        }
        Asr.JniEndLexicon();
    }

    /**
     * Without the RECORD_AUDIO permission nothing is started and false is returned. With it, the
     * recording thread starts before the engine's recognition thread.
     */
    public boolean start() {
        boolean ret;
        if (PermissionUtil.CheckSelfPermission(CC.getTopActivity(),
                new String[] {android.Manifest.permission.RECORD_AUDIO})) {
            ret = true;
            RecordingThread();
            Asr.startRecoThread();
        } else {
            ret = false;
        }
        return ret;
    }

    private boolean isAlive = false;
    /**
     * Clearing isAlive before notifyAll matters. A recording thread blocked in wait() wakes up,
     * sees isAlive false and leaves its loop instead of reading again.
     */
    public void destroy() {
        isAlive = false;
        synchronized (workStateLock) {
            workState = false;
            workStateLock.notifyAll();
        }
        // The native engine is destroyed right after the wake-up and does not wait for the
        // recording thread to finish.
        Asr.JniDestroy();
    }

    /**
     * Only a change to true wakes the recording thread. A change to false takes effect at the
     * recording thread's next check of workState.
     */
    public void setWorkState(boolean state) {
        Logs.e(TAG, "to setWorkState " + state);
        synchronized (workStateLock) {
            Logs.e(TAG, "setWorkState " + state);
            workState = state;
            if (workState) {
                workStateLock.notifyAll();
            }
        }
    }

    /**
     * Runs on its own thread for the whole session. Each pass of the loop waits until work is
     * enabled, sleeps READ_DELAY ms, reads one frame, reports its loudness and appends it to the
     * engine.
     */
    private void RecordingThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If construction or startRecording throws, the outer catch clears the engine
                    // flag and releases the recorder if one is set.
                    recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION,
                            SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, BUFF_SIZE);
                    recorder.startRecording();
                    int nReadBytes = 0;
                    byte[] pData = new byte[BUFF_SIZE];
                    // isAlive is read without holding the lock. destroy() relies on notifyAll to
                    // make a waiting thread look at it again.
                    while (isAlive) {
                        synchronized (workStateLock) {
                            // A single if, not a loop. After any wake-up, interrupt included, the
                            // thread goes on. The workState check before appending ends the loop
                            // if work is still off.
                            if (!workState) {
                                try {
                                    workStateLock.wait();
                                } catch (InterruptedException ex) {
                                }
                            }
                        }

                        // destroy() wakes the thread with isAlive false, and this check exits
                        // before any further read.
                        if (!isAlive) {
                            break;
                        }

                        try {
                            Thread.sleep(READ_DELAY);
                        } catch (InterruptedException ex) {
                            break;
                        }

                        // a failed read counts as no data
                        nReadBytes = 0;
                        try {
                            // An exception from read leaves nReadBytes at 0, so it is handled like
                            // an empty read.
                            nReadBytes = recorder.read(pData, 0, FRAME_BUFF);
                        } catch (Exception e) {

                        }
                        // Zero or a negative error code from read ends the recording thread rather
                        // than retrying.
                        if (nReadBytes <= 0) {
                            Logs.e(TAG, "ThreadRecord read data error!");
                            break;
                        }

                        // At least one whole 16-bit sample is needed. With an odd byte count, the
                        // last lone byte is left out of the power sum.
                        if (nReadBytes > 1) {
                            int nSamples = nReadBytes / 2;
                            double mSum = 0;
                            for (int i = 0; i < nSamples; i++) {
                                // Assembles a little-endian signed sample from two bytes. Squaring
                                // it in int cannot overflow, because 32768 squared is 1073741824.
                                short s = (short) ((pData[i * 2] & 0xff) |
                                                   ((pData[i * 2 + 1] & 0xff) << 8));
                                mSum += (double) (s * s);
                            }
                            // Twice log10 of the mean square. If every sample is 100, the mean
                            // square is 10000 and fPower is 8. An all-zero frame gives log10(0),
                            // which is negative infinity.
                            double fPower = 2.0 * Math.log10(mSum / nSamples);
                            if (isAlive) {
                                mCallback.onTalking(fPower);
                            }
                        }

                        int result;
                        // Holding the lock while appending means a frame is never passed to the
                        // engine after work has been switched off under the lock. Switching work
                        // off mid-pass ends the thread here instead of pausing it.
                        synchronized (workStateLock) {
                            if (!workState) {
                                break;
                            }
                            // A non-zero code from the engine stops recording. The loop does not
                            // continue on error.
                            result = Asr.JniAppendData(pData, nReadBytes);
                        }
                        if (0 != result) {
                            Logs.e(TAG, "ThreadRecord append data to ASR error!");
                            break;
                        }
                    }
                    // The same flag is cleared on both the normal exit path and the exception
                    // path.
                    AutoNaviEngine.a().d = false;
                    recorder.stop();
                    recorder.release();
                    Logs.e(TAG, "record thread over");
                } catch (Exception e) {
                    // On this path the recorder is released without calling stop() first.
                    AutoNaviEngine.a().d = false;
                    if (recorder != null) {
                        recorder.release();
                    }
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only the first entry of Asr.mResult is considered. The callback is always invoked: with
     * (null, 0) if there are no results or confidence is low, otherwise with the joined slot text
     * and the sentence id.
     */
    public void onResult() {
        StringBuffer strWord = null;
        int result = 0;
        if (Asr.mResult.size() > 0) {
            RecognitionResult cur = Asr.mResult.get(0);
            Logs.e(TAG, cur.mSentenceId + " confidence: " + cur.mConfidence);
            // Confidence threshold of 80. A result with confidence 75 is reported as (null, 0),
            // the same as no result.
            if (cur.mConfidence >= 80) {
                result = cur.mSentenceId;
                int size = cur.mSlotList.size();
                strWord = new StringBuffer();
                for (int i = 0; i < size; ++i) {
                    // Only the first text of each slot is used, and the slot texts are joined in
                    // slot order with no separator.
                    strWord.append(cur.mSlotList.get(i).mItemTexts[0]);
                }
            }
        }
        mCallback.onAitalkCmd(strWord != null ? strWord.toString() : null, result);
    }

    /**
     * Logs a category for the command and returns the phrase to speak back, or null for ids with
     * no entry.
     */
    public static String getFeedbackString(int cmd) {
        String text = null;
        if (cmd == 3001) {
            AutoNaviWakeTalk.logAitalkCmd("SAD");
            // A new Random is made on each call, and nextInt(3) picks one of the three SAD
            // phrases.
            text = FEEDBACK_VOICE_SAD[new Random().nextInt(FEEDBACK_VOICE_SAD.length)];
        } else if (cmd == 3002) {
            AutoNaviWakeTalk.logAitalkCmd("FUN");
            text = FEEDBACK_VOICE_FUN[new Random().nextInt(FEEDBACK_VOICE_FUN.length)];
        } else {
            // Ids 1019 to 1028 are logged by category. LOVED (1020) is logged as QUESTION and
            // WHERETO (1021) as WHERETO. The other ids in the range, such as SING (1019) or
            // BROTHER (1028), are logged as INTERACTION.
            if (cmd >= 1019 && cmd <= 1028) {
                switch (cmd) {
                case LOVED:
                    AutoNaviWakeTalk.logAitalkCmd("QUESTION");
                    break;
                case WHERETO:
                    AutoNaviWakeTalk.logAitalkCmd("WHERETO");
                    break;
                default:
                    AutoNaviWakeTalk.logAitalkCmd("INTERACTION");
                    break;
                }
            }
            // For example, SEARCH_GAS_STATION (1006) gives index 5, the gas-station phrase.
            // NAV_MODE_SWITCH (2001) gives index 1000, which fails the range check, so null is
            // returned.
            int index = cmd - 1001;
            if (index >= 0 && index < FEEDBACK_VOICE.length) {
                text = FEEDBACK_VOICE[index];
            }
        }
        return text;
    }
}
