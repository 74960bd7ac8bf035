/*
 * Bottom-anchored dialog that lets the user take a photo or pick one from the gallery, then
 * shrinks the chosen image on a background thread and saves it as a JPEG under OUT_FILE. Each
 * button starts the camera or picker activity with the request code the caller supplied. The host
 * activity must forward its onActivityResult here, where the code is matched and the source path
 * handed to a CompressBitmapThread. That thread decodes a subsampled, EXIF-rotated bitmap through
 * decodeSampledBitmapFromResource, writes it at JPEG quality 50, and reports onStart, onCompress
 * or onException to the listener on the worker thread, not the UI thread.
 */
package com.autonavi.minimap.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.autonavi.common.CC;
import com.autonavi.common.utils.CameraUtil;
import com.autonavi.common.utils.CatchExceptionUtil;
import com.autonavi.minimap.custom.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.WeakHashMap;

public class PicPhotoDialog extends Dialog implements View.OnClickListener {

	/**
	 * 图片存放本地的目录名
	 */
	public static final String OUT_FILE = Environment
			.getExternalStorageDirectory() + "/autonavi/errorpic";
	
	public static final String Model = Build.MODEL;// 手机型号
	public static final String Device = Build.DEVICE;// 设置参数
	public static final String Manufacture = Build.MANUFACTURER;// 生产厂商
	
	/**
	 * All three constants must equal the current Build values for isMotorlaMobile to return true.
	 */
	public static final String MOTOROLA_MODEL = "MB860";
	public static final String MOTOROLA_DEVICE = "olympus";
	public static final String MOTOROLA_MANUFACTURE = "motorola";
	
	/**
	 * Target bounds passed to decodeSampledBitmapFromResource; they only steer a power-of-two
	 * sample factor, so the decoded bitmap can still be larger than 320x480.
	 */
	private static final int SCALE_WIDTH = 320;
	private static final int SCALE_HEIGHT = 480;

	private final Activity activity;
	
	/**
	 * Rebuilt from the current millisecond time on every result or loadBitmap call, so each
	 * compression writes a new file.
	 */
	private String outFilePath;
	
	/**
	 * Set by doTakePhoto before the camera starts and read when the camera result comes back.
	 */
	private File mPhotoFile;
	
	/**
	 * Caller-chosen request codes; onActivityResult compares against them to tell camera results
	 * from gallery results, so the two should differ.
	 */
	private final int camraCode;
	
	private final int albumsCode;
	
	/**
	 * Copied into each thread when it is created, so it must be set before a result arrives;
	 * changing it later does not reach threads already running.
	 */
	private OnCompressedListener listener = null;
	
	private WeakHashMap<Integer, Bitmap> mBitmaps = new WeakHashMap<Integer, Bitmap>();

	/**
	 * init only builds the view, and the request codes are not read until a button is clicked, so
	 * assigning them after init is harmless.
	 */
	public PicPhotoDialog(Activity activity, int camraCode, int albumsCode) {
        super(activity, R.style.TrafficDialog);
        this.activity = activity;
        init();
        this.camraCode = camraCode;
        this.albumsCode = albumsCode;
    }
	
	/**
	 * Non-OK results are ignored, but a fresh outFilePath is still generated first.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		outFilePath = OUT_FILE + "/" + System.currentTimeMillis() + ".jpg";
		if (resultCode == Activity.RESULT_OK) {
			// The camera path reads the file prepared in doTakePhoto rather than anything in data.
			if (requestCode == camraCode) {
				CompressBitmapThread thread = new CompressBitmapThread(mPhotoFile.getAbsolutePath(), outFilePath);
				thread.setListener(listener);
				thread.start();
			} else if (requestCode == albumsCode) {
				// The gallery path resolves the content Uri to a file path through CameraUtil; a
				// null Uri starts no thread and the listener hears nothing.
				Uri uri = data.getData();
				if (uri != null) {
					String filePath = CameraUtil.getImagePath(activity, uri);
					CompressBitmapThread thread = new CompressBitmapThread(filePath, outFilePath);
					thread.setListener(listener);
					thread.start();
					
				}
			}
		}
	}
	
	/**
	 * Runs the same compress-and-save pipeline on any existing file without going through the
	 * dialog buttons.
	 */
	public void loadBitmap(String filePath) {
		outFilePath = OUT_FILE + "/" + System.currentTimeMillis() + ".jpg";
		CompressBitmapThread thread = new CompressBitmapThread(filePath, outFilePath);
		thread.setListener(listener);
		thread.start();
	}
	
	
	/**
	 * Worker that does decoding, file writing and listener callbacks off the calling thread; each
	 * instance handles one input file and one output path.
	 */
	class CompressBitmapThread extends Thread {
		
