/*
 * Shows traffic conditions between two POIs and draws the route between them on the map.
 * onViewCreated reads the summary text, the start and end POIs and a list of TrafficNode from the
 * node arguments, shows either the node list or the text, records the map traffic state and starts
 * an asynchronous route request. Its callback keeps the result in routeResult and draws it with
 * loadRoute, and onResume draws a kept result again and turns map traffic on. onDestroy puts back
 * the traffic state recorded in onViewCreated.
 */
package com.autonavi.map.search.voice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.common.Callback;
import com.autonavi.common.model.POI;
import com.autonavi.map.fragmentcontainer.NodeFragmentBundle;
import com.autonavi.map.route.RouteCarResultController;
import com.autonavi.minimap.custom.R;
import com.autonavi.minimap.drive.model.ICarRouteResult;
import com.autonavi.minimap.map.ArcOverlay;
import com.autonavi.minimap.map.ArrowLinerOverlay;
import com.autonavi.minimap.map.LinerOverlay;
import com.autonavi.minimap.map.StationOverlay;
import com.autonavi.minimap.map.overlayholder.OverlayPage;

import java.util.ArrayList;
import java.util.List;

import unnamed.BusRouteRequester;
import unnamed.FootRouteOverlayManager;

@OverlayPage.OverlayPageProperty(overlays = @OverlayPage.OvProperty(clickable = true, moveToFocus = true, overlay = OverlayPage.UvOverlay.GpsOverlay, visible = true) )
public class TrafficABFragment extends VoiceSearchMapInteractiveBaseFragment {

    /**
     * Holds one row of the traffic list. The adapter shows roadName, lengthText and stateInfo, and
     * uses stateColor as the text color of stateInfo.
     */
    public static final class TrafficNode {
        public String roadName;
        public String lengthText;
        public int stateColor;
        public String stateInfo;
        public String subtitle;
    }

    private TextView situationText;
    private ListView nodesList;
    private boolean savedTrafficState = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voice_traffic_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.situationText = (TextView)view.findViewById(R.id.route_situation_text);
        this.nodesList = (ListView)view.findViewById(R.id.trafic_nodes);

        //获取传递进入的数据
         NodeFragmentBundle args = this.getNodeFragmentArguments();

        final String trafficText = args.getString("traffic_text");
        POI startPOI = (POI)args.getObject("start_poi");
        POI endPOI = (POI)args.getObject("end_poi");
        List<TrafficNode> nodes = (ArrayList<TrafficNode>)args.getObject("traffic_nodes");
        
        // Exactly one of the two views is visible: a non-empty node list hides the summary text,
        // and an empty one shows the text instead.
        if (nodes.size() > 0) {
            TrafficNodeAdapter adapter = new TrafficNodeAdapter(nodes);
            this.nodesList.setAdapter(adapter);
            this.situationText.setVisibility(View.GONE);
            this.nodesList.setVisibility(View.VISIBLE);
        } else {
            this.situationText.setText(trafficText);
            this.situationText.setVisibility(View.VISIBLE);
            this.nodesList.setVisibility(View.GONE);
        }

        // The request completes later. Keeping its result in routeResult lets onResume redraw the
        // route when the page comes back.
        BusRouteRequester.request(startPOI, endPOI, new Callback<ICarRouteResult>() {
            @Override
            public void callback(ICarRouteResult carRouteResult) {
                routeResult = carRouteResult;
                loadRoute(carRouteResult);
            }

            @Override
            public void error(Throwable throwable, boolean bln) {
                
            }
        });

        getMapCustomizeManager().disableView(2241);
        // The state is recorded here, before onResume forces traffic on, so that onDestroy can
        // restore the earlier setting.
        savedTrafficState = getMapView().getTrafficState();
    }

    /**
     * Stays null until the route callback runs.
     */
    ICarRouteResult routeResult;
    
    @Override
    public void onResume() {
        super.onResume();
            
        // A result delivered before this resume is redrawn here; if none has arrived yet, the
        // callback draws it when it does.
        if(routeResult != null) {
            loadRoute(routeResult);
        }
        getMapView().setTrafficState(true);
    }
    
    /**
     * Each call creates new station, line and arrow overlays from the overlay holder and passes
     * them to a RouteCarResultController. The line overlays go in a one-element array because the
     * controller's constructor takes an array.
     */
    final void loadRoute(final ICarRouteResult routeResult) {
        LinerOverlay[] lineOverlays = new LinerOverlay[1];
        lineOverlays[0] = (LinerOverlay) getOverlayHolder().getLineTool().create();
        
        final StationOverlay stationOverlay = getOverlayHolder().getPointTool().create(StationOverlay.class);
        final ArrowLinerOverlay arrowLineOverlay = getOverlayHolder().getLineTool().create(ArrowLinerOverlay.class);
        
        final RouteCarResultController controller = new RouteCarResultController(this.getContext(),
                routeResult, stationOverlay, lineOverlays, arrowLineOverlay);
        stationOverlay.setFocus(-1);
        controller.addLineToOverlay(false);
        
        // The manager gets the controller's line overlay, so it works on the lines added just
        // above. It also gets a new arc overlay, the GPS controller and the GPS overlay.
        final FootRouteOverlayManager footRouteOverlayManager = new FootRouteOverlayManager(
                getMapContainer().getMapView(),
                stationOverlay, controller.getLineOverlay(),
                (ArcOverlay) getOverlayHolder().getArcTool().create(),
                getMapContainer().getGpsController(), getMapManager().getGpsOverlay());
        
        // after 300 ms, reset the focus and show the route
        situationText.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                stationOverlay.setFocus(-1);
                // pathIndex is reset to 0 before start, so start begins from the first path.
                footRouteOverlayManager.pathIndex = 0;
                footRouteOverlayManager.start();
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the traffic state saved in onViewCreated, undoing the forced-on state set in
        // onResume.
        getMapView().setTrafficState(savedTrafficState);
    }


    /**
     * Serves TrafficNode rows for display only. isEnabled returns false for every position, so no
     * row can be selected or clicked, and areAllItemsEnabled agrees with that.
     */
    final class TrafficNodeAdapter extends BaseAdapter {

        private final List<TrafficNode> nodes;

        public TrafficNodeAdapter(List<TrafficNode> nodes) {
            this.nodes = nodes;
        }


        @Override
        public final boolean areAllItemsEnabled() {
                return false;
        }

        @Override
        public final boolean isEnabled(int position) {
                return false;
        }

        @Override
        public final int getCount() {
            return this.nodes.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.nodes.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view;
            NodeViewHolder holder;

            // New rows are inflated and given a holder in their tag, while recycled rows reuse the
            // holder, so the findViewById lookups run only once per row view.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.voice_traffic_item, null);

                holder = new NodeViewHolder();
                view.setTag(holder);

                holder.roadNameView = (TextView) view.findViewById(R.id.roadname);
                holder.lengthView = (TextView) view.findViewById(R.id.length);
                holder.stateView = (TextView) view.findViewById(R.id.state_info);

            } else {
                view = convertView;
                holder = (NodeViewHolder)view.getTag();
            }

            TrafficNode node = this.nodes.get(position);
            holder.roadNameView.setText(node.roadName);
            holder.lengthView.setText(node.lengthText);
            holder.stateView.setText(node.stateInfo);
            // stateColor goes to setTextColor as a color int, so it must be a full color value
            // including alpha, not a resource id.
            holder.stateView.setTextColor(node.stateColor);

            return view;
        }

        final class NodeViewHolder {
            public TextView roadNameView;
            public TextView lengthView;
            public TextView stateView;
        }
    }
}
