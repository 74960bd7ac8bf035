package com.autonavi.map.widget.anchor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List whose rows belong to kinds (type tags), so that a position tells the kind it shows.
 */
public class AnchorListView extends ListView {
    /** Tells the kind of the row at a position. */
    public interface TypeTagProvider {
        String getTypeTag(int position);
    }

    public AnchorListView(Context context) {
        super(context);
    }

    public AnchorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