		private String inFilePath = null;
		
		private String outFilePath = null;
		
		private OnCompressedListener listener = null;

		public CompressBitmapThread(String inFilePath, String outFilePath) {
			this.inFilePath = inFilePath;
			this.outFilePath = outFilePath;
		}
		
		public void setListener(OnCompressedListener listener) {
			this.listener = listener;
		}
		
		@Override
        public void run() {
			try {
				if (listener != null) {
					listener.onStart();
				}
				int desiredWidth = SCALE_WIDTH;
				int desiredHeight = SCALE_HEIGHT;
				Bitmap destBitmap = decodeSampledBitmapFromResource(inFilePath, desiredWidth, desiredHeight);
				// Null comes from a null or missing path, an out-of-memory decode or a failed
				// rotation; the listener gets a generic exception and nothing is written.
				if (destBitmap == null) {
					if (listener != null) {
						listener.onException(new Exception("bit null"));
					}
					return;
				}
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The JPEG bytes are buffered in memory first, so the output file is opened only
				// after encoding has finished.
				destBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				byte[] bos = baos.toByteArray();
				
				File outSaveFile = new File(outFilePath);
				if (!outSaveFile.exists()) {
					// 创建父目录,文件不能直接创建
					outSaveFile.getParentFile().mkdirs();
				}
		        FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(outSaveFile);
					fos.write(bos);
					fos.flush();
				} catch (FileNotFoundException e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
					// Rethrown so the outer catch reports it to onException and onCompress is
					// skipped.
					throw e;
				} catch (IOException e) {
					CatchExceptionUtil.normalPrintStackTrace(e);
					throw e;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							CatchExceptionUtil.normalPrintStackTrace(e);
						}
					}
					// The scaled bitmap is recycled whether or not the write succeeded; the
					// listener later receives a new decode of the saved file instead.
					destBitmap.recycle();
				}
				if (listener != null) {// 返回图片
					Bitmap rBitMmap = null;
					try {
						// The saved JPEG is decoded again so the listener sees exactly what was
						// written; an out-of-memory error here is reported as an exception rather
						// than ending the thread.
						rBitMmap = BitmapFactory.decodeFile(outFilePath);
						listener.onCompress(rBitMmap, outFilePath);
					} catch (OutOfMemoryError e) {
						listener.onException(new Exception("Out of Memory"));
						recyleBitmaps();
						e.printStackTrace();
					}
					
				}
			} catch (Exception e) {
				// Any exception, including the rethrown write errors, ends up in onException.
				CatchExceptionUtil.normalPrintStackTrace(e);
				if (listener != null) {
					listener.onException(e);
				}
			}
        }
	}
	
	private void recyleBitmaps() {
	}
	
	
	/**
	 * Pins the dialog to the bottom of the screen at full width and routes all three buttons to
	 * onClick.
	 */
	private void init() {
		setContentView(R.layout.v3_photo_dialog);
		// 设置布局显示具体位置
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.custom_dlg_animation);// 设置窗口弹出动画
		
		window.findViewById(R.id.take_photo).setOnClickListener(this);
		window.findViewById(R.id.from_files).setOnClickListener(this);
		window.findViewById(R.id.photo_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.take_photo) {
			// Taking a photo needs mounted external storage; without it only a tip is shown, and
			// the dialog is dismissed either way.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				doTakePhoto();
			} else {
				CC.showTips(activity.getResources().getString(R.string.publish_sd_notexist));
			}
			dismiss();

		} else if (i == R.id.from_files) {
			doPickPhotoFromGallery();
			dismiss();

		} else if (i == R.id.photo_cancle) {
			dismiss();

		}
	}
	
	/**
	 * 拍照获取相片
	 */
	private void doTakePhoto() {
		try {
			
			// The photo directory is created on demand, and mPhotoFile is given a name from
			// CameraUtil before the camera intent is built around it.
			if (!CameraUtil.PHOTO_DIR.exists()) {
				CameraUtil.PHOTO_DIR.mkdirs();
			}
			mPhotoFile = new File(CameraUtil.PHOTO_DIR, CameraUtil.getPhotoFileName());
			
			final Intent intent = CameraUtil.getTakePickIntent(mPhotoFile);
			activity.startActivityForResult(intent, camraCode);
		} catch (ActivityNotFoundException e) {
            // When no app handles the intent, the error is only logged; mPhotoFile stays set but
            // no result arrives.
            CatchExceptionUtil.normalPrintStackTrace(e);
        }
	}
	
	/**
	 * 从相册中取图片
	 */
	private void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			activity.startActivityForResult(intent, albumsCode);
		} catch (ActivityNotFoundException e) {
			CatchExceptionUtil.normalPrintStackTrace(e);
		}
	}
	
	
	private Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }
	
	
	
	public static boolean isMotorlaMobile() {
		return (MOTOROLA_MODEL.equals(Model))
				&& (MOTOROLA_DEVICE.equals(Device))
				&& (MOTOROLA_MANUFACTURE.equals(Manufacture));
	}
	
	
	/**
	 * @param options
	 *            一个BitmapFractory.Options对象
	 * @param reqWidth
	 *            所需要的缩略图的宽
	 * @param reqHeight
	 *            所需要的缩略图的高
	 * @return 缩放因子
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {// 根据图片的原始尺寸计算合适的缩略图尺寸
		// 获得图片的原始尺寸高宽
		int height = options.outHeight;
		// Sizes that are zero or negative fail every comparison below, leaving the factor at 1.
		int width = options.outWidth;
		int inSampleSize = 1;
		// Images at least 1500 high and 2300 wide get a fixed factor of 4 without running the
		// loop.
		if(height>=1500&&width>=2300){
			inSampleSize = 4;
		}else if (height > reqHeight || width > reqWidth) {
			// The loop works on half the size and doubles while both halves divided by the factor
			// still exceed the target. Example: 1200x800 against 480x320 gives halves 600 and 400,
			// both over, so the factor becomes 2; 300 is not over 480, so 2 is returned and the
			// decode is 600x400.
			int hcalc = height / 2;
			int wcalc = width / 2;

			while (((hcalc / inSampleSize) > reqHeight)
					&& ((wcalc / inSampleSize) > reqWidth)) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * 解析图片
	 * 
	 * @param filePath
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public Bitmap decodeSampledBitmapFromResource(String filePath,
			int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		if (filePath == null) {
			return null;
		} else {
			File file = new File(filePath);
			if(!file.exists()){
				return null;
			}
		}
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		// 使用获取到的inSampleSize值再次解析图片
		try {
			// The second pass decodes the real pixels with the computed sample factor.
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			recyleBitmaps();
			return null;
		}
		
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE); 
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo(); 
        am.getMemoryInfo(memInfo); 
        // Free memory in MiB; rotation needs a second full bitmap, so it is tried only with at
        // least 150 MiB available, and otherwise the unrotated image is returned.
        int COPRESS_SIZE = (int)(memInfo.availMem / (1024 * 1024));
        // 内存不已经够紧张了，就不旋转了
        if (COPRESS_SIZE >= 150) {
        	int angle = readPictureDegree(filePath);
        	Bitmap reBitMmap = null;
        	if (angle != 0) {
        		// 旋转图片 动作 
        		Matrix m = new Matrix();
        	  	int width = bitmap.getWidth(); 
        	  	int height = bitmap.getHeight();
        	  	m.setRotate(angle); // 旋转angle度 
        	  	 try {
        	  		// createBitmap with filtering builds a rotated copy; the original is recycled
        	  		// only after the copy exists, and a failure returns null so the thread reports
        	  		// it.
        	  		reBitMmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);// 从新生成图片
        	  		bitmap.recycle();
        	  		bitmap = reBitMmap;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					recyleBitmaps();
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
        	  	
        	}
		}
		return bitmap;
	}
	
	
    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; a missing tag, any other
     * orientation or an unreadable file gives 0.
     */
    public static int readPictureDegree(String path) {   
        int degree  = 0;
        try {   
                ExifInterface exifInterface = new ExifInterface(path);   
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);   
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
        	CatchExceptionUtil.normalPrintStackTrace(e);
        }    
        return degree;   
    }   
	
	public void setOnCompressedListener(OnCompressedListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Called on the compress thread: onStart first, then onCompress on success or onException on
	 * failure; the bitmap passed to onCompress is null if the saved file cannot be decoded.
	 */
	public interface OnCompressedListener {
		
		public void onStart();
		
		public void onCompress(Bitmap bitmap, String outFile);
		
		public void onException(Exception e);
		
	}
	
	
}
