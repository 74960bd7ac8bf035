/*
 * Callback interface with a no-argument start notification and a notification that receives a
 * Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
	public void onStart();
	public void onLoaded(Bitmap bitmap);
}
