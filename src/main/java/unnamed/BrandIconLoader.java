package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Brand icons of indoor shops: a memory cache by icon id, filled by IconReadTask runnables that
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

    /** Reads one brand icon file and hands it to the loader's listener under its id. */
    public static class IconReadTask implements Runnable {

        private final BrandIconLoader loader;
        private final String path;
        private final String key;

        public IconReadTask(BrandIconLoader loader, String path, String key) {
            this.loader = loader;
            this.path = path;
            this.key = key;
        }

        @Override
        public void run() {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                loader.listener.onBitmapLoaded(key, bitmap);
            }
        }
    }
}
