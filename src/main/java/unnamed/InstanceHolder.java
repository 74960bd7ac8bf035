/*
 * Declares only a private static instance field, null at start, and no methods.
 */
package unnamed;

public final class InstanceHolder {
    private static InstanceHolder instance = null;
}
