/*
 * Loads bitmaps for the indoor map in two ways: icons from the app's assets, and photos from a
 * file path that are decoded at reduced size and turned upright by their EXIF orientation. init()
 * must run before load(), or load() returns null; loadBitmap() does not need it. To decode a file,
 * it reads the bounds first, picks a sample size from them, decodes, and then rotates the result
 * with a matrix.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.autonavi.common.utils.CatchExceptionUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
    /**
     * Set only by init(); while it is null, load() returns null.
     */
    private static android.content.Context appContext;

    /**
     * Keeps the application context for load(), and puts the indoor data cache in its files dir.
     */
    public static void init(android.content.Context context) {
        // Falls back to the given context when getApplicationContext() returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        StoragePaths.setBasePath(new File(appContext.getFilesDir(), "indoor").getPath());
    }

    /** An indoor icon from the assets folder "indoor/" by file name; null if there is none. */
    public static Bitmap load(String name) {
        if (appContext == null) {
            return null;
        }
        try {
            InputStream in = appContext.getAssets().open("indoor/" + name);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns null for a null or missing path, for a file that cannot be decoded, or when the
     * rotated copy cannot be allocated.
     */
    public static Bitmap loadBitmap(String imagePath) {
        Bitmap bitmap = null;
        if (imagePath == null) {
            return null;
        }
        if (!new File(imagePath).exists()) {
            return null;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and returns no pixels, so the sample
        // size is chosen before any memory is spent on pixels.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, decodeOptions);
        decodeOptions.inSampleSize = calculateInSampleSize(decodeOptions);
        decodeOptions.inJustDecodeBounds = false;
        Bitmap decodedBitmap = BitmapFactory.decodeFile(imagePath, decodeOptions);
        if (decodedBitmap == null) {
            return null;
        }
        int rotation = readExifRotation(imagePath);
        Matrix transformMatrix = new Matrix();
        int bmpWidth = decodedBitmap.getWidth();
        int bmpHeight = decodedBitmap.getHeight();
        transformMatrix.setRotate((float) rotation);
        try {
            bitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, bmpWidth, bmpHeight, transformMatrix, true);
        } catch (OutOfMemoryError e) {
            // out of memory: return null
        }
        return bitmap;
    }

    /**
     * Picks a power-of-two divisor. Example: a 2000-wide, 1500-high image halves to 1000 by 750;
     * since 1000 > 320 and 750 > 480 the divisor becomes 2, then 500 > 320 but 375 is not above
     * 480, so 2 is returned. An image no wider than 320 and no higher than 480 keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options) {
        int sampleSize = 1;
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // The 3264-by-2448 size gets a fixed divisor of 4 and skips the loop.
        if (imageHeight == 2448 && imageWidth == 3264) {
            sampleSize = 4;
        } else {
            int reqWidth;
            int reqHeight;
            if (imageHeight > 480 || imageWidth > 320) {
                reqWidth = imageWidth / 2;
                for (reqHeight = imageHeight / 2; reqWidth / sampleSize > 320 && reqHeight / sampleSize > 480; sampleSize *= 2) {
                }
            }
        }
        return sampleSize;
    }

    /**
     * Only the three pure rotation tags map to degrees; a missing tag (-1), normal or flipped
     * orientations, and an unreadable file all give 0.
     */
    private static int readExifRotation(String filePath) {
        try {
            switch (new ExifInterface(filePath).getAttributeInt("Orientation", -1)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            CatchExceptionUtil.normalPrintStackTrace(e);
            return 0;
        }
    }
}
