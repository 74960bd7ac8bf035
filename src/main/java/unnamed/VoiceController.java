package unnamed;

/**
 * Control of the running voice session that the voice pages hold (VoiceCommandHandler). The pages
 * call it under several names; the defaults hand each on to one of the six controls.
 */
public interface VoiceController {
    /** Starts the task's successor and listens again. */
    void restartSearch();

    /** Stops recording; what was heard is still recognised. */
    void stopListening();

    /** Ends what runs and plays the task's pending tip, which listens again once spoken. */
    void cancelSearch();

    void resumeMusic();

    /** Drops the recogniser without a result. */
    void cancelRequest();

    /** Stops recognition and speech and drops the pending request. */
    void resetSession();

    default void startListening() {
        restartSearch();
    }

    default void announce() {
        cancelSearch();
    }

    default void speak() {
        cancelSearch();
    }

    default void continueDialog() {
        cancelSearch();
    }

    default void showRecognizing() {
        cancelSearch();
    }

    default void onNewTitle() {
        cancelSearch();
    }

    default void cancel() {
        cancelRequest();
    }

    default void reset() {
        resetSession();
    }

    default void stop() {
        resetSession();
    }

    default void stopVoice() {
        resetSession();
    }

    default void resetDialog() {
        resetSession();
    }

    default void showIdle() {
        resetSession();
    }
}
