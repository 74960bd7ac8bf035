/*
 * ListView whose height is measured to fit all its rows rather than the height its parent offers.
 */
package com.autonavi.minimap.alipay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class VoucherList extends ListView {
    public VoucherList(Context context) {
        super(context);
    }

    public VoucherList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VoucherList(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void onMeasure(int i, int i2) {
        // The parent's height spec is replaced by AT_MOST (Integer.MIN_VALUE) with the largest
        // size a measure spec can hold, so ListView measures every row.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
    }
}
