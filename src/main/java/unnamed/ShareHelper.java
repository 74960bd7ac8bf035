/*
 * Writes, reads and composes the bitmaps used for sharing. getSharePicPath maps a file name into a
 * share folder under the app cache, creating the folder when needed; setShareBitmap saves a bitmap
 * there as PNG, and getThumbnailsBitmap decodes a file back. newBitmap stacks two bitmaps
 * vertically, and convertViewToBitmap renders every adapter row of a list into one tall bitmap,
 * both on a white background.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.autonavi.common.CC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Builds and keeps the pictures a page shares (in the app's share folder). */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static String getSharePicPath(String name) {
        File dir = new File(CC.getApplication().getCacheDir(), "share");
        // Returns null when the folder is missing and cannot be made; setShareBitmap treats that
        // null as nothing to write.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name).getAbsolutePath();
    }

    public static void setShareBitmap(Bitmap bitmap, String name) {
        String path = getSharePicPath(name);
        if (bitmap == null || path == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released even when writing
            // fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Bitmap getThumbnailsBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** The top picture above the bottom one, as wide as the wider. */
    public static Bitmap newBitmap(Bitmap top, Bitmap bottom) {
        int topHeight = top == null ? 0 : top.getHeight();
        int width = Math.max(top == null ? 0 : top.getWidth(), bottom == null ? 0 : bottom.getWidth());
        int height = topHeight + (bottom == null ? 0 : bottom.getHeight());
        // Each side is at least 1 pixel because createBitmap rejects zero sizes, so with both
        // inputs null the result is a 1x1 white bitmap. Example: a 100x50 top and an 80x30 bottom
        // give 100x80, with the bottom drawn at y 50.
        Bitmap result = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        if (top != null) {
            canvas.drawBitmap(top, 0, 0, null);
        }
        if (bottom != null) {
            canvas.drawBitmap(bottom, 0, topHeight, null);
        }
        return result;
    }

    /** Every row of the list, drawn one under the other. */
    public static Bitmap convertViewToBitmap(ListView listView, ListAdapter adapter) {
        int width = Math.max(listView.getWidth(), 1);
        // A null adapter gives zero rows, and so a white bitmap as wide as the list and 1 pixel
        // high.
        int count = adapter == null ? 0 : adapter.getCount();
        View[] rows = new View[count];
        int height = 0;
        for (int i = 0; i < count; i++) {
            // Each row is built fresh with no recycled view, given exactly the list width and its
            // natural height, then laid out so it can be drawn off screen.
            View row = adapter.getView(i, null, listView);
            row.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, width, row.getMeasuredHeight());
            rows[i] = row;
            height += row.getMeasuredHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View row : rows) {
            row.draw(canvas);
            // Moving the canvas down by the row's height after each draw stacks the rows in
            // adapter order.
            canvas.translate(0, row.getMeasuredHeight());
        }
        return bitmap;
    }
}
