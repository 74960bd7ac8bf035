/*
 * Pairs a message box key with its value for use in hash-based collections.
 */
package unnamed;

import com.autonavi.minimap.basemap.msgbox.MessageBoxManager;

/**
 * Equality and hash code depend on the key only.
 */
public final class MessageBoxKey {

    public MessageBoxKey(MessageBoxManager.BoxKey key, MessageBoxManager.BoxValue value) {
        this.key = key;
        this.value = value;
    }

    public int hashCode() {
        return key.hashCode();
    }

    public boolean equals(Object object) {
        if (object instanceof MessageBoxKey) {
            return key.equals(((MessageBoxKey) object).key);
        } else {
            return false;
        }
    }

    /**
     * Must not be null, because hashCode and equals call it directly.
     */
    public MessageBoxManager.BoxKey key;

    /**
     * Ignored by equals and hashCode, so a HashSet keeps only the first pair added for a given
     * key.
     */
    public MessageBoxManager.BoxValue value;
}
