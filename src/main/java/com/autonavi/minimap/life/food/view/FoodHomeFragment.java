/*
 * Shows a food page built from the object passed in the node bundle. onViewCreated reads the data,
 * centre point and title, then show picks a view by the data's type. Food circles go into an
 * expandable list whose groups showCircles and addGroup assemble. Recommendation and ranking
 * answers become a plain list of place names through showPois. Whichever view is filled is made
 * visible and the other hidden. loadRankingList fetches another ranking around the same point and
 * replaces the plain list.
 */
package com.autonavi.minimap.life.food.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.model.GeoPoint;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragment;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.life.food.data.FoodCircle;
import com.autonavi.minimap.life.food.data.FoodRankingInfo;
import com.autonavi.minimap.life.food.data.FoodRecommend;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdCityUtil;
import unnamed.EmptyFoodDataListener;
import unnamed.FoodCircleAdapter;
import unnamed.FoodDataRequester;

/**
 * 美食频道 (the food channel) around a point: the recommended places, a ranking list, or the food
 * areas with their places, as the data it is opened with (bundleListData) holds.
 */
public class FoodHomeFragment extends NodeFragment {
    public ListView listView;
    public View headerView;
    public View tabView;
    private ExpandableListView circleList;
    private GeoPoint point;
    private String searchName;
    private int selectedTab;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.food_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        headerView = view.findViewById(R.id.food_home_header);
        tabView = view.findViewById(R.id.food_home_tab);
        listView = (ListView) view.findViewById(R.id.food_home_list);
        circleList = (ExpandableListView) view.findViewById(R.id.food_home_circles);
        NodeFragmentBundle args = getNodeFragmentArguments();
        // Each bundle value falls back to null when the page has no arguments; a null title shows
        // as empty text, and a null point later gives an empty postcode.
        Object data = args == null ? null : args.getObject("bundleListData");
        // A bundlePoint that is not a GeoPoint throws ClassCastException here.
        point = args == null ? null : (GeoPoint) args.getObject("bundlePoint");
        searchName = args == null ? null : (String) args.getObject("searchName");
        ((TextView) view.findViewById(R.id.title_text_name)).setText(searchName);
        show(data);
    }

    private void show(Object data) {
        // Data of any other type, or null, fills neither list, leaving both as the layout set
        // them.
        if (data instanceof FoodCircle) {
            showCircles((FoodCircle) data);
        } else if (data instanceof FoodRecommend) {
            showPois(((FoodRecommend) data).poi_list);
        } else if (data instanceof FoodRankingInfo) {
            showPois(((FoodRankingInfo) data).poi_list);
        }
    }

    /** The places nearby first, then the hot places, then each area, with spacers between. */
    private void showCircles(FoodCircle circle) {
        List<FoodCircle.FoodAreasCircle> groups = new ArrayList<FoodCircle.FoodAreasCircle>();
        // Group order is fixed: nearby (type 1), hot (type 2), then areas (type 0). Example: 3
        // nearby places, no hot places and two areas give [nearby, area, area]. With hot places
        // too, the result is [nearby, spacer, hot, area, area], because areas are appended without
        // spacers.
        addGroup(groups, getString(R.string.food_home_nearby), circle.nearby_points, 1);
        addGroup(groups, getString(R.string.food_home_hot), circle.points, 2);
        if (circle.areas != null) {
            for (FoodCircle.FoodAreasCircle area : circle.areas) {
                // The area objects from the answer are changed in place, marked as area rows with
                // a divider, so the FoodCircle passed in changes as well.
                area.type = 0;
                area.showLine = true;
                groups.add(area);
            }
        }
        // The adapter receives the point's postcode, or an empty string when the page was opened
        // without a point.
        FoodCircleAdapter adapter = new FoodCircleAdapter(this, circleList,
                point == null ? "" : AdCityUtil.getPostcode(point));
        // The adapter gets both the raw circle and the ordered group list built above.
        adapter.food = circle;
        adapter.areas = groups;
        circleList.setAdapter(adapter);
        circleList.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private static void addGroup(List<FoodCircle.FoodAreasCircle> groups, String name,
            ArrayList<com.autonavi.minimap.life.food.data.FoodCirclePoi> points, int type) {
        // A missing or empty place list adds neither a group nor a spacer.
        if (points == null || points.isEmpty()) {
            return;
        }
        // A spacer (type -1, empty but non-null place list) goes in only when an earlier group
        // exists, so the first group never has one before it.
        if (!groups.isEmpty()) {
            FoodCircle.FoodAreasCircle spacer = new FoodCircle.FoodAreasCircle();
            spacer.type = -1;
            spacer.points = new ArrayList<com.autonavi.minimap.life.food.data.FoodCirclePoi>();
            groups.add(spacer);
        }
        FoodCircle.FoodAreasCircle group = new FoodCircle.FoodAreasCircle();
        group.name = name;
        group.points = points;
        group.type = type;
        groups.add(group);
    }

    private void showPois(List<? extends POI> pois) {
        List<String> names = new ArrayList<String>();
        // A null list yields an empty adapter, which clears any rows shown before.
        if (pois != null) {
            for (POI poi : pois) {
                names.add(poi.getName());
            }
        }
        // A new adapter on every call replaces what was shown, so a ranking loaded later
        // overwrites the first list.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setVisibility(View.VISIBLE);
        circleList.setVisibility(View.GONE);
    }

    public void setSelectedTab(int index) {
        selectedTab = index;
    }

    /** Loads one ranking list (its id) around the page's point and shows its places. */
    public void loadRankingList(boolean isTab, String listId) {
        // Each call makes its own requester and listener, and earlier requests are not cancelled,
        // so every answer that arrives replaces the list in turn.
        FoodDataRequester requester = new FoodDataRequester();
        requester.setDataController(new EmptyFoodDataListener() {
            @Override
            public void onRankingSelected(FoodRankingInfo info) {
                showPois(info.poi_list);
            }
        });
        // isTab becomes 1 or 0; point is whatever the bundle held, possibly null.
        requester.getFoodRanking(listId, point, isTab ? 1 : 0);
    }
}
