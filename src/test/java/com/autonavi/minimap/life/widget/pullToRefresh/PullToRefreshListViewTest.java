/*
 * Checks PullToRefreshListView's touch handling and its header row under Robolectric, without any
 * activity. The first test sends synthetic touch streams through dispatchTouchEvent and counts the
 * pull-down and pull-up callbacks. It checks that only a long enough downward pull refreshes, that
 * onRefreshComplete ends the refresh, and that Mode.DISABLED turns pulling off. The second test
 * checks the row offset the pages apply when they map a clicked position back to their own items.
 */
package com.autonavi.minimap.life.widget.pullToRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Sends one gesture: DOWN at fromY, then ten MOVEs at evenly spaced heights 10 ms apart, then
     * UP at 200 ms; for example, drag(v, 100, 600) moves through 150, 200 and so on up to 600, all
     * at x 100.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownFarEnoughRefreshesUntilComplete() {
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setHeaderText("pull", "release", "loading");
        // Index 0 counts pull-down refreshes and index 1 counts pull-up ones; an array lets the
        // anonymous listener update them.
        final int[] down = new int[2];
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                down[0]++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                down[1]++;
            }
        });
        // Gives the view a 480 by 800 size before any touch, so the gestures below land inside it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // A 30 px pull is too short to start a refresh.
        drag(list, 100, 130);
        assertEquals(0, down[0]);
        assertFalse(list.isRefreshing());

        // Pulled down, then dragged back up well past where it started: no refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 440, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(0, down[0]);
        assertFalse(list.isRefreshing());

        // A 500 px downward pull starts a refresh: only the pull-down callback fires, and the
        // header shows the loading text set above.
        drag(list, 100, 600);
        assertEquals(1, down[0]);
        assertEquals(0, down[1]);
        assertTrue(list.isRefreshing());
        assertEquals("loading", list.mHeaderLoadingView.getText().toString());

        // Completing the refresh hides the loading header again.
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        assertEquals(View.GONE, list.mHeaderLoadingView.getVisibility());

        // With pulling disabled, the same 500 px drag leaves the counter at 1.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(list, 100, 600);
        assertEquals(1, down[0]);
    }

    @Test
    public void tappingTheFirstRowOpensTheFirstItemForCallersThatSkipTheHeader() {
        PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        final String[] items = {"first", "second"};
        ListView view = list.getRefreshableView();
        // The adapter goes on the inner ListView, where the loading header sits ahead of the
        // items.
        view.setAdapter(new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, items));
        final String[] opened = new String[1];
        // as the pages read it: the loading header is row 0
        list.setOnItemClickListener((parent, row, position, id) -> opened[0] = items[position - 1]);
        // Finds the row that shows "first" instead of assuming its index; the listener's position
        // - 1 yields index 0 only if exactly one row comes before it.
        int firstRow = 0;
        while (!"first".equals(view.getItemAtPosition(firstRow))) {
            firstRow++;
        }
        view.performItemClick(null, firstRow, firstRow);
        assertEquals("first", opened[0]);
    }
}
