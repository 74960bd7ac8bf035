/*
 * Static helpers for taking, loading and storing real-scene photos. openCamera starts the camera
 * with an output file under RealSceneDirs.REAL_SCENE_DIR and records it in the static
 * lastPhotoName and lastPhotoFile, which onCameraResult reads, so the two must run in that order
 * within one process. loadScaledBitmap runs PhotoLoadTask on a new thread, which uses scaleDown,
 * getExifRotation, rotateBitmap, saveBitmap and cropCenter and posts to a Handler that calls the
 * caller's PhotoCallback. The remaining helpers read EXIF data, write bitmaps to external storage,
 * show a GPS settings dialog and convert coordinates.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.autonavi.common.CC;
import com.autonavi.common.impl.Locator;
import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.utils.ToastHelper;
import com.autonavi.map.fragmentcontainer.NodeAlertDialogFragment;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.realscene.view.RealScenePhotoPublishFragment;
import com.autonavi.minimap.map.VirtualEarthProjection;
import com.autonavi.minimap.map.vmap.Projection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PhotoUtils {

	/**
	 * Called on the thread that called loadScaledBitmap; both arguments are null when the file
	 * could not be decoded.
	 */
	public interface PhotoCallback {
		void onImageReady(final Bitmap photo, final String fileInputPath);
	}

	public static final String TEMP_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "dangdang"
			+ File.separator
			+ "temp"
			+ File.separator;

	/**
	 * Holds the bare file name after openCamera and is replaced by the absolute path in
	 * onCameraResult.
	 */
	private static String lastPhotoName = null;

	/**
	 * Set only by openCamera when storage is mounted and never cleared, so repeated results reuse
	 * the last file.
	 */
	private static File lastPhotoFile = null;

	/**
	 * Does nothing when the activity is null, its decor view does not exist yet (peekDecorView
	 * does not create it) or there is no window token; exceptions are only printed.
	 */
	public static void hideKeyboard(Activity activity) {
		if (activity != null) {
			try {
				View view = activity.getWindow().peekDecorView();
				if (view != null) {
					IBinder iBinder = view.getWindowToken();
					if (iBinder != null) {
						InputMethodManager inputmeter = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmeter.hideSoftInputFromWindow(iBinder, 0);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns true exactly when external storage is mounted; it then also tries mkdir on the last
	 * level of REAL_SCENE_DIR, whose result does not affect the return value.
	 */
	private static boolean prepareStorageDir() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			String dirPath = RealSceneDirs.REAL_SCENE_DIR;
			File imageDir = new File(dirPath);
			if (!imageDir.exists()) {
				imageDir.mkdir();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the three pure rotation tags map to degrees; normal, flipped or transposed
	 * orientations, a missing tag and an IOException all give 0.
	 */
	public static int getExifRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns "" for a null or recycled bitmap or an empty name, and an existing file's path
	 * without overwriting, so a second save under one name keeps the first image.
	 */
	public static String saveBitmap(Bitmap source, String fileName) {
		if (source == null || source.isRecycled()
				|| TextUtils.isEmpty(fileName)) {
			return "";
		}

		File wallpapersDir = new File(RealSceneDirs.REAL_SCENE_DIR);
		File userDir = new File(wallpapersDir.getAbsolutePath());
		if (!userDir.exists()) {
			userDir.mkdirs();
		}
		File imageFile = new File(userDir, fileName);
		if (imageFile.exists()) {
			return imageFile.getAbsolutePath();
		}
		// A failure here is only printed; the write is still attempted and the path returned
		// either way.
		try {
			imageFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

        String strFileName = imageFile.getAbsolutePath();

        // The JPEG at quality 100 is encoded fully in memory, then written in one call.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] writebuffer = os.toByteArray();

        FileOutputStream out = null;
        try {
        	out = new FileOutputStream(strFileName);
        	out.write(writebuffer);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		return imageFile.getAbsolutePath();
	}

	/**
	 * Rotating 720x960 by 90 gives 960x720; a degree of 0 can return the source itself, which
	 * callers check before recycling.
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap source) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	public static Drawable toDrawable(Bitmap image) {
		return image != null && !image.isRecycled() ? new BitmapDrawable(image)
				: null;
	}

	/**
	 * Converts 79 dp to pixels, rounding half up: density 1.5 gives 118.5 + 0.5 = 119.
	 */
	public static int getDefaultIconSize(Context context) {
		final float density = context.getResources().getDisplayMetrics().density;

		return (int) (79 * density + 0.5f);
	}

	/**
	 * The Handler binds to the calling thread's Looper, so this must be called on a thread that
	 * has one, and the callback runs there; each call starts its own decoding thread.
	 */
	public static void loadScaledBitmap(final String path, final PhotoCallback callback) {
		final Handler hander = new Handler() {
			@Override
			public final void handleMessage(final Message msg) {
				super.handleMessage(msg);
				callback.onImageReady((Bitmap) msg.obj, (String) msg.getData().get("path"));
			}
		};
		new Thread(new PhotoLoadTask(path, hander)).start();
	}

	/**
	 * Only "0" and "-1" map to string resources; any other value, including null, gives "".
	 */
	public static String getAddressStatusText(String status) {
		String addressStatusText = "";
		if (TextUtils.equals(status, "0")) {
			addressStatusText = CC.getApplication().getResources()
					.getString(R.string.real_scene_image_address_ing);
		} else if (TextUtils.equals(status, "-1")) {
			addressStatusText = CC.getApplication().getResources()
					.getString(R.string.real_scene_image_address_not_in_china);
		}
		return addressStatusText;
	}

	/**
	 * Shrinks the longer side to 960 keeping the ratio with integer division: 4000x3000 gives
	 * 960*3000/4000 = 720, so 960x720; a square falls to the min branch, giving 960x960. Images
	 * within 960, or a failed scale, return the argument itself.
	 */
	public static Bitmap scaleDown(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		if (bw > 960 || bh > 960) {
			int maxSize = 960;
			int bmin = Math.min(bw, bh);
			int bmax = Math.max(bw, bh);
			int min = maxSize * bmin / bmax;

			int width = bw > bh ? maxSize : min;
			int height = bw > bh ? min : maxSize;
			try {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/**
	 * Crops the largest centered square, e.g. 960x720 gives sx=120, sy=0 and 720x720. On success
	 * the input is recycled unless it is returned itself. On failure it returns null and the input
	 * stays untouched.
	 */
	public static Bitmap cropCenter(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}

		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// Odd differences truncate: 961x720 gives sx = 241/2 = 120, leaving one column on the
		// right.
		int sx = (bw - Math.min(bw, bh)) / 2;
		int sy = (bh - Math.min(bw, bh)) / 2;
		try {
			Bitmap cropBitmap = Bitmap.createBitmap(bitmap, sx, sy,
					Math.min(bw, bh), Math.min(bw, bh));
			if (cropBitmap != bitmap) {
				bitmap.recycle();
			}
			return cropBitmap;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * 
	 * @param imagePath
	 *            图片的路径
	 * @return 数组 {纬度，经度}
	 */
	public static float[] getLatLong(String imagePath) {
		// The array exists only after ExifInterface opens the file, so an IOException returns
		// null; without GPS tags getLatLong leaves {0, 0} and its boolean result is ignored.
		float[] latLong = null;
		try {
			ExifInterface exifInterface = new ExifInterface(imagePath);
			latLong = new float[2];
			exifInterface.getLatLong(latLong);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return latLong;
	}

	/**
	 * EXIF stores yyyy:MM:dd HH:mm:ss; toSimpleDateFormat parses that and fromSimpleDateFormat
	 * rewrites it with dashes. A missing tag, a bad value or an IOException yields the current
	 * time in the dash format, so null is never returned.
	 */
	public static String getExifDateTime(String filePath) {
		String dateTimeString = null;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			dateTimeString = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
			if (dateTimeString == null) {
				dateTimeString = currentTimeString();
			} else {
				SimpleDateFormat fromSimpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat toSimpleDateFormat = new SimpleDateFormat(
						"yyyy:MM:dd HH:mm:ss");
				Date date = toSimpleDateFormat.parse(dateTimeString);
				dateTimeString = fromSimpleDateFormat.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dateTimeString = currentTimeString();
		}
		return dateTimeString;
	}

	private static String currentTimeString() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTimeString = format.format(date);
		return dateTimeString;
	}

	/**
	 * The millisecond name gives each call a new file; "output" is the key behind
	 * MediaStore.EXTRA_OUTPUT. With storage unmounted no output is requested and the static fields
	 * keep their old values.
	 */
	public static void openCamera(NodeFragment fragment) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (prepareStorageDir()) {
			File file = new File(RealSceneDirs.REAL_SCENE_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			PhotoUtils.lastPhotoName = new StringBuilder().append("image_")
					.append(System.currentTimeMillis()).append(".jpg").toString();
			PhotoUtils.lastPhotoFile = new File(RealSceneDirs.REAL_SCENE_DIR,
					PhotoUtils.lastPhotoName);
			intent.putExtra("output", Uri.fromFile(new File(
					RealSceneDirs.REAL_SCENE_DIR, PhotoUtils.lastPhotoName)));
		}
		fragment.startActivityForResult(intent, 4);
	}
	
	public static boolean isGpsEnabled() {
		return CC.Ext.getLocator().isProviderEnabled(Locator.Provider.PROVIDER_GPS);
	}
	
	/**
	 * Nothing for a null fragment; the positive button opens location settings with request code
	 * 4098, and a toast appears when no activity handles it or starting it is denied.
	 */
	public static void showGpsDialog(final NodeFragment fragment) {
		if (fragment != null) {
			final Activity activity = fragment.getActivity();
			CC.startAlertDialogFragment(new NodeAlertDialogFragment.Builder(activity)
					.setTitle(R.string.real_scene_gps_tip).setPositiveButton(R.string.audio_guide_set_gps,
							new NodeAlertDialogFragment.NodeDialogFragmentOnClickListener() {
								@Override
								public void onClick(NodeAlertDialogFragment dialog) {
									try {
										Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										activity.startActivityForResult(intent, 4098);
									} catch (ActivityNotFoundException e) {
										ToastHelper.showToast(fragment.getContext().getString(R.string.life_common_dlg_open_setting_failed));
									} catch (SecurityException e) {
										ToastHelper.showToast(fragment.getContext().getString(R.string.life_common_dlg_open_setting_failed));
									}
								}
							}));
		}
	}
	
	/**
	 * Acts only on RESULT_OK, mounted storage and a file recorded by openCamera; the scan
	 * broadcast makes the photo visible to other apps before the publish fragment opens with
	 * request code 110.
	 */
	public static void onCameraResult(NodeFragment fragment, int resultCode,
			ActivityItem2 activityTip) {
		if (Activity.RESULT_OK == resultCode) {
			if (prepareStorageDir()) {
				if (PhotoUtils.lastPhotoFile != null) {
					PhotoUtils.lastPhotoName = PhotoUtils.lastPhotoFile
							.getAbsolutePath();
					Intent intent = new Intent();
					Uri uri = Uri.fromFile(PhotoUtils.lastPhotoFile);
					intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(uri);
					if (fragment != null && fragment.getContext() != null) {
						fragment.getContext().sendBroadcast(intent);
					}
					
					if (fragment != null && !TextUtils.isEmpty(lastPhotoName)) {
						NodeFragmentBundle bundle = new NodeFragmentBundle();
						bundle.putObject("real_scene_photo_path", lastPhotoName);
						bundle.putObject("ACTIVITY_TIP", activityTip);
						fragment.startFragmentForResult(RealScenePhotoPublishFragment.class, bundle, 110);
					}
				}
			}
		}
	}
	
	/**
	 * LatLongToPixels takes latitude first, so the arguments go in reverse of this method's order;
	 * the level-20 pixel point is then passed to Projection.offsetCoordinat.
	 */
	public static GeoPoint toGeoPoint(double longitude, double latitude) {
		Point point = VirtualEarthProjection.LatLongToPixels(latitude,
				longitude, 20);
		return Projection.offsetCoordinat(point.x, point.y);
	}

	/**
	 * Returns null when storage is unmounted; otherwise the path of a <millis>.jpg in SAVED_DIR,
	 * even if writing failed, and only its last directory level is created.
	 */
	public static String saveToGallery(Context context, Bitmap bmp) {
		if (!prepareStorageDir()) {
			return null;
		}
		File appDir = new File(RealSceneDirs.SAVED_DIR);
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Covers exits where an exception skipped the earlier close; closing a
			// FileOutputStream again has no further effect.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(file)));
		return file.getAbsolutePath();
	}
}
