/*
 * Shows an image fitted to the view and lets a pinch zoom it between one and four times that size
 * around the pinch focus. Every touch event goes to a scale detector and a gesture detector, both
 * owned by the inner Attacher, which keeps the current zoom factor. On the first step above 1 the
 * fitted image matrix is copied and the view switches to matrix mode; returning to 1 switches back
 * to fitted mode. A confirmed single tap is handed to attacher.photoEventListener.
 */
package com.autonavi.map.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.PhotoViewUtil;

/**
 * An ImageView that shows its picture fitted in the view and lets the user pinch it between one and
 * four times that size; a single tap that is no zoom goes to attacher.photoEventListener.
 */
public class PhotoView extends ImageView {
    /**
     * Upper bound of the zoom factor; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    public final Attacher attacher = new Attacher();

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // Must run in the constructor: onTouchEvent uses both detectors without a null check.
        attacher.init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        attacher.scaleDetector.onTouchEvent(event);
        attacher.gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    /** Keeps the zoom of the view and the listener of its taps. */
    public final class Attacher extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {
        public PhotoViewUtil.OnPhotoEventListener photoEventListener;
        private float scale = 1f;
        private ScaleGestureDetector scaleDetector;
        private GestureDetector gestureDetector;
        private final Matrix base = new Matrix();

        void init(Context context) {
            scaleDetector = new ScaleGestureDetector(context, this);
            gestureDetector = new GestureDetector(context, this);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (photoEventListener != null) {
                photoEventListener.onPhotoClick();
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the last step: at scale 3.5 a detector factor of 1.5 gives
            // 5.25, clamped to 4, so the matrix is scaled by 4 / 3.5, about 1.14.
            float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
            float factor = next / scale;
            scale = next;
            if (scale == 1f) {
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }
            if (getScaleType() != ScaleType.MATRIX) {
                // The fitted matrix is copied before the switch, so the first zoom step starts
                // from the picture as it was shown and it does not jump.
                base.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(base);
            }
            // A copy is scaled and set back, so each step composes with the zoom already applied.
            Matrix m = new Matrix(getImageMatrix());
            m.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(m);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to send onScale for this pinch.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
