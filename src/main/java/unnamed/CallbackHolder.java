package unnamed;

import com.autonavi.minimap.drive.inter.callback.AutonaviReportCallback;

/**
 * Holder object for the traffic report callback.
 */
public final class CallbackHolder {
    /**
     * Read when a response arrives; may be null, and is then skipped.
     */
    public AutonaviReportCallback reportCallback;
}
