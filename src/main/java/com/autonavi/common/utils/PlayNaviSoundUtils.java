/*
 * Speaks text prompts through one lazily created TextToSpeech engine held in static state, queuing
 * each new prompt behind the waiting ones. After release shuts the engine down, the next prompt
 * builds a fresh one. Setting an interrupt handler also installs a phone-state listener, once
 * only. That listener empties the speech queue when a call rings or is answered, and passes the
 * call state to the most recently set handler.
 */
package com.autonavi.common.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Speaks navigation prompts one after another. A page that set itself as the interrupt handler is
 * told when a phone call starts and ends, so it can hold its prompts.
 */
public class PlayNaviSoundUtils {

    public interface HandleInterruptEvent {
        void setMakeReceiveCallEvent(boolean inCall);
    }

    private static TextToSpeech tts;
    private static boolean ready;
    private static HandleInterruptEvent interruptHandler;
    private static PhoneStateListener phoneListener;

    /**
     * Synchronized so that two threads cannot each create an engine; creation needs the app
     * context and returns null without it.
     */
    private static synchronized TextToSpeech tts() {
        if (tts == null && ResUtil.context() != null) {
            tts = new TextToSpeech(ResUtil.context(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Initialisation reports back asynchronously, and the Chinese voice is chosen
                    // only after a successful start.
                    ready = status == TextToSpeech.SUCCESS;
                    if (ready) {
                        tts.setLanguage(Locale.CHINESE);
                    }
                }
            });
        }
        return tts;
    }

    public static void playNaviSound(String text) {
        TextToSpeech t = tts();
        if (t != null && text != null && text.length() > 0) {
            // QUEUE_ADD appends the prompt instead of cutting off the one being spoken.
            t.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
        }
    }

    public static boolean isPlaying() {
        return tts != null && tts.isSpeaking();
    }

    /** Drops the prompts not yet spoken. */
    public static void clear() {
        if (tts != null) {
            tts.stop();
        }
    }

    public static synchronized void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
            ready = false;
        }
    }

    public static void setHandleInterruptEventObj(HandleInterruptEvent handler) {
        interruptHandler = handler;
        Context context = ResUtil.context();
        // The handler is stored on every call, but the listener is registered only once; a later
        // call just swaps the handler it reports to.
        if (context == null || phoneListener != null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String number) {
                HandleInterruptEvent h = interruptHandler;
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    clear();
                }
                if (h != null) {
                    h.setMakeReceiveCallEvent(state != TelephonyManager.CALL_STATE_IDLE);
                }
            }
        };
        try {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // Clearing the field when registration is refused, for example without phone-state
            // permission, lets a later call try again.
            phoneListener = null;
        }
    }
}
