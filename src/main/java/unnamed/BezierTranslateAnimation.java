/*
 * Moves a view along a quadratic Bezier curve from its own position to a pixel offset given at
 * construction. The control point sits 100 pixels left of the start and 100 pixels above the end.
 * The framework calls initialize to resolve the endpoints before applyTransformation samples the
 * curve each frame.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class BezierTranslateAnimation  extends Animation {
    private int fromXType = Animation.ABSOLUTE;
    private int toXType = Animation.ABSOLUTE;
    private int fromYType = Animation.ABSOLUTE;
    private int toYType = Animation.ABSOLUTE;
    private float fromXValue = 0.0f;
    private float toXValue = 0.0f;
    private float fromYValue = 0.0f;
    private float toYValue = 0.0f;
    private float fromX;
    private float toX;
    private float fromY;
    private float toY;

    private PointF startPoint;
    private PointF endPoint;
    private PointF controlPoint;

    /**
     * 二阶贝塞尔曲线在 val 处的取值
     */
    private static long bezierValue(float val, float start, float control, float end){

        // B(t) = (1-t)²·start + 2(1-t)t·control + t²·end, rounded to whole pixels. For example,
        // start 0, control -100, end 300 at t 0.5 gives 0 − 50 + 75 = 25.
        return  Math.round(Math.pow((1 - val), 2) * start
                + 2 * (1 - val) * val * control
                + Math.pow(val, 2) * end);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float x = bezierValue(interpolatedTime, startPoint.x, controlPoint.x,
                 endPoint.x);
        float y = bezierValue(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);
        // setTranslate replaces the matrix instead of concatenating, so each frame positions the
        // view absolutely on the curve.
        t.getMatrix().setTranslate(x, y);
    }

    /**
     * 只接受相对坐标
     */
    public BezierTranslateAnimation(float toXValue, float toYValue) {
        // Both starts are 0 and every type is ABSOLUTE, so the arguments are pixel offsets from
        // the view's current position.
        this.fromXType = Animation.ABSOLUTE;
        this.fromXValue = 0.0f;
        this.toXValue = toXValue;

        this.fromYType = Animation.ABSOLUTE;
        this.fromYValue = 0.0f;
        this.toYValue = toYValue;

        this.fromXType = Animation.ABSOLUTE;
        this.toXType = Animation.ABSOLUTE;
        this.fromYType = Animation.ABSOLUTE;
        this.toYType = Animation.ABSOLUTE;
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
            int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        fromX = resolveSize(fromXType, fromXValue, width, parentWidth);
        toX = resolveSize(toXType, toXValue, width, parentWidth);
        fromY = resolveSize(fromYType, fromYValue, height, parentHeight);
        toY = resolveSize(toYType, toYValue, height, parentHeight);

        startPoint = new PointF(fromX, fromY);
        endPoint = new PointF(toX, toY);
        // For toX 300 and toY 400 the control point is (-100, 300), and the midpoint of the path
        // is (25, 250).
        controlPoint = new PointF(fromX - 100, toY - 100);

    }
}
