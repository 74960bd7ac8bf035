/*
 * Lays out three 120-pixel-wide children, 40, 50 and 60 tall with no margins, in a 300-pixel
 * FlowLayout and checks where they land and how tall the layout measures.
 */
package com.autonavi.map.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void timesThatDoNotFitStartANewRow() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            View time = new View(RuntimeEnvironment.getApplication());
            flow.addView(time, new ViewGroup.MarginLayoutParams(120, 40 + 10 * i));
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());
        // Child 1 starts at 120. Child 2 would end at 360, past 300, so it wraps to left 0. It
        // sits below the first row's tallest child (50), and the height comes to 50 + 60 = 110.
        assertEquals(120, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(50, flow.getChildAt(2).getTop());
        assertEquals(110, flow.getMeasuredHeight());
    }
}
