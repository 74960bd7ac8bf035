/*
 * A GridView that sets its own layout height so that every row is shown at once and the grid needs
 * no scrolling. setAdapter registers a DataSetObserver whose callbacks re-run resizeToContent.
 * Attach and detach register and unregister that observer. Column count and horizontal spacing
 * passed through the overridden setters are remembered and override values read from the
 * framework. Over-scroll effects are switched off at construction.
 */
package com.autonavi.map.nearby.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OnceAllShowGridView extends GridView {
    private ListAdapter listAdapter;
    private AdapterDataObserver dataObserver;
    /**
     * 0 means the setter was never called, so resizeToContent keeps the value it read from the
     * framework.
     */
    private int forcedNumColumns;
    private int forcedHorizontalSpacing;

    public OnceAllShowGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOverScrollMode();
    }

    public OnceAllShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverScrollMode();
    }

    public OnceAllShowGridView(Context context) {
        super(context);
        initOverScrollMode();
    }

    /**
     * 2 is View.OVER_SCROLL_NEVER; below API 9 the setter is called through reflection, and any
     * failure is only printed.
     */
    @SuppressLint("NewApi")
    private void initOverScrollMode() {
        Method method;
        try {
            if (Build.VERSION.SDK_INT < 9) {
                method = getClass().getMethod("setOverScrollMode", int.class);
                method.invoke(this, 2);
            } else {
                this.setOverScrollMode(2);
            }
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Detach the observer from the old adapter first, so changes in it no longer resize this
        // view.
        if (this.listAdapter != null && this.dataObserver != null) {
            this.listAdapter.unregisterDataSetObserver(this.dataObserver);
            this.dataObserver = null;
        }

        this.listAdapter = adapter;
        if (adapter != null) {
            this.dataObserver = new AdapterDataObserver();
            this.listAdapter.registerDataSetObserver(this.dataObserver);
        }

        // Resize at once so the height matches the new adapter without waiting for a data change.
        this.resizeToContent();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.forcedNumColumns = numColumns;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        this.forcedHorizontalSpacing = horizontalSpacing;
    }

    @SuppressLint({"NewApi"})
    public final void resizeToContent() {
        ListAdapter adapter = this.getAdapter();
        if (adapter != null) {
            int numColumns = 0;
            int horizontalSpacing = 0;
            // On older API levels the value is read by reflection from the runtime class; if that
            // fails, numColumns stays 0 unless a forced value replaces it.
            if (Build.VERSION.SDK_INT >= 11) {
                numColumns = this.getNumColumns();
            } else {
                try {
                    Field numColumnsField = this.getClass().getDeclaredField("mRequestedNumColumns");
                    numColumnsField.setAccessible(true);
                    numColumns = (Integer) numColumnsField.get(this);
                } catch (NoSuchFieldException ex) {
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }

            if (Build.VERSION.SDK_INT >= 16) {
                horizontalSpacing = this.getHorizontalSpacing();
            } else {
                try {
                    Field spacingField = this.getClass().getDeclaredField("mRequestedHorizontalSpacing");
                    spacingField.setAccessible(true);
                    horizontalSpacing = (Integer) spacingField.get(this);
                } catch (NoSuchFieldException ex) {
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }

            // Values given through setNumColumns and setHorizontalSpacing take priority over those
            // read above.
            if (this.forcedNumColumns != 0) {
                numColumns = this.forcedNumColumns;
            }

            if (this.forcedHorizontalSpacing != 0) {
                horizontalSpacing = this.forcedHorizontalSpacing;
            }

            // Ceiling division gives the row count; numColumns must be non-zero here. With 7 items
            // and 3 columns, 7 % 3 = 1 > 0, so 7 / 3 + 1 = 3 rows.
            int count = adapter.getCount() % numColumns > 0 ? adapter.getCount() / numColumns + 1 : adapter.getCount() / numColumns;
            int measuredHeight = 0;

            // Measures the adapter items at positions 0 to rows - 1, one per row, and adds up
            // their heights; each row's height is taken from that single item.
            for (int i = 0; i < count; ++i) {
                View view = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(params);
                }

                // A wrap-content width gives an UNSPECIFIED spec. A positive fixed height is
                // measured with mode 1073741824, which is MeasureSpec.EXACTLY; otherwise the
                // height spec is UNSPECIFIED with size 0.
                view.measure(ViewGroup.getChildMeasureSpec(0, 0, params.width), params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, 1073741824) : MeasureSpec.makeMeasureSpec(0, 0));
                measuredHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams lp = this.getLayoutParams();
            // Below API 16 the horizontal spacing stands in for the vertical gap between rows.
            int verticalSpacing = Build.VERSION.SDK_INT >= 16 ? this.getVerticalSpacing() : horizontalSpacing;
            // Adds row heights, gaps between rows, and top and bottom padding. For 3 rows of
            // 100px, spacing 10 and padding 8 each: 300 + 2*10 + 16 = 336. This needs layout
            // params already set on the grid.
            lp.height = measuredHeight + (count - 1) * verticalSpacing + this.getPaddingTop() + this.getPaddingBottom();
            this.setLayoutParams(lp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the observer that onDetachedFromWindow removed, so resizing resumes once the
        // view is back in a window.
        if (this.dataObserver == null && this.listAdapter != null) {
            this.dataObserver = new AdapterDataObserver();
            this.listAdapter.registerDataSetObserver(this.dataObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.dataObserver != null && this.listAdapter != null) {
            this.listAdapter.unregisterDataSetObserver(this.dataObserver);
            this.dataObserver = null;
        }
    }

    /**
     * Both change and invalidation recompute the height from the adapter's current contents.
     */
    final class AdapterDataObserver extends DataSetObserver {
        @Override
        public final void onChanged() {
            super.onChanged();
            OnceAllShowGridView.this.resizeToContent();
        }

        @Override
        public final void onInvalidated() {
            super.onInvalidated();
            OnceAllShowGridView.this.resizeToContent();
        }
    }
}
