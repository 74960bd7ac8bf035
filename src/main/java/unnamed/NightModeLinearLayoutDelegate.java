/*
 * Sets a linear layout's background resource from its day or night source attribute, after the
 * base class has applied its own backgrounds.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.nightmode.widget.NightModeLinearLayout;

public final class NightModeLinearLayoutDelegate extends NightModeWidget<NightModeLinearLayout> {

    protected int daySrc;

    protected int nightSrc;

    public NightModeLinearLayoutDelegate(Context context, AttributeSet attrs, int defStyle, NightModeLinearLayout view) {
        super(context, attrs, defStyle, view);
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        super.readAttributes(context, attrs, defStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NightMode, defStyle, 0);
        this.daySrc = a.getResourceId(R.styleable.NightMode_dayModeSrc, -1);
        this.nightSrc = a.getResourceId(R.styleable.NightMode_nightModeSrc, -1);
        a.recycle();
    }

    /**
     * super.applyMode runs first. When a source for the current mode exists, it replaces whatever
     * background the base class set, including a disabled-state background.
     */
    @Override
    public void applyMode(boolean nightMode) {
        super.applyMode(nightMode);
        if (daySrc > 0 && !nightMode) {
            view.setBackgroundResource(daySrc);
        } else if (nightSrc > 0 && nightMode) {
            view.setBackgroundResource(nightSrc);
        }
    }
}
