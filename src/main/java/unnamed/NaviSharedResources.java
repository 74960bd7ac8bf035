package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;

/** Bitmaps that the navigation screen shares between its views, freed when it closes. */
public final class NaviSharedResources {
    private static final HashMap<String, Bitmap> BITMAPS = new HashMap<String, Bitmap>();

    private NaviSharedResources() {
    }

    public static synchronized void release() {
        for (Bitmap bitmap : BITMAPS.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        BITMAPS.clear();
    }
}
