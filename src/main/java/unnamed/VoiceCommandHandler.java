/*
 * Carries out the control actions of a voice session by acting on a VoiceSearchSession's result,
 * task, speech engine, flags and network request.
 */
package unnamed;

import com.autonavi.map.voice.VoiceUtils;
import com.autonavi.map.voice.task.VoiceTask;

/**
 * 负责处理语音会话过程中的控制逻辑
 */
public final class VoiceCommandHandler implements VoiceController {

    private VoiceSearchSession session = null;

    public VoiceCommandHandler(VoiceSearchSession session) {
        this.session = session;
    }

    /**
     * Clears the parsed result; with a current task, swaps in its newTask and calls pauseSession,
     * which resets the session and starts listening again.
     */
    @Override
    public final void restartSearch() {
        VoiceTaskResult result = this.session.result;
        if (result != null) {
            result.clear();
        }
        VoiceTask task = this.session.task;
        if (task != null) {
            this.session.task = task.newTask(this.session.getActivity().getApplicationContext(), this.session);
            this.session.pauseSession();
        }
    }

    @Override
    public final void stopListening() {
        if (this.session.engine != null) {
            this.session.engine.getState();
        }
    }

    /**
     * Sets flag 8, resets the session, then lets the current task play its pending tip.
     */
    @Override
    public final void cancelSearch() {
        this.session.addFlag(8);
        resetSession();
        VoiceTask task = this.session.task;
        if (task != null) {
            task.playPendingTip();
        }
    }

    @Override
    public final void resumeMusic() {
        VoiceUtils.resumePlayMusic(this.session.getActivity().getApplication());
    }

    /**
     * Clears listening first so no onSpeechEnd follows, then cancels and destroys the recognizer
     * directly instead of going through the main-thread stop path.
     */
    @Override
    public final void cancelRequest() {
        CyranoRecognizerListener listener = this.session.engine.recognizer;
        listener.listening = false;
        if (listener.recognizer != null) {
            listener.recognizer.cancel();
            listener.recognizer.destroy();
        }
    }

    /**
     * Stops listening, stops TTS, clears flags 1 and 32, then cancels any pending search request.
     */
    @Override
    public final void resetSession() {
        this.session.engine.cancelListening();
        this.session.resetFlags();
        this.session.cancelSearch();
    }
}
