package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Turns downloaded image bytes into a bitmap; null when they are no image. */
public final class BitmapDecoder {
    public Bitmap decode(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
