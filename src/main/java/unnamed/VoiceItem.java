/*
 * Holds a voice's display name and file path, with a selection flag that starts out false.
 */
package unnamed;

public final class VoiceItem {
    public String filePath;
    public String name;
    public boolean selected;

    public VoiceItem(final String name, final String filePath) {
        this.name = name;
        this.filePath = filePath;
        this.selected = false;
    }
}
