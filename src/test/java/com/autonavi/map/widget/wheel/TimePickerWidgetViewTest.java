/*
 * Checks the time wheel's step adapter and two wheel views. The minimap view, in cyclic mode,
 * wraps an index past the end, and its change listener hears the old and new index. This package's
 * view leaves an out-of-range index unapplied, turns by whole rows under a drag, and stops at the
 * first item.
 */
package com.autonavi.map.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.autonavi.minimap.widget.CustomTimePickerAdapter;
import com.autonavi.minimap.widget.TimePickerChangedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.OnItemChangedListener;

@RunWith(RobolectricTestRunner.class)
public class TimePickerWidgetViewTest {

    @Test
    public void minutesComeInStepsAndACyclicWheelWraps() {
        // Counting from 0 to 59 in steps of 5 gives 0, 5, …, 55: twelve items, each formatted to
        // two digits.
        CustomTimePickerAdapter minutes = new CustomTimePickerAdapter(0, 59, 5, "%02d");
        assertEquals(12, minutes.getItemsCount());
        assertEquals("05", minutes.getItem(1));
        assertEquals("55", minutes.getItem(11));

        final int[] heard = {-1, -1};
        com.autonavi.minimap.widget.TimePickerWidgetView wheel =
                new com.autonavi.minimap.widget.TimePickerWidgetView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(minutes);
        wheel.addChangingListener(new TimePickerChangedListener() {
            @Override
            public void onChanged(com.autonavi.minimap.widget.TimePickerWidgetView w, int oldValue, int newValue) {
                heard[0] = oldValue;
                heard[1] = newValue;
            }
        });
        wheel.setCyclic(true);
        // With twelve items the cyclic wheel lands 13 on item 1, and the listener hears the move
        // from 0 to 1.
        wheel.setCurrentItem(13);
        assertEquals(1, wheel.getCurrentItem());
        assertEquals(0, heard[0]);
        assertEquals(1, heard[1]);
    }

    @Test
    public void aDragTurnsTheWheelAndStopsAtTheEnds() {
        TimePickerWidgetView wheel = new TimePickerWidgetView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new CustomTimePickerAdapter(0, 23, 1, "%02d"));
        final int[] chosen = {-1};
        wheel.setOnItemChangedListener(new OnItemChangedListener() {
            @Override
            public void onItemChanged(int index) {
                chosen[0] = index;
            }
        });
        // Index 30 lies past the 24 hours, so the wheel stays at item 0 rather than moving to 23.
        wheel.setCurrentItem(30);
        assertEquals(0, wheel.getCurrentItem());

        // The drag distances assume each item is 40 density-independent pixels tall, scaled to
        // pixels by the screen density.
        float row = 40 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // Moving the finger up two rows advances the wheel two items, and both the listener and
        // the public selectedValue see 2.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - 2 * row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - 2 * row, 0));
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(2, chosen[0]);
        assertEquals(2, wheel.selectedValue);

        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        // Dragging down ten rows from item 2 would go below the first item, so the non-cyclic
        // wheel stops at 0.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 * row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 * row, 0));
        assertEquals(0, wheel.getCurrentItem());
    }
}
