package com.autonavi.map.voice.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Microphone of the voice pages: pulses while the user speaks (its breath follows the volume) and
 * turns while the request waits for the answer.
 */
public class VoiceMicAnimateView extends com.autonavi.map.search.voice.widget.VoiceMicAnimateView {

    public VoiceMicAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void startSpeakAnimation() {
        startListening();
    }

    public final void stopSpeakAnimation() {
        stopListening();
    }

    public final void updateVolume(int volume) {
        setVolume(volume);
    }

    public final void startWaitAnimation() {
        showListeningAnimation();
    }

    public final void stopWaitAnimation() {
        hideListeningAnimation();
    }

    public final void startSpeaking() {
        startSpeakAnimation();
    }

    public final void stopSpeaking() {
        stopSpeakAnimation();
    }

    public final void startRecognizing() {
        startWaitAnimation();
    }

    public final void stopAnimation() {
        stopSpeakAnimation();
        stopWaitAnimation();
    }
}
