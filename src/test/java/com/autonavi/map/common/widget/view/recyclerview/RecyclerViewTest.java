/*
 * Checks the list widget's layout managers in a Robolectric test. Each test builds a RecyclerView
 * of 300 by 500 pixels through list, which sets the manager and adapter and lays the view out
 * once. It then reads child positions through childHelper and the managers' position queries.
 * SizedAdapter binds each position to a TextView whose height is sizes[position] and counts the
 * holders it creates, so a test can tell a rebind from a new view. After a scroll target or a data
 * change, layout must run again before children are read; drag scrolls by a finger's touch
 * sequence.
 */
package com.autonavi.map.common.widget.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewTest {

    /** Items of the given heights (in the scroll direction), counting the holders it makes. */
    static final class SizedAdapter extends RecyclerView.Adapter {
        /**
         * Height of each adapter position; a test may change an entry and notify, and the next
         * bind reads the new value.
         */
        final int[] sizes;
        /**
         * Number of onCreateViewHolder calls, so a rebind into a recycled holder leaves it
         * unchanged.
         */
        int created;

        SizedAdapter(int... sizes) {
            this.sizes = sizes;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            created++;
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
            // Width fills the parent and height comes from sizes, so in the linear list five items
            // of 100 fill the 500-pixel view exactly.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizes[position]));
        }

        @Override
        public int getItemCount() {
            return sizes.length;
        }
    }

    /**
     * Returns only after one layout pass, so the manager's children already exist for the caller.
     */
    private static RecyclerView list(RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter) {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(manager);
        view.setAdapter(adapter);
        layout(view);
        return view;
    }

    /**
     * Exact specs of 300 by 500 and bounds at 0,0; tests call it again after
     * scrollToPositionWithOffset or notifyDataSetChanged so the manager places its children anew.
     */
    private static void layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 500);
    }

    /**
     * All events are at x 150. The first move of 40 pixels starts the drag, and the tests count
     * the scroll from there. The up comes 5000 ms after the down, so the release speed is small
     * and the tests read the scroll as the drag alone.
     */
    private static void drag(RecyclerView view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, fromY - 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 150, toY, 0));
    }

    @Test
    public void aListShowsTheItemsThatFitAndScrollsByDrag() {
        // Ten items of 100 in a view 500 high: positions 0 to 4 fill it, so five children exist.
        SizedAdapter adapter = new SizedAdapter(100, 100, 100, 100, 100, 100, 100, 100, 100, 100);
        RecyclerView view = list(new LinearLayoutManager(), adapter);
        LinearLayoutManager manager = (LinearLayoutManager) view.mLayout;
        assertEquals(5, view.childHelper.childCount());
        assertEquals(0, manager.findFirstVisibleItemPosition());
        assertEquals(4, manager.findLastVisibleItemPosition());
        assertEquals("item 4", ((TextView) view.childHelper.childAt(4)).getText().toString());

        final int[] scrolled = new int[2];
        view.onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled[0] += dx;
                scrolled[1] += dy;
            }
        };
        // From 450 to 110 is 340 pixels, but the scroll counted is 300, the part after the first
        // move to 410. That brings item 3 to the top at 0.
        drag(view, 450, 110);
        assertEquals(0, scrolled[0]);
        assertEquals(300, scrolled[1]);
        assertEquals(3, manager.findFirstVisibleItemPosition());
        assertEquals(0, view.childHelper.childAt(0).getTop());

        // The end of the list stops the scroll: 10 items of 100 in 500 scroll at most 500.
        drag(view, 450, 10);
        // The second drag asks for 400 more (410 to 10), but only 200 remain of the 1000 minus
        // 500. The total stops at 500 and item 9 ends at the bottom edge.
        assertEquals(500, scrolled[1]);
        assertEquals(9, manager.findLastVisibleItemPosition());
        assertEquals(500, view.childHelper.childAt(view.childHelper.childCount() - 1).getBottom());
    }

    @Test
    public void scrollToPositionWithOffsetPutsTheItemThereAndIsKeptInTheSavedState() {
        RecyclerView view = list(new LinearLayoutManager(), new SizedAdapter(100, 100, 100, 100, 100, 100, 100, 100));
        LinearLayoutManager manager = (LinearLayoutManager) view.mLayout;
        // Item 2 goes 50 pixels below the top, so item 1 spans -50 to 50, stays partly visible and
        // is child 0; item 2 is child 1.
        manager.scrollToPositionWithOffset(2, 50);
        // The offset scroll only shows after the next layout pass.
        layout(view);
        assertEquals(2, RecyclerView.getChildAdapterPosition(view.childHelper.childAt(1)));
        assertEquals(50, view.childHelper.childAt(1).getTop());

        // The saved state brings a new list back to the same place.
        android.os.Parcelable saved = manager.onSaveInstanceState();
        LinearLayoutManager again = new LinearLayoutManager();
        // The state is restored before the manager is given to a list, so the first layout inside
        // list already uses it.
        again.onRestoreInstanceState(saved);
        RecyclerView restored = list(again, new SizedAdapter(100, 100, 100, 100, 100, 100, 100, 100));
        assertEquals(2, RecyclerView.getChildAdapterPosition(restored.childHelper.childAt(1)));
        assertEquals(50, restored.childHelper.childAt(1).getTop());
    }

    @Test
    public void changedDataIsBoundAgainIntoTheSameViews() {
        SizedAdapter adapter = new SizedAdapter(100, 100, 100);
        RecyclerView view = list(new LinearLayoutManager(), adapter);
        View first = view.childHelper.childAt(0);
        // The count is unchanged and only a height grows. After notifyDataSetChanged and a new
        // layout, the three holders are bound again: created stays 3, child 0 is the same view,
        // and its new 200 pushes item 1's top to 200.
        adapter.sizes[0] = 200;
        adapter.notifyDataSetChanged();
        layout(view);
        assertEquals(3, adapter.created);
        assertSame(first, view.childHelper.childAt(0));
        assertEquals(200, view.childHelper.childAt(1).getTop());
    }

    @Test
    public void aGridStartsEachRowBelowTheTallestItemOfTheRowBefore() {
        // Two columns of 150: the first row holds heights 100 and 150, so the second row starts at
        // 150, with position 2 at left 0 and position 3 at left 150.
        RecyclerView view = list(new GridLayoutManager(2), new SizedAdapter(100, 150, 100, 100, 100));
        View third = view.childHelper.childAt(2);
        assertEquals(150, third.getTop());
        assertEquals(0, third.getLeft());
        assertEquals(150, view.childHelper.childAt(3).getLeft());
        assertEquals(150, view.childHelper.childAt(3).getWidth());
    }

    @Test
    public void aStaggeredGridPutsEachItemInTheSpanThatEndsFirst() {
        // Two spans, orientation 1. Item 0 (300) takes span 0, while items 1 to 3 stack in span 1
        // at 0, 100 and 200, since its end stays below 300. Both spans then end at 300, and the
        // test expects item 4 in span 0 at top 300. Span 0 thus holds two views.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, 1);
        RecyclerView view = list(manager, new SizedAdapter(300, 100, 100, 100, 100));
        assertEquals(150, view.childHelper.childAt(3).getLeft());
        assertEquals(200, view.childHelper.childAt(3).getTop());
        assertEquals(300, view.childHelper.childAt(4).getTop());
        assertEquals(0, view.childHelper.childAt(4).getLeft());
        assertEquals(2, manager.mSpans[0].mViews.size());
        // Last visible position per span: span 0 ends with item 4, span 1 with item 3.
        int[] last = manager.findLastVisibleItemPositions(new int[2]);
        assertEquals(4, last[0]);
        assertEquals(3, last[1]);
    }
}
