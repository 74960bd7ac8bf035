package unnamed;

/**
 * A download page that reacts to the storage card: told when its state changed, and when the
 * card went away.
 */
public interface ISdCardStateListener {
    void onStateChanged();

    void onUnavailable();
}
