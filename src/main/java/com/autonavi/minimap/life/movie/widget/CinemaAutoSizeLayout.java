/*
 * Plugs a cinema variant into AutoSizeLayout by supplying the hooks that layout calls: reading
 * layout attributes into a Bundle, and building a view binder through CinemaViewBinderFactory.
 * parseAttributes produces a bundle with "id" and "TOTAL_MARGIN". createViewBinder adds both
 * measure specs to the bundle it is given and hands that bundle to the factory. The dialog and
 * extra-bundle hooks supply nothing and return null.
 */
package com.autonavi.minimap.life.movie.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.common.widget.view.autosize.AutoSizeLayout;

import unnamed.CinemaViewBinderFactory;
import unnamed.Dialog2;
import unnamed.ViewBinder;

public class CinemaAutoSizeLayout extends AutoSizeLayout {
    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public CinemaAutoSizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造方法
     * @param context Context
     * @param attrs AttributeSet
     */
    public CinemaAutoSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     * @param context Context
     */
    public CinemaAutoSizeLayout(Context context) {
        super(context);
    }


    /**
     * 解析布局属性
     * @param attrs
     */
    @Override
    protected final Bundle parseAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.AutoSizeLayout);
        Bundle params = new Bundle();

        // An attribute that is not set yields a null id, and an attribute with no value gives a
        // margin of -1. Downstream code can tell "not configured" from a real margin of 0.
        String id = typedArray.getString(R.styleable.AutoSizeLayout_whichChildAutoSize);
        int margin = typedArray.getDimensionPixelSize(R.styleable.AutoSizeLayout_totalMarginBetweenChild, -1);

        // The "id" key is written only for a non-empty value, so a missing key means no child was
        // chosen to auto-size.
        if (!TextUtils.isEmpty(id)) {
            params.putString("id", id);
        }

        params.putInt("TOTAL_MARGIN", margin);

        // The TypedArray from obtainStyledAttributes must be recycled once its values are copied
        // into the bundle, and before returning.
        typedArray.recycle();

        return params;
    }
    /**
     * 构建dialog
     * @return
     */
    @Override
    protected final Dialog2 createDialog(int widthMeasureSpec, int heightMeasureSpec,
            Bundle params) {
        return null;
    }

    /**
     * 构建ViewBinder
     * @return
     */
    @Override
    protected final ViewBinder createViewBinder(int widthMeasureSpec, int heightMeasureSpec,
            Bundle params) {
        // The width spec is stored under "self" and the height spec under "child_width". The
        // factory then sees them next to the parsed attributes when choosing a binder.
        params.putInt("self", widthMeasureSpec);
        params.putInt("child_width", heightMeasureSpec);
        CinemaViewBinderFactory factory = new CinemaViewBinderFactory();
        ViewBinder binder = factory.createBinder(params);
        return binder;
    }

    /**
     * 构建额外的实体bundle
     * @return
     */
    @Override
    protected final Bundle createExtraBundle() {
        return null;
    }
}
