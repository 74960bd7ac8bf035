package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydedex.minimap.map.gmap.scenic.ScenicWidget;

import java.util.Map;

/**
 * The row of scenic guide icons (attractions, tickets, food, toilets, ...) of the scenic area in view:
 * one icon per type of ScenicIconMaps, the selected type highlighted; a tap selects a type, a second tap
 * on it selects none (-1), and the listener is told.
 */
public class ScenicIconMapsView extends LinearLayout implements ScenicIconMaps {
    private GuideMapItemListener listener;
    private int selectedType = -1;

    public ScenicIconMapsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void reset() {
        selectedType = -1;
        refresh();
    }

    @Override
    public void bindScenicWidget(ScenicWidget widget, int inmapScenicId) {
        removeAllViews();
        if (widget == null) {
            return;
        }
        for (Map.Entry<Integer, Integer> entry : normalIconResMap.entrySet()) {
            final int type = entry.getKey();
            ImageView icon = new ImageView(getContext());
            icon.setTag(type);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedType = selectedType == type ? -1 : type;
                    refresh();
                    if (listener != null) {
                        listener.onGuideMapItemSelected(selectedType);
                    }
                }
            });
            addView(icon);
        }
        selectedType = inmapScenicId;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView icon = (ImageView) getChildAt(i);
            int type = (Integer) icon.getTag();
            Integer res = (type == selectedType ? highlightIconResMap : normalIconResMap).get(type);
            if (res != null) {
                icon.setImageResource(res);
            }
        }
    }

    @Override
    public void setGuideMapItemListener(GuideMapItemListener listener) {
        this.listener = listener;
    }
}
