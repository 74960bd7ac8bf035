/*
 * Decodes an image resource or file at lower memory cost in two passes. A bounds-only decode reads
 * the real size. getBestOptions then works out a target that fits inside the requested box with
 * the aspect ratio kept, plus a power-of-two sample size. createScaleBitmap scales the second
 * decode's bitmap down to that target. The AtomicInteger pair only carries the target width and
 * height back out of getBestOptions.
 */
package com.autonavi.common.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.atomic.AtomicInteger;

public class SampledBitmapUtil {
   public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first decode fills only outWidth and outHeight and yields no bitmap, so getBestOptions
      // can size the real decode.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeResource(res, resId, options);
      AtomicInteger desiredWidth = new AtomicInteger();
      AtomicInteger desiredHeight = new AtomicInteger();
      options = getBestOptions(options, reqWidth, reqHeight, desiredWidth, desiredHeight);
      return createScaleBitmap(BitmapFactory.decodeResource(res, resId, options), desiredWidth.intValue(), desiredHeight.intValue());
   }

   public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(pathName, options);
      AtomicInteger desiredWidth = new AtomicInteger();
      AtomicInteger desiredHeight = new AtomicInteger();
      options = getBestOptions(options, reqWidth, reqHeight, desiredWidth, desiredHeight);
      return createScaleBitmap(BitmapFactory.decodeFile(pathName, options), desiredWidth.intValue(), desiredHeight.intValue());
   }

   private static BitmapFactory.Options getBestOptions(BitmapFactory.Options options, int reqWidth, int reqHeight, AtomicInteger desiredWidth, AtomicInteger desiredHeight) {
      int actualWidth = options.outWidth;
      int actualHeight = options.outHeight;
      // Example: a 4000x3000 image with an 800x800 request gives 800 for the width. With the
      // arguments swapped it gives 600 for the height, so the target is 800x600.
      desiredWidth.set(getResizedDimension(reqWidth, reqHeight, actualWidth, actualHeight));
      desiredHeight.set(getResizedDimension(reqHeight, reqWidth, actualHeight, actualWidth));
      options.inSampleSize = calculateBestInSampleSize(actualWidth, actualHeight, desiredWidth.intValue(), desiredHeight.intValue());
      // This must be reset, or the second decode would again return only bounds.
      options.inJustDecodeBounds = false;
      return options;
   }

   private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
      double ratio = (double)actualSecondary / (double)actualPrimary;
      int resized = maxPrimary;
      // The primary side is fitted to its maximum unless the other side, scaled by the aspect
      // ratio, would overflow its own maximum; in that case the secondary maximum decides.
      if ((double)maxPrimary * ratio > (double)maxSecondary) {
         resized = (int)(maxSecondary / ratio);
      }

      return resized;
   }

   private static int calculateBestInSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
      double wr = (double)actualWidth / (double)desiredWidth;
      double hr = (double)actualHeight / (double)desiredHeight;
      double ratio = Math.min(wr, hr);
      float n;
      // Doubles n while both decoded sides stay at or above the target. For ratio 5 it stops at 4,
      // so 4000x3000 decodes as 1000x750 before the final scale to 800x600.
      for(n = 1.0F; 2.0F * n <= ratio; n *= 2.0F) {
      }

      return (int)n;
   }

   private static Bitmap createScaleBitmap(Bitmap originalBitmap, int desiredWidth, int desiredHeight) {
      Bitmap result = originalBitmap;
      // A null decode passes straight through, and a bitmap within the target in both sides is
      // returned as decoded.
      if (originalBitmap != null && (result.getWidth() > desiredWidth || result.getHeight() > desiredHeight)) {
         result = Bitmap.createScaledBitmap(originalBitmap, desiredWidth, desiredHeight, true);
         // The decoded bitmap is freed once the scaled copy exists, so the caller receives only
         // the copy.
         originalBitmap.recycle();
      }

      return result;
   }
}
