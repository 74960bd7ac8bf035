// Stand-in for the iFlytek TTS audio output (AudioData of com.iflytek.tts): the speech runs on
// android.speech.tts.TextToSpeech in Tts, so closing the audio stops that speech.
package com.iflytek.tts.TtsService;

public final class AudioData {
    private AudioData() {
    }

    public static void close() {
        Tts.JniStop();
    }

    public static void release() {
        Tts.TTS_Destory();
    }
}
