/*
 * A single process-wide boolean switch, off by default and writable from anywhere.
 */
package unnamed;

public final class GlobalFlags {
    public static boolean enabled = false;
}
