/*
 * Extends the night-mode background handling to a checkbox's button image. It reads a day and a
 * night drawable from the NightMode attributes and swaps them whenever the mode is applied.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.nightmode.widget.NightModeCheckBox;

public final class NightModeCheckBoxDelegate extends NightModeWidget<NightModeCheckBox> {

    protected int dayButtonDrawable;
    protected int nightButtonDrawable;

    public NightModeCheckBoxDelegate(Context context, AttributeSet attrs, int defStyle, NightModeCheckBox view) {
        super(context, attrs, defStyle, view);
    }

    /**
     * Called from the base constructor, so these fields are set during super(); giving them
     * initializers would overwrite the values read here. Missing attributes default to 0, which
     * turns the swap off.
     */
    @Override
    protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        super.readAttributes(context, attrs, defStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NightMode, defStyle, 0);
        this.dayButtonDrawable = a.getResourceId(R.styleable.NightMode_dayModeButtonDrawable, 0);
        this.nightButtonDrawable = a.getResourceId(R.styleable.NightMode_nightModeButtonDrawable, 0);
        a.recycle();
    }

    @Override
    public void applyMode(boolean nightMode) {
        super.applyMode(nightMode);
        // Each drawable is applied only in its own mode; if the current mode's attribute is
        // missing, the button keeps its previous image.
        if (dayButtonDrawable > 0 && !nightMode) {
            applyButtonDrawable(dayButtonDrawable);
        }
        if (nightButtonDrawable > 0 && nightMode) {
            applyButtonDrawable(nightButtonDrawable);
        }
    }

    /**
     * The minimum size follows the drawable's intrinsic size, so the view is never smaller than
     * its button image.
     */
    private void applyButtonDrawable(int drawableRes) {
        Drawable drawable = view.getResources().getDrawable(drawableRes);
        view.setMinimumHeight(drawable.getIntrinsicHeight());
        view.setMinimumWidth(drawable.getIntrinsicWidth());
        view.setButtonDrawable(drawable);
    }

}
