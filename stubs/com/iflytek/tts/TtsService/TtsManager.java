// Stand-in for the iFlytek TTS manager (TtsManager of com.iflytek.tts): starts the engine in Tts and
// answers which voice pack is current from the voice file Tts holds.
package com.iflytek.tts.TtsService;

public class TtsManager {
    public static void InitializeTTs() {
        Tts.InitializeTTs();
    }

    public static int TTS_GetInitState() {
        return Tts.TTS_GetInitState();
    }

    private static boolean voice(String name) {
        String file = Tts.appContext() != null ? Tts.GetFileFullName(Tts.appContext()) : null;
        return file != null && file.toLowerCase().contains(name);
    }

    public static boolean buildIsGdgVoice() {
        return Tts.buildIsGdgVoice();
    }

    public static boolean buildIsCLHVoice() {
        return voice("clh");
    }

    public static boolean buildIsChinaGoodVoice() {
        return voice("chinagood");
    }

    public static boolean buildIsLzlSpecialVoice() {
        return voice("lzl");
    }

    public static boolean buildIsMuchLaughterVoice() {
        return voice("laughter");
    }

    public static boolean buildIsZhouXingxingVoice() {
        return voice("zxx");
    }
}
