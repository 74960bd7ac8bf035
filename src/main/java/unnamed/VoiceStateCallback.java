/*
 * Empty start, cancel and end hooks for subclasses to override.
 */
package unnamed;

public class VoiceStateCallback {
    public void onStart() {
    }

    public void onCancel() {
    }

    public void onEnd() {
    }
}
