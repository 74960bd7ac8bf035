/*
 * Shows one picture and keeps a single Matrix that fitting, pinching and dragging all change.
 * loadImage binds the address through CC.bind; its callback stores the bitmap and intrinsic size,
 * then recalculateScale fits and centres the picture. Touch handling is attached once: a
 * ScaleGestureDetector zooms around the fingers, and one-finger moves translate the picture. Every
 * matrix change goes through apply, which pushes it to the view and refreshes imageLeft and
 * imageScaledWidth. The caller must set imageView before loadImage, or nothing loads.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.autonavi.common.CC;
import com.autonavi.common.Callback;

/**
 * One picture of the image viewer: loaded from its address, fitted to the screen, zoomed with two
 * fingers and moved with one. It keeps the image matrix and where the picture stands on screen
 * (imageLeft, imageScaledWidth) for the pager to decide whether a swipe turns the page.
 */
public class ImageGestureItem {
    public final Activity activity;
    public ImageView imageView;
    public Bitmap bitmap;
    /**
     * Shared by fitting, pinch and drag, so each gesture builds on the previous state;
     * matrixValues is a reused read-out buffer.
     */
    public final Matrix matrix = new Matrix();
    public final float[] matrixValues = new float[9];
    public int imageWidth;
    public int imageHeight;
    public float imageLeft;
    public float imageScaledWidth;
    public int screenWidth;
    private String url;
    private ScaleGestureDetector scaleDetector;
    /**
     * Position of the tracked finger; gesture is true from ACTION_DOWN until up or cancel.
     */
    private float lastX;
    private float lastY;
    private boolean gesture;

    public ImageGestureItem(Activity activity) {
        this.activity = activity;
        // Read once here and refreshed on each recalculateScale, for example after a rotation.
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** Loads the picture at url into the image view (once; a released picture loads again). */
    public void loadImage(String url) {
        // && binds tighter than ||, so loading is skipped when there is no view, or when a bitmap
        // is already held for the same address.
        if (imageView == null || bitmap != null && url.equals(this.url)) {
            return;
        }
        this.url = url;
        // Touch handling is attached before the load so gestures work as soon as the picture
        // appears.
        attachGestures();
        CC.bind(imageView, url, null, 0, new Callback<Drawable>() {
            @Override
            public void callback(Drawable drawable) {
                // A drawable that is not a BitmapDrawable still gets its size measured, but bitmap
                // stays null, so the same address loads again next time.
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
                if (drawable != null) {
                    imageWidth = drawable.getIntrinsicWidth();
                    imageHeight = drawable.getIntrinsicHeight();
                    recalculateScale();
                }
            }

            // Failures are ignored and the view keeps what it showed.
            @Override
            public void error(Throwable ex, boolean isCallbackError) {
            }
        });
    }

    /** Fits the picture into the screen, centred, as after a turn of the device. */
    public void recalculateScale() {
        if (imageView == null || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Example: a 1080x1920 screen and a 2000x1000 picture give min(0.54, 1.92) = 0.54, so the
        // picture is 1080x540, shifted by (0, 690).
        float scale = Math.min((float) screenWidth / imageWidth, (float) screenHeight / imageHeight);
        // Reset first, so earlier zooms and drags are dropped.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((screenWidth - imageWidth * scale) / 2, (screenHeight - imageHeight * scale) / 2);
        apply();
    }

    /** Ends a running zoom or move; the picture stays where it is. */
    public void endAnimation() {
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }

    public void stopGesture() {
        // Later ACTION_MOVE events are then ignored until the next ACTION_DOWN.
        gesture = false;
    }

    private void apply() {
        // The image matrix only takes effect in MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        matrix.getValues(matrixValues);
        imageLeft = matrixValues[Matrix.MTRANS_X];
        // Example: a scale of 0.54 on a 2000-pixel-wide picture gives 1080 pixels on screen.
        imageScaledWidth = matrixValues[Matrix.MSCALE_X] * imageWidth;
    }

    private void attachGestures() {
        // The detector and listener are created only once per item.
        if (scaleDetector != null) {
            return;
        }
        scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom is posted onto the current matrix around the focus point, so repeated
                // pinches multiply.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                        detector.getFocusY());
                apply();
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event first, so isInProgress is current when the move
                // case checks it.
                scaleDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        gesture = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drags only with one finger and no pinch running; the shift is the change
                        // since the last event.
                        if (gesture && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                            apply();
                        }
                        // The last point is updated even when nothing moved, so the next drag
                        // starts without a jump.
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // When a finger lifts, tracking moves to the other pointer: index 1 if
                        // pointer 0 left, otherwise index 0.
                        lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                        lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopGesture();
                        break;
                    default:
                }
                // Consuming every event keeps the whole gesture coming to this listener.
                return true;
            }
        });
    }
}
