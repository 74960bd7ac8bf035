package unnamed;

/**
 * Spoken feedback of a task, posted as VoiceEvent 14: the text shown and spoken, the label of the
 * follow-up action (schema, empty for none), and whether the dialogue ends with it.
 */
public final class VoiceResultHolder {
    public boolean finished;
    public String voiceText;
    public String schema;
    public String taskType;
}
