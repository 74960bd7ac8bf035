package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Reads one brand icon file and hands it to the loader's listener under its id. */
public class BrandIconLoader$1 implements Runnable {

    private final BrandIconLoader loader;
    private final String path;
    private final String key;

    public BrandIconLoader$1(BrandIconLoader loader, String path, String key) {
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
