/*
 * Runs on a worker thread to turn one image file into a bounded, upright, square bitmap and report
 * it through a Handler. It reads only the bounds to choose a sample size, decodes, shrinks the
 * longer side to 960 with PhotoUtils.scaleDown, rotates by the EXIF orientation, saves that
 * upright image under a "_temp" name, then crops the centre square. The square travels as
 * Message.obj and the saved path under "path"; when decoding fails a message with neither is sent.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.autonavi.common.utils.Logs;

import java.io.File;

final class PhotoLoadTask implements Runnable {
		private String savedPath;
		/**
		 * Matches the 960 limit in PhotoUtils.scaleDown, so the sample size chosen here decodes
		 * close to what scaleDown will produce.
		 */
		private final int maxSize = 960;
		private final Handler handler;
		private final String sourcePath;
        
        PhotoLoadTask(String path, Handler target) {
                this.sourcePath = path;
                this.handler = target;
                this.savedPath = null;
        }

        @Override
        public final void run() {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
			// allocated, so large photos are measured cheaply.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sourcePath, options);
			int sampleSize = 1;
			int sourceWidth = options.outWidth;
			int sourceHeight = options.outHeight;
			// the target height is always maxSize; only the target width is computed
			int targetWidth;
			// Portrait example: 3000x4000 gives scale 4000/960 = 4.1667 and targetWidth
			// round(3000/4.1667) = 720.
			if (sourceHeight > sourceWidth) {
				float scale = (float) sourceHeight / maxSize;
				targetWidth = Math.round(sourceWidth / scale);
			} else {
				float scale = (float) sourceWidth / maxSize;
				targetWidth = Math.round(sourceHeight / scale);
			}
			// A zero target, e.g. 1x5000 where round(1/5.208) = 0, would divide by zero below, so
			// sampleSize then stays 1.
			if (targetWidth != 0) {
				Logs.i("lz", "--target viewWidth--:" + targetWidth);
				Logs.i("lz", "--target viewHeight--:" + maxSize);
				int source_bitmapWidth = options.outWidth;
				int source_bitmapHeight = options.outHeight;
				Logs.i("lz", "--source_bitmapWidth--:" + source_bitmapWidth);
				Logs.i("lz", "--source_bitmapHeight--:" + source_bitmapHeight);
				if (source_bitmapWidth > targetWidth
						|| source_bitmapHeight > maxSize) {
					int widthScale = Math.round((float) source_bitmapWidth / targetWidth);
					int heightScale = Math.round((float) source_bitmapHeight / maxSize);
					Logs.i("lz", "--widthScale--:" + widthScale);
					Logs.i("lz", "--heightScale--:" + heightScale);
					// The smaller ratio limits the reduction; for 3000x4000 both ratios are 4, so
					// about 750x1000 is decoded.
					sampleSize = widthScale < heightScale ? widthScale
							: heightScale;
					Logs.i("lz", "--inSampleSize--:" + sampleSize);
				}
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
			// Covers unreadable or non-image files; the receiver then gets a null bitmap and a
			// null path.
			if (bitmap == null) {
				Message failMsg = handler.obtainMessage();
				failMsg.setData(new Bundle());
				handler.sendMessage(failMsg);
				return;
			}
			Logs.i("lz", "mBitmap.getWidth():" + bitmap.getWidth());
			Logs.i("lz", "mBitmap.getHeight():" + bitmap.getHeight());
			// scaleDown hands back its argument when both sides are within 960 or scaling throws,
			// so the original is recycled only for a new bitmap; 750x1000 becomes 720x960.
			Bitmap scaleBitmap = PhotoUtils.scaleDown(bitmap);
			if (scaleBitmap != bitmap) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			Logs.i("lz", "scaleBitmap:" + scaleBitmap.getWidth());
			Logs.i("lz", "scaleBitmap:" + scaleBitmap.getHeight());
			final int rotation = PhotoUtils.getExifRotation(sourcePath);
			Bitmap rotateBitmap = PhotoUtils.rotateBitmap(rotation, scaleBitmap);
			// without rotation the same bitmap may come back, which must stay usable
			if (rotateBitmap != scaleBitmap) {
				if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
					scaleBitmap.recycle();
				}
			}
			String sourceFileName = new File(sourcePath).getName();
			String savePhotoName = null;
			String[] splits = sourceFileName.split("\\.");
			// With no dot in the name, savePhotoName stays null and saveBitmap returns "". The
			// last part is the extension, so "a.b.jpg" becomes "a.b_temp.jpg".
			if (splits.length >= 2) {
				String ext = splits[splits.length - 1];
				savePhotoName = sourceFileName.substring(0, sourceFileName.lastIndexOf("." + ext))
						+ "_temp" + "." + ext;
			}
			// Saving must come before cropping because cropCenter recycles its input; the file
			// keeps the full upright image, not the square.
			savedPath = PhotoUtils.saveBitmap(rotateBitmap, savePhotoName);
			Bitmap cropCenterBitmap = PhotoUtils.cropCenter(rotateBitmap);
			Logs.i("lz", "center mBitmap.getWidth():" + cropCenterBitmap.getWidth());
			Logs.i("lz", "center mBitmap.getHeight():" + cropCenterBitmap.getHeight());
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putCharSequence("path", savedPath);
			msg.obj = cropCenterBitmap;
			msg.setData(data);
			handler.sendMessage(msg);
        }
}
