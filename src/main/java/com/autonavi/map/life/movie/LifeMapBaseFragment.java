package com.autonavi.map.life.movie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;

import java.util.ArrayList;

/**
 * A life result on the map page: its title and one item view per place. Opened with a title
 * ("EXTRA_TITLE_KEY") and one place ("EXTRA_POI_KEY" with "EXTRA_SHOW_ONE_POINT_KEY"); the
 * subclass reads its own arguments, titles the page and builds each place's view.
 */
public abstract class LifeMapBaseFragment extends NodeFragment implements View.OnClickListener {
    protected TextView titleView;
    protected final ArrayList<POI> poiList = new ArrayList<POI>();

    protected abstract void readArguments(NodeFragmentBundle nodeFragmentBundle);

    protected abstract void applyTitle(TextView titleTextView, String titleStr);

    /** The view of place i, or null for none. */
    protected abstract View createItemView(int i);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.life_map_base_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title_text_name);
        NodeFragmentBundle args = getNodeFragmentArguments();
        readArguments(args);
        poiList.clear();
        String title = null;
        if (args != null) {
            title = args.getString("EXTRA_TITLE_KEY");
            Object poi = args.getObject("EXTRA_POI_KEY");
            if (args.getBoolean("EXTRA_SHOW_ONE_POINT_KEY", false) && poi instanceof POI) {
                poiList.add((POI) poi);
            }
        }
        applyTitle(titleView, title);
        LinearLayout items = (LinearLayout) view.findViewById(R.id.life_map_items);
        for (int i = 0; i < poiList.size(); i++) {
            View item = createItemView(i);
            if (item != null) {
                items.addView(item);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_btn_left) {
            finishFragment();
        }
    }
}
