/*
 * Callback receiving one ActivityResultHandler; its constant empty is null.
 */
package unnamed;

public interface ItemCallback {
    ActivityResultHandler empty = null;

    void onResult(ActivityResultHandler item);
}
