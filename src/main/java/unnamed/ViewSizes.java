/*
 * Works out a target pixel size for a view. It tries, in turn, the requested size, the view's
 * layout params or current size, an ImageView's maximum size and finally the screen size. The
 * screen size is read once and cached statically.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;

public final class ViewSizes
{
    private static Size cachedScreenSize = null;

    public static Size getViewSize(View view, int requestedWidth, int requestedHeight)
    {
        int width = requestedWidth;
        int height = requestedHeight;

        // When either requested value is missing, both are re-derived, so a positive requested
        // width can still be replaced by a fixed layout width.
        if ((width <= 0) || (height <= 0)) {
            ViewGroup.LayoutParams p = view.getLayoutParams();
            if (p != null) {
                if (p.width > 0) {
                    width = p.width;
                } else if (p.width != -2) {
                    width = view.getWidth();
                }

                if (p.height > 0) {
                    height = p.height;
                } else if (p.height != -2) {
                    height = view.getHeight();
                }

            }

            if (width <= 0) {
                width = readImageViewIntField(view, "mMaxWidth");
            }
            if (height <= 0) {
                height = readImageViewIntField(view, "mMaxHeight");
            }

            Context context = view.getContext();

            if (cachedScreenSize == null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                cachedScreenSize = new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }

            // Example: a requested 0x0, a layout width of MATCH_PARENT on a 720-pixel-wide view
            // and a height of WRAP_CONTENT on a non-ImageView give Size(720, screen height).
            Size screenSize = cachedScreenSize;
            if (width <= 0) {
                width = screenSize.width;
            }

            if (height <= 0) {
                height = screenSize.height;
            }

            return new Size(width, height);
        }

        return new Size(width, height);
    }

    private static int readImageViewIntField(Object instance, String fieldName) {
        int val = 0;
        if ((instance instanceof ImageView)) {
            try {
                Field field = ImageView.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                int fieldValue = ((Integer)field.get(instance)).intValue();
                // Only values strictly between 0 and Integer.MAX_VALUE count. Any reflection
                // failure also yields 0, which sends the caller on to the screen size.
                if ((fieldValue > 0) && (fieldValue < 2147483647)) {
                    val = fieldValue;
                }
            }
            catch (Throwable e)
            {
            }
        }
        return val;
    }
}
