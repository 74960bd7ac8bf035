/*
 * Base for the night-mode delegates. It reads day and night background resources, plus
 * disabled-state variants, from the NightMode styleable and applies the set that matches the
 * requested mode to the wrapped view. The constructor calls the overridable readAttributes, so
 * subclass overrides run before their own constructors finish. applyMode records the mode it
 * applied, and setBackgrounds and subclass setters reuse it to re-apply after their resource ids
 * change.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.minimap.custom.R;

/**
 * 夜间模式基类
 * **/
public class NightModeWidget<T extends View> {
    // 当前view
    protected T view;
    // 夜间模式背景色和白天模式背景色
    protected int dayBackground;
    protected int nightBackground;
    protected int dayDisabledBackground;
    protected int nightDisabledBackground;
    protected boolean nightMode;

    public NightModeWidget(Context context, AttributeSet attrs, int defStyle, T view) {
        this.view = view;
        readAttributes(context, attrs, defStyle);
    }

    /**
     * Attributes that are not set yield -1. Every use checks > 0, so absent values are skipped.
     */
    protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NightMode, defStyle, 0);
        this.dayBackground = a.getResourceId(R.styleable.NightMode_dayModeBackGround, -1);
        this.nightBackground = a.getResourceId(R.styleable.NightMode_nightModeBackGround, -1);
        this.dayDisabledBackground = a.getResourceId(R.styleable.NightMode_dayModeBackGroundDisable, -1);
        this.nightDisabledBackground = a.getResourceId(R.styleable.NightMode_nightModeBackGroundDisable, -1);
        a.recycle();
    }

    /**
     * 应用夜间模式。
     *
     * @param nightMode 传入是否是夜间模式。
     */
    protected void applyMode(boolean nightMode) {
        if (dayBackground > 0 && !nightMode) {
            view.setBackgroundResource(dayBackground);
        }
        if (nightBackground > 0 && nightMode) {
            view.setBackgroundResource(nightBackground);
        }

        // Disabled backgrounds are applied after the normal ones and only while the view is
        // disabled, so they take precedence. Enabling the view later does not restore the normal
        // background until applyMode runs again.
        if (dayDisabledBackground > 0 && !nightMode) {
            if (!view.isEnabled()) {
                view.setBackgroundResource(dayDisabledBackground);
            }

        }
        if (nightDisabledBackground > 0 && nightMode) {
            if (!view.isEnabled()) {
                view.setBackgroundResource(nightDisabledBackground);
            }

        }
        // Stored only after applying; setBackgrounds and setImageSrcs read it to re-apply the same
        // mode.
        this.nightMode = nightMode;
    }

    /**
     * set 背景
     */
    public final void setBackgrounds(int dayBackgroundSource, int nightBackgroundSource) {
        // Only the normal backgrounds change here; the disabled backgrounds stay as read from
        // attributes. Equal values skip the re-apply.
        if (dayBackgroundSource != this.dayBackground || nightBackgroundSource != this.nightBackground) {
            this.dayBackground = dayBackgroundSource;
            this.nightBackground = nightBackgroundSource;
            applyMode(nightMode);
        }
    }
}
