/*
 * A TextView that carries a tag's full text, its possibly shortened display text and a selected
 * flag; TagListView.addTag fills these fields when it creates each tag.
 */
package com.autonavi.minimap.basemap.save.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TagView extends TextView {

    public String displayText;
    public String fullText;

    public boolean selected;

    public TagView(Context context) {
        super(context);
    }
    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
