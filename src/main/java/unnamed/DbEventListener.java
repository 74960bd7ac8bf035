package unnamed;

/**
 * Told about events of a collector database; the helper asks for it on upgrade.
 */
public interface DbEventListener {
}
