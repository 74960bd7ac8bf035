/*
 * Switches a text view's text colour between day and night colour resources, alongside the base
 * background handling.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.route.car.navi.nightmode.widget.NightModeTextView;
import com.autonavi.plugin.PluginManager;

public final class NightModeTextViewDelegate extends NightModeWidget<NightModeTextView> {

    protected int dayTextColorRes;

    protected int nightTextColorRes;

    public NightModeTextViewDelegate(Context context, AttributeSet attrs, int defStyle, NightModeTextView view) {
        super(context, attrs, defStyle, view);
    }

    /**
     * The dayModeSrc and nightModeSrc attributes are read here as colour resource ids, not
     * drawables; -1 marks them absent.
     */
    @Override
    protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        super.readAttributes(context, attrs, defStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NightMode, defStyle, 0);
        this.dayTextColorRes = a.getResourceId(R.styleable.NightMode_dayModeSrc, -1);
        this.nightTextColorRes = a.getResourceId(R.styleable.NightMode_nightModeSrc, -1);
        a.recycle();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void applyMode(boolean nightMode) {
        super.applyMode(nightMode);
        // Colours are resolved through PluginManager's application resources rather than the
        // view's context, so the ids must resolve in that resource table.
        if (dayTextColorRes > 0 && !nightMode) {
            view.setTextColor(PluginManager.getApplication().getResources().getColor(dayTextColorRes));
        } else if (nightTextColorRes > 0 && nightMode) {
            view.setTextColor(PluginManager.getApplication().getResources().getColor(nightTextColorRes));
        }
    }
}
