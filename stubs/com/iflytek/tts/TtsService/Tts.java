// Stand-in for the iFlytek Aisound TTS engine (native Tts JNI class of com.iflytek.tts): hands the
// text on to android.speech.tts.TextToSpeech. The voice file is only remembered.
package com.iflytek.tts.TtsService;

import android.app.Application;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;
import java.util.Locale;

/**
 * All methods are static and share one TextToSpeech built on the application that ActivityThread
 * reflection finds. initState follows its asynchronous start. playing is set on speak and cleared
 * by the progress listener, stop or destroy. JniSpeak starts the engine on demand and queues text
 * rather than interrupting it. TTS_Destory resets state so that InitializeTTs can build a fresh
 * engine.
 */
public final class Tts {
    private static TextToSpeech engine;
    /** 0 not created, 1 initialising, 2 ready, -1 failed. */
    private static volatile int initState;
    private static volatile boolean playing;
    private static String ttsFile;
    private static int utterance;

    private Tts() {
    }

    static Context appContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void InitializeTTs() {
        Context context = appContext();
        if (engine != null || context == null) {
            return;
        }
        initState = 1;
        engine = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                initState = status == TextToSpeech.SUCCESS ? 2 : -1;
                if (initState == 2) {
                    engine.setLanguage(Locale.CHINESE);
                }
            }
        });
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                playing = true;
            }

            @Override
            public void onDone(String id) {
                playing = false;
            }

            @Override
            public void onError(String id) {
                playing = false;
            }
        });
    }

    public static boolean JniIsCreated() {
        return engine != null;
    }

    /** 1 while speaking, 2 when idle, 0 without an engine. */
    public static int JniIsPlaying() {
        if (engine == null) {
            return 0;
        }
        return playing || engine.isSpeaking() ? 1 : 2;
    }

    public static int TTS_GetInitState() {
        return initState;
    }

    public static int getInitializeType() {
        return initState;
    }

    public static synchronized void JniSpeak(String text) {
        if (engine == null) {
            InitializeTTs();
        }
        if (engine != null && text != null) {
            playing = true;
            engine.speak(text, TextToSpeech.QUEUE_ADD, null, "tts" + (++utterance));
        }
    }

    public static void TTS_Txt(Context context, String text) {
        JniSpeak(text);
    }

    public static void TTS_Txt_Ex(Context context, String text) {
        JniSpeak(text);
    }

    public static synchronized void JniStop() {
        playing = false;
        if (engine != null) {
            engine.stop();
        }
    }

    public static void TTS_Stop() {
        JniStop();
    }

    public static synchronized void TTS_Destory() {
        if (engine != null) {
            engine.shutdown();
            engine = null;
        }
        initState = 0;
        playing = false;
    }

    /** Remembers the voice file; false when it does not exist. */
    public static boolean setCurrentTtsFile(String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        ttsFile = path;
        return true;
    }

    public static boolean buildIsGdgVoice() {
        return ttsFile != null && ttsFile.contains("gdg");
    }

    public static String getFilePath(Context context) {
        return new File(context.getFilesDir(), "tts").getAbsolutePath();
    }

    public static String GetFileFullName(Context context) {
        return ttsFile != null ? ttsFile : new File(getFilePath(context), "Resource.irf").getAbsolutePath();
    }
}
