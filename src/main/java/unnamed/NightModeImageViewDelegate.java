/*
 * Swaps an image view's source between a day and a night drawable, on top of the base background
 * handling.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.nightmode.widget.NightModeImageView;

public final class NightModeImageViewDelegate extends NightModeWidget<NightModeImageView> {

    protected int dayImageSrc;

    protected int nightImageSrc;

    public NightModeImageViewDelegate(Context context, AttributeSet attrs, int defStyle, NightModeImageView view) {
        super(context, attrs, defStyle, view);
    }

    /**
     * Runs inside the base constructor. Missing attributes yield -1, and the > 0 checks in
     * applyMode treat that as absent.
     */
    @Override
    protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        super.readAttributes(context, attrs, defStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NightMode, defStyle, 0);
        this.dayImageSrc = a.getResourceId(R.styleable.NightMode_dayModeSrc, -1);
        this.nightImageSrc = a.getResourceId(R.styleable.NightMode_nightModeSrc, -1);
        a.recycle();
    }

    @Override
    public void applyMode(boolean nightMode) {
        super.applyMode(nightMode);
        // If the current mode's source is missing, the image is left unchanged; it does not fall
        // back to the other mode's source.
        if (dayImageSrc > 0 && !nightMode) {
            view.setImageResource(dayImageSrc);
        } else if (nightImageSrc > 0 && nightMode) {
            view.setImageResource(nightImageSrc);
        }
    }

    /**
     * Re-applies only when a value changes, using the last mode given to applyMode. Before any
     * applyMode call that mode is day.
     */
    public void setImageSrcs(int newDayImageSrc, int newNightImageSrc) {
        if (newDayImageSrc != this.dayImageSrc || newNightImageSrc != this.nightImageSrc) {
            this.dayImageSrc = newDayImageSrc;
            this.nightImageSrc = newNightImageSrc;
            applyMode(nightMode);
        }
    }
}
