package unnamed;

/**
 * Events of a zoomable photo view (PhotoView) that its page listens to.
 */
public final class PhotoViewUtil {

    private PhotoViewUtil() {
    }

    /** A tap on the photo that was no zoom. */
    public interface OnPhotoEventListener {
        void onPhotoClick();
    }
}
