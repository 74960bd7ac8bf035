package unnamed;

/**
 * A voice task whose feedback offers a follow-up action (the "function" link under the spoken
 * answer), such as going to set the home or company address.
 */
public interface ActionVoiceTask {
    void performAction();
}
