package unnamed;

/**
 * Gets the result of an activity that a page started for a caller (the camera).
 */
public interface ActivityResultHandler {
    void onResult(int requestCode, int resultCode);
}
