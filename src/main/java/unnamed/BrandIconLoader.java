package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Brand icons of indoor shops: a memory cache by icon id, filled by BrandIconLoader$1 tasks that
 * read "<dir>/<id>@2x.png" on CacheCleaner's worker and hand the bitmap to the listener.
 */
public class BrandIconLoader {

    public interface Listener {
        void onBitmapLoaded(String url, Bitmap bitmap);
    }

    public final Listener listener;
    public LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    public BrandIconLoader(Listener listener) {
        this.listener = listener;
    }

    /** Drops the cached icons when the map view is released. */
    public void release() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    public Bitmap getCached(String key) {
        return cache == null ? null : cache.get(key);
    }
}
